/*
 * Stand-in for the Expo host (expo-modules-core): a module, its definition, and the host's call
 * of an async function by name. The body runs with the JavaScript arguments; what it returns
 * resolves the promise (Unit as null), and a thrown CodedException rejects it with its code.
 * A body that takes the Promise settles it itself.
 */
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException

private typealias Body = (List<Any?>, Promise) -> Unit

abstract class Module {
    /** Handed in by the host before it calls any function. */
    lateinit var appContext: AppContext

    abstract fun definition(): ModuleDefinitionData
}

class ModuleDefinitionData(val name: String, private val functions: Map<String, Body>) {
    fun call(function: String, vararg args: Any?): Promise {
        val body = functions[function] ?: throw IllegalArgumentException("$name has no function $function")
        val promise = Promise()
        try {
            body(args.toList(), promise)
        } catch (e: CodedException) {
            promise.reject(e)
        }
        return promise
    }
}

class ModuleDefinitionBuilder {
    private var name = ""
    private val functions = mutableMapOf<String, Body>()

    fun Name(name: String) {
        this.name = name
    }

    fun AsyncFunction(name: String, body: () -> Any?) {
        functions[name] = { _, promise -> promise.resolve(body().takeIf { it != Unit }) }
    }

    /** The one-argument form: the module takes the Promise and settles it itself. */
    @Suppress("UNCHECKED_CAST")
    fun <P0> AsyncFunction(name: String, body: (P0) -> Unit) {
        functions[name] = { _, promise -> body(promise as P0) }
    }

    fun AsyncFunction(name: String, body: (String?, String?, String?) -> Any?) {
        functions[name] = { args, promise ->
            val (a, b, c) = List(3) { args.getOrNull(it) as String? }
            promise.resolve(body(a, b, c).takeIf { it != Unit })
        }
    }

    fun build() = ModuleDefinitionData(name, functions)
}

@Suppress("FunctionName")
fun ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) = ModuleDefinitionBuilder().apply(block).build()
