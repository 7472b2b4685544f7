package application

import android.app.Application
import com.squareup.otto.Bus
import com.squareup.otto.ThreadEnforcer

/**
 * The app's base and its event bus: events posted here reach every registered object's @Subscribe
 * methods.
 */
open class BaseApplication : Application() {
    private val bus = Bus(ThreadEnforcer.ANY)

    fun post(event: Any) {
        bus.post(event)
    }

    fun register(subscriber: Any) {
        bus.register(subscriber)
    }

    fun unregister(subscriber: Any) {
        bus.unregister(subscriber)
    }
}
