/*
 * Holds the update manager, update info and options that UpdateViewModel posts as one event to
 * start an update flow.
 */
package nl.cylator.data.updatecheck

import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions

data class StartAppUpdateContext(
    val appUpdateManager: AppUpdateManager,
    val appUpdateInfo: AppUpdateInfo,
    val appUpdateOptions: AppUpdateOptions
)
