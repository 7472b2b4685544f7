/*
 * Implements UpdateCheckRepository by combining a server call for update advice, the Play update
 * manager and the stored optional-prompt timestamp. The two suspend methods report failures
 * through ErrorReporter and return a neutral result (UNNECESSARY or false) instead of throwing.
 */
package nl.cylator.data.updatecheck

import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.InstallStatus
import di.ServiceLocator
import logging.ErrorReporter
import nl.cylator.data.entities.shouldupdateapp.ShouldUpdateAppBody
import nl.cylator.data.entities.shouldupdateapp.UpdatePriority
import utils.AppInfo
import util.TimeUtils

class UpdateCheckRepositoryImpl : UpdateCheckRepository {
    private val updateService = ServiceLocator.getInstance().updateService()
    private val settings = AppUpdateSettings()

    override suspend fun fetchUpdatePriority(): UpdatePriority {
        return try {
            val body = ShouldUpdateAppBody(
                appVersion = AppInfo.appVersion(),
            )
            // The request carries just the app version, and the response's advice picks no prompt,
            // a flexible update or an immediate update in UpdateViewModel.
            updateService.shouldUpdateApp(body).advice
        } catch (e: Exception) {
            ErrorReporter.report(e)
            // Any failure, such as no network, falls back to UNNECESSARY, so an error never leads
            // to a prompt.
            UpdatePriority.UNNECESSARY
        }
    }

    override suspend fun isUpdateDownloaded(appUpdateManager: AppUpdateManager): Boolean {
        return try {
            // Tasks.await blocks the calling thread and throws if called on the main thread; that
            // exception is caught here and yields false.
            val appUpdateInfo = Tasks.await(appUpdateManager.appUpdateInfo)
            appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED
        } catch (e: Exception) {
            ErrorReporter.report(e)
            false
        }
    }

    override fun markOptionalUpdateShown() {
        settings.markOptionalUpdateShown()
    }

    override fun shouldShowOptionalUpdate(): Boolean {
        return !TimeUtils.isOlderThanDays(31, settings.getOptionalUpdateLastShown())
    }
}
