/*
 * A Logger.Sink for Crashlytics: tagged lines become log entries prefixed by their tag, and errors
 * log their message, then record the throwable as a non-fatal.
 */
package crashreporting

import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger

/**
 * Forwards log lines and errors to Crashlytics.
 */
class CrashlyticsLogger(private val crashlytics: FirebaseCrashlytics) : Logger.Sink {
    override fun log(tag: String, message: String) {
        crashlytics.log("$tag: $message")
    }

    override fun log(throwable: Throwable, message: String) {
        crashlytics.log(message)
        crashlytics.recordException(throwable)
    }
}
