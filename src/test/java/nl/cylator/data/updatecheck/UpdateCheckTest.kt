/*
 * Tests the update check by driving UpdateViewModel and UpdateCheckRepositoryImpl against a
 * backend on StubServer and the Play AppUpdateManager, whose answer each test sets with setUpdate.
 * Observers record the type of each start-update prompt and count install events. settle joins the
 * ViewModel's running coroutines and then idles the main looper, so their LiveData results arrive.
 * setUp routes HTTPS through a factory that trusts the server, and tearDown restores the JVM-wide
 * default.
 */
package nl.cylator.data.updatecheck

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.firebase.crashlytics.FirebaseCrashlytics
import di.ServiceLocator
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import util.TimeUtils

@RunWith(RobolectricTestRunner::class)
class UpdateCheckTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppUpdateManagerFactory.create(app)
    private val server = StubServer().start()
    private val prompts = mutableListOf<Int>()
    private var installEvents = 0
    /**
     * This is captured at construction, before setUp replaces it, so that tearDown can put it
     * back.
     */
    private val defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()
    /** Reports reach Crashlytics through the logger each App start adds, so one report may be kept more than once. */
    private val crashlytics = FirebaseCrashlytics.getInstance()
    /**
     * Counts the reports kept before this test, so that only new ones are checked.
     */
    private val reportedBefore = crashlytics.exceptions.size

    @Before
    fun setUp() {
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingContext().socketFactory)
        ServiceLocator.backendUrl = server.url("")
    }

    @After
    fun tearDown() {
        server.stop()
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory)
    }

    private fun appVersion(name: String) {
        // With the backend the server gives, 0.9.0 draws the immediate prompt and 1.1.0 draws
        // none. The default version draws only the flexible prompt.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = name
    }

    private fun viewModel(store: ViewModelStore = ViewModelStore()): UpdateViewModel {
        // By default each call gets a new ViewModel from a fresh store. Passing in a store lets a
        // test clear it later.
        val vm = ViewModelProvider(store, UpdateViewModelFactory(app, UpdateCheckRepositoryImpl()))[UpdateViewModel::class.java]
        vm.startUpdateContextLiveData.observeForever { prompts.add(it.peekContent().appUpdateOptions.appUpdateType) }
        vm.installStateEventsLiveData.observeForever { installEvents++ }
        return vm
    }

    private fun check(vm: UpdateViewModel) {
        vm.checkForUpdates()
        settle(vm)
    }

    private fun settle(vm: UpdateViewModel) {
        // Joins each child job that viewModelScope has at this moment, then runs main-looper tasks
        // so that posted results reach the observers. Coroutines started after this point are not
        // awaited.
        runBlocking { vm.viewModelScope.coroutineContext.job.children.forEach { it.join() } }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun requiredUpdatePromptsImmediateFlowOncePerViewModel() {
        manager.setUpdate(available = true)
        appVersion("0.9.0")
        val vm = viewModel()
        check(vm)
        // A second check on the same ViewModel must not prompt again.
        check(vm)
        assertEquals(listOf(AppUpdateType.IMMEDIATE), prompts)
    }

    @Test
    fun optionalUpdatePromptsOnlyWhenLastPromptIsOver31DaysOld() {
        manager.setUpdate(available = true)
        check(viewModel())
        assertEquals(listOf(AppUpdateType.FLEXIBLE), prompts)
        // The optional prompt stores its time, less than 60 000 ms before now. A new ViewModel
        // that checks right after gets no prompt.
        assertTrue(TimeUtils.nowMillis() - AppUpdateSettings().getOptionalUpdateLastShown() < 60_000)
        check(viewModel())
        assertEquals(listOf(AppUpdateType.FLEXIBLE), prompts)
    }

    @Test
    fun noPromptWhenUnnecessaryNotAllowedOrBackendDown() {
        manager.setUpdate(available = true)
        appVersion("1.1.0")
        check(viewModel())
        manager.setUpdate(available = true, allowedTypes = setOf(AppUpdateType.FLEXIBLE))
        appVersion("0.9.0")
        check(viewModel())
        // Nothing serves on port 1 of localhost, so the backend call fails.
        ServiceLocator.backendUrl = "https://localhost:1"
        check(viewModel())
        assertEquals(emptyList<Int>(), prompts)
        // Exactly one distinct report is kept across the three checks. distinct removes the copies
        // added by the repeated loggers.
        assertEquals(1, crashlytics.exceptions.drop(reportedBefore).distinct().size)
    }

    @Test
    fun downloadedUpdateRaisesInstallEventAndCompletes() {
        manager.setUpdate(available = true, downloaded = true)
        val store = ViewModelStore()
        val vm = viewModel(store)
        check(vm)
        assertEquals(1, installEvents)
        // The listener that the ViewModel registered hears this status, which gives the second
        // event.
        manager.setUpdate(available = true, downloaded = true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, installEvents)
        vm.completeUpdate()
        settle(vm)
        assertEquals(InstallStatus.INSTALLED, manager.appUpdateInfo.result.installStatus())
        // Clearing the store clears the ViewModel, so a later status change no longer raises an
        // event.
        store.clear()
        manager.setUpdate(available = true, downloaded = true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, installEvents)
    }

    @Test
    fun repositoryAnswersFromStoreAndStoredTime() {
        val repository = UpdateCheckRepositoryImpl()
        // Runs on Dispatchers.IO instead of the test thread, which Robolectric treats as the main
        // thread. Only a downloaded update counts.
        assertFalse(runBlocking(Dispatchers.IO) { repository.isUpdateDownloaded(manager) })
        manager.setUpdate(available = true)
        assertFalse(runBlocking(Dispatchers.IO) { repository.isUpdateDownloaded(manager) })
        manager.setUpdate(available = true, downloaded = true)
        assertTrue(runBlocking(Dispatchers.IO) { repository.isUpdateDownloaded(manager) })
        assertFalse(repository.shouldShowOptionalUpdate())
        repository.markOptionalUpdateShown()
        assertTrue(repository.shouldShowOptionalUpdate())
    }
}
