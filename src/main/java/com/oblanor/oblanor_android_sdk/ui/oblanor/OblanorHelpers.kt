/*
 * Connects the host app's event calls to form display. collectEvent relays FormMetaDataBridge form
 * states to the host's listener, asks the event rules for a form, and then opens either a web-view
 * form or the native form read from the deployment database. Oblanor.isFormOpen allows only one
 * form at a time: it is set just before a form is shown, and showWebForm clears it when the web
 * form closes or is cancelled. Failures reach the host through FormMetaDataBridge.errors, which
 * handleErrorListener relays, and FormParameters.metrics stamps each metrics record with its
 * action and the UTC time.
 */
package com.oblanor.oblanor_android_sdk.ui.oblanor

import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.oblanor.oblanor_android_sdk.core.ex.logging
import com.oblanor.oblanor_android_sdk.core.ex.showBottomDialogFragment
import com.oblanor.oblanor_android_sdk.core.log.LoggingBridge
import com.oblanor.oblanor_android_sdk.core.time.TimeProvider
import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import com.oblanor.oblanor_android_sdk.domain.definitions.FormNomenclatureStandardization.FormDataStructure
import com.oblanor.oblanor_android_sdk.domain.definitions.FormNomenclatureStandardization.FormParameters
import com.oblanor.oblanor_android_sdk.domain.definitions.toFormData
import com.oblanor.oblanor_android_sdk.domain.definitions.toTheme
import com.oblanor.oblanor_android_sdk.domain.model.Theme
import com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics.PostMetrics
import com.oblanor.oblanor_android_sdk.ui.dialog.fragments.WebViewFragment
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import com.oblanor.oblanor_android_sdk.ui.states.FormState
import kotlinx.coroutines.launch

sealed class TypeOfError(val message: String) {
    class ServerError(message: String) : TypeOfError(message)
    class FormError(message: String) : TypeOfError(message)

    /**
     * Puts the subclass name in front of the text, e.g. FormError(Reading the rules failed: ...),
     * so a log line shows which kind of error it was.
     */
    override fun toString() = "${javaClass.simpleName}($message)"
}

/** A form state as the host's listener gets it: state is "opened", "sent", "closed", "canceled" or "error". */
data class FormStateInternal<T>(val state: String, val data: T?)

/**
 * type is the string compared with FormParameters.openType: "fullscreen" sends a form to the web
 * form in showFormFragmentForFragment, and any other value sends it to the native block.
 */
sealed class OpenType(val type: String) {
    object Fullscreen : OpenType("fullscreen")
    object BottomSheet : OpenType("bottom_sheet")
}

object LITERALS {
    const val formOpeningSuccessful = "Form opening successful"
}

/**
 * data is the form key for opened, the feedback JSON for sent and the message for error, and null
 * for closed and canceled; the isFatal flag of Error is dropped.
 */
internal fun FormState.toInternal(): FormStateInternal<Any> = when (this) {
    is FormState.FormOpened -> FormStateInternal("opened", formKey)
    is FormState.FormSent -> FormStateInternal("sent", feedback)
    FormState.FormClosed -> FormStateInternal("closed", null)
    FormState.FormCanceled -> FormStateInternal("canceled", null)
    is FormState.Error -> FormStateInternal("error", message)
}

/**
 * The timestamp is taken when this is called, so each record carries the time its action happened.
 */
internal fun FormParameters.metrics(action: String) = MetricsModel(
    formKey, eventName, openType, reason, isFormSkipped, skipCode, action, TimeProvider().getInstantDateTimeUTCDate()
)

/**
 * Suspends as long as the caller's coroutine lives, because collecting a SharedFlow never
 * completes; errors reported before collection starts are not replayed, since the flow has no
 * replay.
 */
internal suspend fun handleErrorListener(error: (TypeOfError) -> Unit) {
    FormMetaDataBridge.errors.collect { error(it) }
}

/**
 * AppCompatActivity is a FragmentActivity, so this entry and the fragment entry both end in the
 * same collectEvent.
 */
internal suspend fun collectEventForActivity(
    activity: AppCompatActivity,
    eventName: String,
    oblanor: Oblanor,
    console: Boolean,
    formStateListener: ((FormStateInternal<Any>) -> Unit)? = null
) = collectEvent(activity, eventName, oblanor, console, formStateListener)

internal suspend fun collectEventForFragment(
    activity: FragmentActivity,
    eventName: String,
    oblanor: Oblanor,
    console: Boolean,
    formStateListener: ((FormStateInternal<Any>) -> Unit)? = null
) = collectEvent(activity, eventName, oblanor, console, formStateListener)

/** Passes form states to the listener, runs the rules for the event, and shows the form they pick. */
private suspend fun collectEvent(
    activity: FragmentActivity,
    eventName: String,
    oblanor: Oblanor,
    console: Boolean,
    formStateListener: ((FormStateInternal<Any>) -> Unit)?
) {
    if (console) LoggingBridge.activateLogging()
    // The collector runs in the activity's lifecycleScope and stops with it; each call launches a
    // new collector and stores the latest job in Oblanor.collectFormStateJob, even when no form is
    // shown below.
    formStateListener?.let { listener ->
        Oblanor.collectFormStateJob = activity.lifecycleScope.launch {
            FormMetaDataBridge.formState.collect { listener(it.toInternal()) }
        }
    }
    // While a form is open, the event is only logged.
    if (oblanor.isFormOpen) return logging("Oblanor.kt", "A form is open already; $eventName shows none.")
    // A null showEventLogic gives null, and a throwing rule lookup is reported to the error
    // listener and also treated as null, so the event ends with a log line instead of an
    // exception.
    val rule = try {
        oblanor.showEventLogic?.ruleToShow(eventName)
    } catch (e: Exception) {
        FormMetaDataBridge.reportError(TypeOfError.FormError("Reading the rules failed: $e"))
        null
    } ?: return logging("Oblanor.kt", "No form for $eventName.")
    // isWebView is a nullable Boolean: only true picks the web view, and null or false fall
    // through to the native form.
    if (rule.isWebView == true) {
        // The flag is set before the form is shown, so an event that arrives meanwhile is turned
        // away by the check above.
        oblanor.isFormOpen = true
        return oblanor.showWebViewForm(eventName, rule.formKey)
    }
    // A form key missing from the deployment becomes a non-fatal Error state for the listener, and
    // isFormOpen stays false.
    val form = DatabaseModule.database.deploymentDao().getForm(rule.formKey)
        ?: return FormMetaDataBridge.setFormState(FormState.Error("Form ${rule.formKey} is not in the deployment", false))
    oblanor.isFormOpen = true
    // The parameters mark a bottom-sheet opening with the success reason, not skipped and with
    // skip code 0.
    oblanor.showFormFragment(
        eventName, rule.formKey, form.toFormData(), form.themeCustom.toTheme(),
        FormParameters(eventName, OpenType.BottomSheet.type, LITERALS.formOpeningSuccessful, rule.formKey, false, 0)
    )
}

fun Oblanor.formDismissAction(postMetrics: PostMetrics) = formClosedCallback(postMetrics)

internal fun showFormFragmentForActivity(
    activity: AppCompatActivity,
    formKey: String,
    eventName: String,
    bitmap: Bitmap?,
    formData: List<FormDataStructure>,
    theme: Theme?,
    formParameters: FormParameters,
    postMetrics: PostMetrics,
    oblanor: Oblanor
) = showFormFragmentForFragment(activity, formKey, eventName, bitmap, formData, theme, formParameters, postMetrics, oblanor)

/** A web form for a web-view rule, else the native form. */
internal fun showFormFragmentForFragment(
    activity: FragmentActivity,
    formKey: String,
    eventName: String,
    bitmap: Bitmap?,
    formData: List<FormDataStructure>,
    theme: Theme?,
    formParameters: FormParameters,
    postMetrics: PostMetrics,
    oblanor: Oblanor
) {
    // Only the fullscreen open type takes the web path; collectEvent passes bottom_sheet, so the
    // forms it opens take the native path.
    if (formParameters.openType == OpenType.Fullscreen.type) {
        return oblanor.showWebForm(activity, formKey, eventName, bitmap, formParameters, postMetrics)
    }
    // A missing theme is replaced by what toTheme returns for no custom theme.
    oblanor.showFormBlock(
        activity.lifecycleScope, formKey, eventName, bitmap, formData, theme ?: null.toTheme(), formParameters, activity, postMetrics
    )
}

/** The web form; its closing and cancelling run the routines for a secondary (web) form. */
private fun Oblanor.showWebForm(
    activity: FragmentActivity,
    formKey: String,
    eventName: String,
    bitmap: Bitmap?,
    formParameters: FormParameters,
    postMetrics: PostMetrics
) {
    // Both callbacks call done first, so the flags are cleared and the next event can open a form
    // even if the routine that follows fails.
    fun done() {
        isFormOpen = false
        isFormRequested = false
    }
    // The closed routine runs on Oblanor.coroutineScope instead of the activity's scope, with
    // metrics marked "closed".
    val closed = WebViewFragment.Action { _, _, _, _ ->
        done()
        Oblanor.coroutineScope.launch { formClosedRoutine(formParameters.metrics("closed"), postMetrics) }
    }
    // The fourth argument is the exception: a non-null one runs the error routine with "error"
    // metrics, and otherwise the cancel routine runs with "canceled" metrics.
    val canceled = WebViewFragment.Action { _, _, _, exception ->
        done()
        Oblanor.coroutineScope.launch {
            if (exception != null) {
                formErrorRoutineFromSecondary(exception, formParameters.metrics("error"), postMetrics)
            } else {
                formCanceledRoutineFromSecondary(formParameters.metrics("canceled"), postMetrics)
            }
        }
    }
    showBottomDialogFragment(
        WebViewFragment.create(formKey, bitmap, eventName, closed, canceled), bottomDialogFragmentLauncher, activity
    )
}
