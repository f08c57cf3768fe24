/*
 * Stand-in for the Expo host (expo-modules-core): the context that the host hands each module.
 */
package expo.modules.kotlin

import android.content.Context

class AppContext(val reactContext: Context?)
