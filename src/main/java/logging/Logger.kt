/*
 * Sends each log call to logcat, at debug level for tagged lines and at error level under the tag
 * "Logger" for throwables, then to every sink in the order they were added.
 */
package logging

import android.util.Log

/**
 * Logs to logcat and to every added sink.
 */
object Logger {
    interface Sink {
        fun log(tag: String, message: String)

        fun log(throwable: Throwable, message: String)
    }

    /**
     * Sinks are only ever added, so adding the same one twice makes it log twice.
     */
    private val sinks = mutableListOf<Sink>()

    fun addLogger(logger: Sink) {
        sinks.add(logger)
    }

    fun log(tag: String, message: String) {
        Log.d(tag, message)
        sinks.forEach { it.log(tag, message) }
    }

    fun log(throwable: Throwable, message: String) {
        Log.e("Logger", message, throwable)
        sinks.forEach { it.log(throwable, message) }
    }
}
