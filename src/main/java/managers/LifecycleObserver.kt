package managers

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import events.LogoutEvent
import nl.cylator.app.App
import util.TimeUtils

/**
 * Added to every activity: when one comes back after the user has been inactive longer than the
 * time-out, the user is logged out.
 */
class LifecycleObserver : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        val last = lastInteraction
        if (last != 0L && TimeUtils.nowMillis() - last > inactivityTimeoutMillis) {
            lastInteraction = 0L
            App.getInstance().post(LogoutEvent())
        }
    }

    companion object {
        /** The inactivity time-out, a setting. */
        var inactivityTimeoutMillis = 15 * 60 * 1000L

        private var lastInteraction = 0L

        fun onUserInteraction() {
            lastInteraction = TimeUtils.nowMillis()
        }
    }
}
