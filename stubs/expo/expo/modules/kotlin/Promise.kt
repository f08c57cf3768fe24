/*
 * Stand-in for the Expo host (expo-modules-core), which is not served as a plain Java library:
 * the promise that a JavaScript call to an async function receives. It settles once; the host
 * reads the value or the rejection after the function's work has run.
 */
package expo.modules.kotlin

import expo.modules.kotlin.exception.CodedException

class Promise {
    private var settled = false
    var value: Any? = null
        private set
    var error: CodedException? = null
        private set

    fun resolve(value: Any?) = settle { this.value = value }

    fun reject(error: CodedException) = settle { this.error = error }

    private fun settle(set: () -> Unit) {
        check(!settled) { "Promise already settled" }
        set()
        settled = true
    }
}
