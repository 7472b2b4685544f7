// Stand-in for Google Play's AppUpdateManager: the store's answer is what a test's or a run's own
// setUpdate call says; by default no update is available.
package com.google.android.play.core.appupdate

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import java.util.concurrent.CopyOnWriteArrayList

class AppUpdateManager internal constructor() {
    @Volatile
    private var info = AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN, emptySet())
    private val listeners = CopyOnWriteArrayList<InstallStateUpdatedListener>()

    val appUpdateInfo: Task<AppUpdateInfo>
        get() = Tasks.forResult(info)

    fun registerListener(listener: InstallStateUpdatedListener) {
        listeners.add(listener)
    }

    fun unregisterListener(listener: InstallStateUpdatedListener) {
        listeners.remove(listener)
    }

    /** Installs a downloaded update: afterwards none is available. */
    fun completeUpdate(): Task<Void?> {
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            change(AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.INSTALLED, emptySet()))
        }
        return Tasks.forResult(null)
    }

    /** The stand-in's control: what the store offers now; registered listeners hear the new status. */
    fun setUpdate(available: Boolean, downloaded: Boolean = false, allowedTypes: Set<Int> = setOf(AppUpdateType.FLEXIBLE, AppUpdateType.IMMEDIATE)) {
        val availability = if (available) UpdateAvailability.UPDATE_AVAILABLE else UpdateAvailability.UPDATE_NOT_AVAILABLE
        change(AppUpdateInfo(availability, if (downloaded) InstallStatus.DOWNLOADED else InstallStatus.UNKNOWN, allowedTypes))
    }

    private fun change(newInfo: AppUpdateInfo) {
        info = newInfo
        listeners.forEach { it.onStateUpdate(InstallState(newInfo.installStatus())) }
    }
}
