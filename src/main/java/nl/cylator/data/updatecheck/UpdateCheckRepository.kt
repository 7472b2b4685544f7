/*
 * The update-check contract: fetch the backend's priority, check for a downloaded Play update, and
 * track whether the optional-update prompt was shown.
 */
package nl.cylator.data.updatecheck

import com.google.android.play.core.appupdate.AppUpdateManager
import nl.cylator.data.entities.shouldupdateapp.UpdatePriority

interface UpdateCheckRepository {
    suspend fun fetchUpdatePriority(): UpdatePriority

    suspend fun isUpdateDownloaded(appUpdateManager: AppUpdateManager): Boolean

    fun markOptionalUpdateShown()

    fun shouldShowOptionalUpdate(): Boolean
}
