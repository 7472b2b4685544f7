/*
 * Creates the analytics, intent and resource managers in initialize() and hands them out through
 * getters, while registering and unregistering activities is passed on to the application object.
 */
package state

import android.app.Activity
import android.content.Context
import application.BaseApplication
import managers.AnalyticsManager
import managers.IntentHandler
import resources.ResourceLocator

/**
 * Holds the app-wide managers, built by initialize(), and puts activities on the event bus.
 */
class AppState(private val context: Context) {
    private lateinit var analyticsManager: AnalyticsManager
    private lateinit var intentHandler: IntentHandler
    private lateinit var resourceLocator: ResourceLocator

    /**
     * Must run before any getter, since reading an unset lateinit field throws.
     */
    fun initialize() {
        analyticsManager = AnalyticsManager()
        intentHandler = IntentHandler()
        resourceLocator = ResourceLocator()
    }

    /**
     * The constructor's context must be a BaseApplication, or this cast throws.
     */
    fun registerActivity(activity: Activity) {
        (context as BaseApplication).register(activity)
    }

    fun unregisterActivity(activity: Activity) {
        (context as BaseApplication).unregister(activity)
    }

    fun analyticsManager(): AnalyticsManager = analyticsManager

    fun intentHander(): IntentHandler = intentHandler

    fun resourceLocater(): ResourceLocator = resourceLocator
}
