/*
 * Runs UpdateViewModel's update check twice, against a StubServer backend and the AppUpdateManager
 * from AppUpdateManagerFactory, whose setUpdate picks what it reports. The first run offers an
 * update, and the prompt observer prints its update type. The second run also reports it
 * downloaded, so the install-event observer calls completeUpdate, and runUntil waits for
 * INSTALLED. After each check, settle joins the view model's coroutines and then idles the main
 * looper, so LiveData posts reach the observers.
 */
package start

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.InstallStatus
import di.ServiceLocator
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import nl.cylator.data.updatecheck.UpdateCheckRepositoryImpl
import nl.cylator.data.updatecheck.UpdateViewModel
import nl.cylator.data.updatecheck.UpdateViewModelFactory
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import utils.AppInfo

/**
 * The in-app update check as a screen runs it, against the stand-in backend and Play stand-in: an update is
 * offered, the prompt that follows; then the update is downloaded, the install event and its completion.
 */
@RunWith(RobolectricTestRunner::class)
class UpdateStart {
    @Test
    fun start() {
        val server = StubServer().start()
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingContext().socketFactory)
        ServiceLocator.backendUrl = server.url("")
        val app = RuntimeEnvironment.getApplication()
        val manager = AppUpdateManagerFactory.create(app)
        val factory = UpdateViewModelFactory(app, UpdateCheckRepositoryImpl())
        val viewModel = ViewModelProvider(ViewModelStore(), factory)[UpdateViewModel::class.java]
        viewModel.startUpdateContextLiveData.observeForever {
            println("update prompt for app version ${AppInfo.appVersion()}: update type ${it.peekContent().appUpdateOptions.appUpdateType}")
        }
        viewModel.installStateEventsLiveData.observeForever {
            println("install event: the update is downloaded; completing it")
            viewModel.completeUpdate()
        }
        // Waits for the check's coroutines, then hands what they posted to the observers.
        fun settle() {
            // Joins each child of the viewModelScope job that exists at this moment, which covers
            // the coroutines checkForUpdates just launched.
            runBlocking { viewModel.viewModelScope.coroutineContext.job.children.forEach { it.join() } }
            // Values posted to LiveData are delivered only once the paused Robolectric main looper
            // is idled.
            shadowOf(Looper.getMainLooper()).idle()
        }

        manager.setUpdate(available = true)
        viewModel.checkForUpdates()
        settle()
        // With downloaded set, this check goes down the install-event path, and that observer
        // completes the update.
        manager.setUpdate(available = true, downloaded = true)
        viewModel.checkForUpdates()
        settle()
        // The install finishes after completeUpdate returns, so the manager's reported status is
        // polled.
        runUntil { manager.appUpdateInfo.result.installStatus() == InstallStatus.INSTALLED }
        println("update installed")
        server.stop()
    }
}
