/*
 * Drives in-app updates through the Play AppUpdateManager. checkForUpdates reads the current
 * update info on an IO coroutine, asks the repository for the server's priority, and posts a
 * StartAppUpdateContext for a flexible or immediate flow. A finished download is signalled through
 * installStateEvents, either by the listener registered at construction or by the check itself,
 * after which the UI can call completeUpdate. The listener is removed in onCleared.
 */
package nl.cylator.data.updatecheck

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import com.google.android.gms.tasks.Tasks
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import events.Event
import extensions.trigger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.ErrorReporter
import nl.cylator.data.entities.shouldupdateapp.UpdatePriority

class UpdateViewModel(
    application: Application,
    private val updateCheckRepository: UpdateCheckRepository
) : AndroidViewModel(application) {
    private val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(getApplication<Application>())
    /**
     * Set before the priority fetch, so once an available update has been seen, later checks in
     * this ViewModel never fetch or prompt again, even if that fetch failed and fell back to
     * UNNECESSARY.
     */
    private var updatePromptShown = false

    /**
     * Carries what the UI needs to launch the update flow, and is posted only from
     * showOptionalUpdate and showRequiredUpdate.
     */
    private val startUpdateContext = MutableLiveData<Event<StartAppUpdateContext>>()
    val startUpdateContextLiveData: LiveData<Event<StartAppUpdateContext>> = startUpdateContext

    /**
     * Fired through trigger() when an update is found DOWNLOADED, from either the listener or
     * evaluateUpdate; it carries no data.
     */
    private val installStateEvents = MutableLiveData<Unit>()
    val installStateEventsLiveData: LiveData<Unit> = installStateEvents

    // Kept as one instance so the same listener can be unregistered in onCleared
    private val installStateListener = InstallStateUpdatedListener { state -> onInstallStateChanged(state) }

    init {
        appUpdateManager.registerListener(installStateListener)
    }

    private suspend fun evaluateUpdate() {
        try {
            val appUpdateInfo = Tasks.await(appUpdateManager.appUpdateInfo)

            // A finished download takes precedence: the UI is told it can install, and no new
            // prompt is considered.
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                installStateEvents.trigger()
                return
            }

            // Only UPDATE_AVAILABLE reaches the server; for example, UPDATE_NOT_AVAILABLE or an
            // update already in progress returns here.
            if (updatePromptShown || appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) return

            updatePromptShown = true
            when (updateCheckRepository.fetchUpdatePriority()) {
                UpdatePriority.UNNECESSARY -> Unit
                UpdatePriority.OPTIONAL -> showOptionalUpdate(appUpdateInfo)
                UpdatePriority.REQUIRED -> showRequiredUpdate(appUpdateInfo)
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    private fun showOptionalUpdate(appUpdateInfo: AppUpdateInfo) {
        if (updateCheckRepository.shouldShowOptionalUpdate()) return
        // The flexible type is used for both the check and the options; the flow is skipped if Play
        // disallows it.
        if (!appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) return
        val options = AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE)
        val context = StartAppUpdateContext(appUpdateManager, appUpdateInfo, options)
        // postValue is needed because this runs on an IO thread, where LiveData's setValue would
        // throw.
        startUpdateContext.postValue(Event(context))
        // Recorded after posting, so the repository's 31-day check measures from this prompt.
        updateCheckRepository.markOptionalUpdateShown()
    }

    private fun showRequiredUpdate(appUpdateInfo: AppUpdateInfo) {
        // A REQUIRED update is dropped silently if Play disallows IMMEDIATE; no flexible update is
        // tried instead.
        if (!appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) return
        val options = AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE)
        val context = StartAppUpdateContext(appUpdateManager, appUpdateInfo, options)
        startUpdateContext.postValue(Event(context))
    }

    private fun onInstallStateChanged(state: InstallState) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            installStateEvents.trigger()
        }
    }

    fun completeUpdate() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                appUpdateManager.completeUpdate()
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }
    }

    fun checkForUpdates() {
        // The IO dispatcher is required because evaluateUpdate blocks on Tasks.await, which throws
        // on the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            evaluateUpdate()
        }
    }

    override fun onCleared() {
        appUpdateManager.unregisterListener(installStateListener)
        super.onCleared()
    }
}
