/*
 * Serves as the SDK entry point: static initialise calls set up dependencies, optional logging and
 * the shared deployment key. An instance bound to one AppCompatActivity or FragmentActivity starts
 * a periodic deployment fetch and turns named events into form displays. Event calls launch
 * collection coroutines in the host's lifecycleScope. The form-display methods capture the window
 * through onViewDraw, then open the form in a coroutine on the main dispatcher. Job handles, the
 * deployment key, the dispatcher and the scope live in the companion, so every instance shares and
 * replaces them. The event, metadata and initialise methods catch exceptions and log them rather
 * than rethrowing.
 */
package com.oblanor.oblanor_android_sdk.ui.oblanor

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.oblanor.oblanor_android_sdk.core.dialog.BottomDialogFragmentLauncher
import com.oblanor.oblanor_android_sdk.core.ex.logging
import com.oblanor.oblanor_android_sdk.core.ex.onViewDraw
import com.oblanor.oblanor_android_sdk.core.exceptions.NoActivitySuppliedException
import com.oblanor.oblanor_android_sdk.core.log.LoggingBridge
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import com.oblanor.oblanor_android_sdk.domain.definitions.FormNomenclatureStandardization
import com.oblanor.oblanor_android_sdk.domain.model.Theme
import com.oblanor.oblanor_android_sdk.domain.usecases.di.InitializeDIUseCase
import com.oblanor.oblanor_android_sdk.domain.usecases.getdata.GetRulesDeploymentOnTimeInterval
import com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics.PostMetrics
import com.oblanor.oblanor_android_sdk.domain.usecases.showeventlogic.ShowEventLogic
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * An instance can be built through the no-argument primary constructor or one of the two secondary
 * constructors. Only the secondary ones bind a host, so an instance built with none has both host
 * fields null, and its event and form calls end in a caught NoActivitySuppliedException.
 */
class Oblanor() : Activity() {
    /**
     * Each secondary constructor sets only one of this field and appCompatActivity, and code that
     * checks both looks at appCompatActivity first.
     */
    private var fragmentActivity: FragmentActivity? = null

    private var appCompatActivity: AppCompatActivity? = null

    /**
     * When DatabaseModule.isSetUp() returns false, this stays null for the whole life of the instance. Every
     * event() call then throws NoActivitySuppliedException, which is caught and logged, so no form
     * is ever shown.
     */
    internal val showEventLogic: ShowEventLogic? = if (DatabaseModule.isSetUp()) {
        ShowEventLogic()
    } else {
        null
    }

    internal val bottomDialogFragmentLauncher = BottomDialogFragmentLauncher()

    internal var isFormOpen = false

    private var doRefresh: Boolean = false

    internal val refreshInterval = 30

    /**
     * Only the event overload that takes a form state listener sets this to true; the overload
     * without a listener leaves it as it was.
     */
    internal var isFormRequested = false

    private var isLaunched = false

    /**
     * Read from the default locale once per instance, giving a language code such as "en". Later
     * locale changes are not picked up unless setLanguage is called.
     */
    internal var language: String = Locale.getDefault().language

    @Suppress("unused")
    constructor(activity: AppCompatActivity) : this() {
        try {
            // The host must be stored before the loop starts, because initGetDeploymentInterval
            // picks its lifecycleScope from these fields.
            appCompatActivity = activity
            initGetDeploymentInterval()
            logging(
                "Oblanor.kt",
                "Oblanor SDK has been constructed from an Activity, initialising get deployment interval..."
            )
        } catch (e: Exception) {
            // initGetDeploymentInterval catches its own failures, so this handler only sees errors
            // raised outside it, such as from the logging call.
            Log.d(
                "Oblanor.kt",
                "Error occurred during the construction of Oblanor.kt (with AppCompatActivity), check following stacktrace."
            )
            e.printStackTrace()
        }
    }

    @Suppress("unused")
    constructor(fragmentActivity: FragmentActivity) : this() {
        try {
            // Same order as the AppCompatActivity constructor: if the host were stored after the
            // call, initGetDeploymentInterval would find no host and log its own caught
            // NoActivitySuppliedException.
            this.fragmentActivity = fragmentActivity
            initGetDeploymentInterval()
            logging(
                "Oblanor.kt",
                "Oblanor SDK has been constructed from a FragmentActivity, initialising get deployment interval..."
            )
        } catch (e: Exception) {
            Log.d(
                "Oblanor.kt",
                "Error occurred during the construction of Oblanor.kt (with FragmentActivity), check following stacktrace."
            )
            e.printStackTrace()
        }
    }

    /**
     * Triggers an event with the specified event name and console flag.
     *
     * @param eventName The name of the event to trigger.
     * @param console A boolean indicating whether logging should be activated.
     */
    @JvmOverloads
    fun event(
        eventName: String,
        console: Boolean = false
    ) {
        try {
            logging("Oblanor.kt", "Triggering event: $eventName...")
            isLaunched = false
            showEventLogic ?: throw NoActivitySuppliedException(
                "No Activity or FragmentActivity has been provided. Please initialise Oblanor(Activity or FragmentActivity)."
            )

            // collectingJob and collectFormStateJob live in the companion, so they are shared by
            // every Oblanor instance. Cancelling them first keeps a single event collection
            // running, even one started by another instance.
            collectingJob?.cancel()
            collectFormStateJob?.cancel()

            // The let block ends in an assignment, so it yields Unit rather than null. A bound
            // AppCompatActivity therefore stops the elvis chain, and the FragmentActivity branch
            // runs only when appCompatActivity is null. Launching in lifecycleScope ties the
            // collection to the host, so it is cancelled when the host is destroyed.
            appCompatActivity?.let { activity ->
                collectingJob = activity.lifecycleScope.launch {
                    collectEventForActivity(
                        activity = activity,
                        eventName = eventName,
                        oblanor = this@Oblanor,
                        console = console
                    )
                }
            } ?: fragmentActivity?.let { activity ->
                collectingJob = activity.lifecycleScope.launch {
                    collectEventForFragment(
                        activity = activity,
                        eventName = eventName,
                        oblanor = this@Oblanor,
                        console = console
                    )
                }
            } ?: run {
                // Reached only when neither host is set. The throw lands in the catch below, so
                // callers see a log line instead of an exception.
                collectingJob?.cancel()
                throw NoActivitySuppliedException(
                    "No Activity or FragmentActivity has been provided. Please initialise Oblanor(Activity or FragmentActivity)."
                )
            }
        } catch (e: Exception) {
            logging("Oblanor.kt", "Fatal error during trigger of event $eventName")
            e.printStackTrace()
        }
    }

    /**
     * Triggers an event with the specified event name, console flag and form state listener.
     *
     * @param eventName The name of the event to trigger.
     * @param console A boolean indicating whether logging should be activated.
     * @param formStateListener The form state listener to be called when the form state changes.
     */
    @JvmOverloads
    fun event(
        eventName: String,
        console: Boolean = false,
        formStateListener: (FormStateInternal<Any>) -> Unit,
    ) {
        try {
            logging("Oblanor.kt", "Triggering event: $eventName...")
            isLaunched = false
            // Set before the host checks, so the flag is already true even when this call then
            // fails with NoActivitySuppliedException.
            isFormRequested = true
            showEventLogic ?: throw NoActivitySuppliedException(
                "No Activity or FragmentActivity has been provided. Please initialise Oblanor(Activity or FragmentActivity)."
            )

            // Both shared companion jobs are cancelled before a new collection starts, as in the
            // other overload. In Kotlin, a call written with a trailing lambda, such as
            // event("name") { state -> }, resolves to this overload.
            collectingJob?.cancel()
            collectFormStateJob?.cancel()

            // This uses the same Unit-returning let chain as the other overload: the listener goes
            // to whichever collector matches the bound host.
            appCompatActivity?.let { activity ->
                collectingJob = activity.lifecycleScope.launch {
                    collectEventForActivity(
                        activity = activity,
                        formStateListener = formStateListener,
                        oblanor = this@Oblanor,
                        eventName = eventName,
                        console = console
                    )
                }
            } ?: fragmentActivity?.let { activity ->
                collectingJob = activity.lifecycleScope.launch {
                    collectEventForFragment(
                        activity = activity,
                        formStateListener = formStateListener,
                        oblanor = this@Oblanor,
                        eventName = eventName,
                        console = console
                    )
                }
            } ?: run {
                collectingJob?.cancel()
                throw NoActivitySuppliedException(
                    "No Activity or FragmentActivity has been provided. Please initialise Oblanor(Activity or FragmentActivity)."
                )
            }
        } catch (e: Exception) {
            logging("Oblanor.kt", "Fatal error during trigger of event $eventName")
            e.printStackTrace()
        }
    }

    @Suppress("unused")
    fun data(key: String, value: String) {
        try {
            // FormMetaDataBridge is reached without an instance, so entries set here are not tied
            // to this Oblanor object.
            FormMetaDataBridge.setMetaData(key, value)
        } catch (e: Exception) {
            logging("Oblanor.kt", "Fatal error during setting metadata function.")
            e.printStackTrace()
        }
    }

    @Suppress("unused")
    fun removeData(key: String) {
        try {
            // This removes only the given key; the no-argument overload below clears every entry
            // through removeAllData.
            FormMetaDataBridge.removeData(key)
        } catch (e: Exception) {
            logging("Oblanor.kt", "Fatal error during removing key metadata function for $key.")
            e.printStackTrace()
        }
    }

    @Suppress("unused")
    fun removeData() {
        try {
            FormMetaDataBridge.removeAllData()
        } catch (e: Exception) {
            logging("Oblanor.kt", "Fatal error during removing all metadata function.")
            e.printStackTrace()
        }
    }

    @Suppress("unused")
    fun cancelBackgroundJobs() {
        // All three jobs are companion fields, so this stops work started by any Oblanor instance,
        // not only this one. collectFormStateJob is not touched here.
        collectingJob?.cancel()

        getDataLooperJob?.cancel()

        onErrorListenerJob?.cancel()
    }

    @Suppress("unused")
    fun doRefresh() {
        // The old loop is cancelled first because initGetDeploymentInterval overwrites
        // getDataLooperJob. Without the cancel, the earlier loop would keep running with no handle
        // left to stop it.
        getDataLooperJob?.cancel()

        // The loop restarts with console = true, unlike the constructors and modifyDeploymentKey,
        // which use the default false.
        initGetDeploymentInterval(console = true)

        doRefresh = true

        logging("Oblanor.kt", "Refreshing...")
    }

    @Suppress("unused")
    fun modifyDeploymentKey(
        newDeploymentKey: String
    ) {
        // StateFlow holds only the latest value and does not emit a value equal to the current
        // one, so setting the same key notifies no collectors. The value is written before the
        // loop restarts, so the new loop begins with the new key in place.
        deploymentKey.value = newDeploymentKey

        getDataLooperJob?.cancel()

        initGetDeploymentInterval()

        logging(
            "Oblanor.kt",
            "Deployment key has been modified to: $newDeploymentKey"
        )
    }

    @Suppress("unused")
    fun onErrorListener(error: (TypeOfError) -> Unit) {
        // This runs in the companion coroutineScope on Dispatchers.Default, not in an activity
        // lifecycle. A new listener replaces the running one; it stops through cancelBackgroundJobs.
        onErrorListenerJob?.cancel()
        onErrorListenerJob = coroutineScope.launch {
            handleErrorListener(error)
        }
    }

    @Suppress("unused")
    fun setLanguage(language: String) {
        // This overrides the locale default for this instance only, and the value passed is not
        // checked.
        this.language = language
    }

    /**
     * Starts the periodic retrieval of the deployment for the supplied Activity or FragmentActivity.
     */
    private fun initGetDeploymentInterval(console: Boolean = false) {
        try {
            // The result of let is assigned directly, so when appCompatActivity is null this line
            // sets getDataLooperJob to null. The FragmentActivity block must stay after it;
            // otherwise its job handle would be wiped.
            getDataLooperJob = appCompatActivity?.let { activity ->
                activity.lifecycleScope.launch {
                    // This passes the host, this instance and the console flag to the use case
                    // shared in the companion, so all instances drive the same use case object.
                    getRulesDeploymentOnTimeInterval.invoke(activity, this@Oblanor, console)
                }
            }

            fragmentActivity?.let { activity ->
                getDataLooperJob = activity.lifecycleScope.launch {
                    getRulesDeploymentOnTimeInterval.invoke(activity, this@Oblanor, console)
                }
            }

            // This check runs after both launches, so when a host is bound the loop has already
            // started. Only a missing host throws, and the catch below turns that into a log line.
            if (appCompatActivity == null && fragmentActivity == null) {
                throw NoActivitySuppliedException(
                    "No Activity or FragmentActivity has been provided. Please initialise Oblanor(Activity or FragmentActivity)."
                )
            }
        } catch (e: Exception) {
            logging("Oblanor.kt", "Fatal error during getting the deployment on interval.")
            e.printStackTrace()
        }
    }

    internal fun showFormFragment(
        eventName: String,
        formKey: String,
        formData: List<FormNomenclatureStandardization.FormDataStructure>,
        theme: Theme?,
        formParameters: FormNomenclatureStandardization.FormParameters
    ) {
        try {
            appCompatActivity?.let { activity ->
                val postMetrics = PostMetrics()

                // onViewDraw hands over a bitmap of the window, and the form opens only from
                // inside that callback. It opens in a fresh CoroutineScope on the companion's main
                // dispatcher, which is tied neither to the host's lifecycle nor to collectingJob.
                onViewDraw(activity.window) { bitmap ->
                    CoroutineScope(main).launch {
                        showFormFragmentForActivity(
                            activity = activity,
                            formKey = formKey,
                            eventName = eventName,
                            bitmap = bitmap,
                            formData = formData,
                            theme = theme,
                            formParameters = formParameters,
                            postMetrics = postMetrics,
                            oblanor = this@Oblanor
                        )
                    }
                }
            }

            // This block also runs when both hosts are set. Since each secondary constructor sets
            // only one host, at most one of the two blocks acts for instances built through them.
            fragmentActivity?.let { activity ->
                val postMetrics = PostMetrics()

                onViewDraw(activity.window) { bitmap ->

                    CoroutineScope(main).launch {
                        showFormFragmentForFragment(
                            activity = activity,
                            formKey = formKey,
                            eventName = eventName,
                            bitmap = bitmap,
                            formData = formData,
                            theme = theme,
                            formParameters = formParameters,
                            postMetrics = postMetrics,
                            oblanor = this@Oblanor
                        )
                    }
                }
            }

            // This is evaluated after both blocks only to detect the no-host case. In that case it
            // also cancels the shared collectingJob before throwing into the catch below.
            appCompatActivity ?: fragmentActivity ?: run {
                collectingJob?.cancel()

                throw NoActivitySuppliedException(
                    "No Activity or FragmentActivity has been provided. Please initialise Oblanor(Activity or FragmentActivity)."
                )
            }
        } catch (e: Exception) {
            logging("Oblanor.kt", "Fatal error during show form event function.")
            e.printStackTrace()
        }
    }

    /**
     * Handles form show for a specific event.
     *
     * @param eventName The name of the event for which the form is being displayed.
     * @param formKey The key identifying the form to be shown.
     */
    internal fun showWebViewForm(
        eventName: String,
        formKey: String
    ) {
        try {
            appCompatActivity?.let { activity ->
                onViewDraw(activity.window) { bitmap ->
                    val postMetrics = PostMetrics()

                    // The parameters are built locally, not passed in: the open type is fixed as
                    // fullscreen, the open is marked successful and not skipped, the skip code is
                    // 0, and below formData is empty and theme is null.
                    val formParameters = FormNomenclatureStandardization.FormParameters(
                        eventName = eventName,
                        openType = OpenType.Fullscreen.type,
                        reason = LITERALS.formOpeningSuccessful,
                        formKey = formKey,
                        isFormSkipped = false,
                        skipCode = 0
                    )

                    CoroutineScope(main).launch {
                        showFormFragmentForActivity(
                            activity = activity,
                            formKey = formKey,
                            eventName = eventName,
                            bitmap = bitmap,
                            formData = listOf(),
                            theme = null,
                            formParameters = formParameters,
                            postMetrics = postMetrics,
                            oblanor = this@Oblanor
                        )
                    }
                }
            }

            // This block mirrors the one above for a FragmentActivity host.
            fragmentActivity?.let { activity ->
                onViewDraw(activity.window) { bitmap ->
                    val postMetrics = PostMetrics()

                    val formParameters = FormNomenclatureStandardization.FormParameters(
                        eventName = eventName,
                        openType = OpenType.Fullscreen.type,
                        reason = LITERALS.formOpeningSuccessful,
                        formKey = formKey,
                        isFormSkipped = false,
                        skipCode = 0
                    )

                    CoroutineScope(main).launch {
                        showFormFragmentForFragment(
                            activity = activity,
                            formKey = formKey,
                            eventName = eventName,
                            bitmap = bitmap,
                            formData = listOf(),
                            theme = null,
                            formParameters = formParameters,
                            postMetrics = postMetrics,
                            oblanor = this@Oblanor
                        )
                    }
                }
            }

            // This is the same no-host check as in showFormFragment, including the cancel of the
            // shared collectingJob.
            appCompatActivity ?: fragmentActivity ?: run {
                collectingJob?.cancel()

                throw NoActivitySuppliedException(
                    "No Activity or FragmentActivity has been provided. Please initialise Oblanor(Activity or FragmentActivity)."
                )
            }
        } catch (e: Exception) {
            logging("Oblanor.kt", "Fatal error during show web form view event function.")
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Shared by all instances. Each constructor, doRefresh and modifyDeploymentKey replace
         * this handle through initGetDeploymentInterval.
         */
        private var getDataLooperJob: Job? = null

        private var onErrorListenerJob: Job? = null

        /**
         * One DI use case serves the process, and every initialise overload calls it first. A
         * failure there skips logging activation and the key update.
         */
        private val initializeDIUseCase = InitializeDIUseCase()

        /**
         * A single loop use case that every instance's deployment loop invokes.
         */
        internal val getRulesDeploymentOnTimeInterval = GetRulesDeploymentOnTimeInterval()

        /**
         * Starts as null and stays so until an initialise call or modifyDeploymentKey sets it.
         */
        internal var deploymentKey: MutableStateFlow<String?> = MutableStateFlow(null)

        /**
         * Declared var, so it can be replaced. The show-form coroutines read it each time they
         * launch.
         */
        internal var main: MainCoroutineDispatcher = Dispatchers.Main

        /**
         * SupervisorJob stops a failing child, such as the error listener coroutine, from
         * cancelling the scope, so later launches in it still run.
         */
        internal var coroutineScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

        /**
         * Replaced on each event call after the previous job is cancelled.
         */
        internal var collectingJob: Job? = null

        /**
         * Both event overloads cancel this before a new collection starts; cancelBackgroundJobs
         * leaves it alone.
         */
        internal var collectFormStateJob: Job? = null

        /**
         *  Initializes the Oblanor SDK.
         *
         *  @param activity The ComponentActivity to use for initialization.
         *  @param deploymentKey The deployment key to use for initialization.
         *  @param isLogging Whether or not to enable all kinds of logging.
         */
        @SuppressLint("LogNotTimber")
        @Suppress("unused")
        @JvmStatic
        @JvmOverloads
        fun initialise(
            activity: ComponentActivity,
            deploymentKey: String,
            isLogging: Boolean = false
        ) {
            // Init logic
            try {
                // The activity is used only to reach its Application; this method keeps no
                // reference to the activity.
                initializeDIUseCase.invoke(activity.application)

                if (isLogging) {
                    LoggingBridge.activateLogging()
                }

                // The key is set last, after DI and logging, so an earlier failure leaves the
                // previous key, or null, in place.
                this.deploymentKey.value = deploymentKey

                logging(
                    "Oblanor.kt",
                    "Oblanor SDK has been initialised with the deployment key: $deploymentKey"
                )
            } catch (e: Exception) {
                // Catches any fatal error occurred during initialisation.
                logging(
                    "Oblanor.kt",
                    "Fatal error during initialisation."
                )

                e.printStackTrace()
            }
        }

        /**
         *  Initializes the Oblanor SDK.
         *
         *  @param activity The FragmentActivity to use for initialization.
         *  @param deploymentKey The deployment key to use for initialization.
         *  @param isLogging Whether or not to enable all kinds of logging.
         */
        @SuppressLint("LogNotTimber")
        @Suppress("unused")
        @JvmStatic
        @JvmOverloads
        fun initialise(
            activity: FragmentActivity,
            deploymentKey: String,
            isLogging: Boolean = false
        ) {
            // Init logic
            try {
                // Kotlin picks the most specific overload. A FragmentActivity that is not an
                // AppCompatActivity lands here, an AppCompatActivity goes to the next overload,
                // and any other ComponentActivity goes to the first.
                initializeDIUseCase.invoke(activity.application)

                if (isLogging) {
                    LoggingBridge.activateLogging()
                }

                this.deploymentKey.value = deploymentKey

                logging(
                    "Oblanor.kt",
                    "Oblanor SDK has been initialised with the deployment key: $deploymentKey"
                )
            } catch (e: Exception) {
                // Catches any fatal error occurred during initialisation.
                logging(
                    "Oblanor.kt",
                    "Fatal error during initialisation."
                )

                e.printStackTrace()
            }
        }

        /**
         *  Initializes the Oblanor SDK.
         *
         *  @param activity The AppCompatActivity to use for initialization.
         *  @param deploymentKey The deployment key to use for initialization.
         *  @param isLogging Whether or not to enable all kinds of logging.
         */
        @SuppressLint("LogNotTimber")
        @Suppress("unused")
        @JvmStatic
        @JvmOverloads
        fun initialise(
            activity: AppCompatActivity,
            deploymentKey: String,
            isLogging: Boolean = false
        ) {
            // Init logic
            try {
                initializeDIUseCase.invoke(activity)

                if (isLogging) {
                    LoggingBridge.activateLogging()
                }

                // The key goes into the shared StateFlow, replacing any key from an earlier
                // initialise call.
                this.deploymentKey.value = deploymentKey

                logging(
                    "Oblanor.kt",
                    "Oblanor SDK has been initialised with the deployment key: $deploymentKey"
                )
            } catch (e: Exception) {
                // Catches any fatal error occurred during initialisation.
                logging(
                    "Oblanor.kt",
                    "Fatal error during initialisation."
                )

                e.printStackTrace()
            }
        }

        /**
         *  Initialize the Oblanor SDK.
         *
         *  @param application The Application instance to use for initialization.
         *  @param deploymentKey The deployment key to use for initialization.
         *  @param pluginVersion The version of the plugin.
         *  @param isLogging Enables or disables all kinds of logging - Flutter related.
         */
        @Suppress("unused")
        @JvmOverloads
        fun initialiseFromFlutter(
            application: Application,
            deploymentKey: String,
            pluginVersion: String,
            isLogging: Boolean = false
        ) {
            // Init logic
            try {
                // This overload has no @JvmStatic, so Java callers reach it through
                // Oblanor.Companion.
                initializeDIUseCase.invoke(application = application)

                if (isLogging) {
                    LoggingBridge.activateLogging()
                }

                this.deploymentKey.value = deploymentKey

                // This is the only initialiser that records a plugin version. It runs after the
                // key is set, so a failure here leaves the key updated but skips the success log.
                FormMetaDataBridge.setFlutterPluginVersion(pluginVersion = pluginVersion)

                logging(
                    "Oblanor.kt",
                    "Oblanor SDK has been initialised from Flutter with the deployment key: $deploymentKey"
                )
            } catch (e: Exception) {
                // Catches any fatal error occurred during initialisation.
                logging(
                    "Oblanor.kt",
                    "Fatal error during Flutter initialisation."
                )

                e.printStackTrace()
            }
        }

        /**
         * Returns the SDK version.
         */
        @Suppress("unused")
        @JvmStatic
        fun getSDKVersion(): String {
            // A fixed literal; the reported version changes only when this line is edited.
            return "1.0.27"
        }
    }
}
