package com.oblanor.oblanor_android_sdk.core.ex

import android.util.Log
import com.oblanor.oblanor_android_sdk.core.log.LoggingBridge

/** Logs only once LoggingBridge.activateLogging() has run. */
internal fun logging(tag: String, message: String) {
    if (LoggingBridge.isLogging) Log.d(tag, message)
}
