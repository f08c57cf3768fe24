/*
 * Stand-in for the Expo host (expo-modules-core): an error with a code that JavaScript reads
 * from the rejected promise.
 */
package expo.modules.kotlin.exception

open class CodedException(val code: String, message: String?, cause: Throwable?) : Exception(message, cause)
