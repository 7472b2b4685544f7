/*
 * A process-wide switch for SDK logging; once turned on, it stays on.
 */
package com.oblanor.oblanor_android_sdk.core.log

internal object LoggingBridge {
    @Volatile
    var isLogging = false
        private set

    fun activateLogging() {
        isLogging = true
    }
}
