package managers

import logging.Logger

/**
 * Records the screens and events the app tracks, newest last.
 */
class AnalyticsManager {
    val tracked = mutableListOf<String>()

    fun trackScreen(name: String) {
        tracked.add("screen:$name")
        Logger.log("Analytics", "screen $name")
    }

    fun track(name: String) {
        tracked.add(name)
        Logger.log("Analytics", "event $name")
    }
}
