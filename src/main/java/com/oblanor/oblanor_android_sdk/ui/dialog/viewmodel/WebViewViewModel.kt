/*
 * Backs the web form screen. The fragment sets the event name, the form key and an optional
 * screenshot, then calls getWebViewFragmentParameters, which reads the stored form and emits the
 * page address, title and theme, plus a screenshot token when the form asks for one. Page events
 * arrive in setWebViewFormStates, which updates the shared form state or emits on closeForm or
 * cancelForm. The shared flows replay one value, so a fragment that subscribes late or is
 * recreated still gets the last one.
 */
package com.oblanor.oblanor_android_sdk.ui.dialog.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.oblanor.oblanor_android_sdk.core.ex.logging
import com.oblanor.oblanor_android_sdk.data.network.NetworkSettings
import com.oblanor.oblanor_android_sdk.data.network.ResponseSource
import com.oblanor.oblanor_android_sdk.data.network.services.FeedbackService
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import com.oblanor.oblanor_android_sdk.domain.definitions.toTheme
import com.oblanor.oblanor_android_sdk.domain.model.Theme
import com.oblanor.oblanor_android_sdk.ui.dialog.fragments.WebViewFragment
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import com.oblanor.oblanor_android_sdk.ui.states.FormState
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** The web form's data (from the stored form) and what its page reports. */
internal class WebViewViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * What the page or the fragment reports; setWebViewFormStates handles each.
     */
    sealed class FormEvents {
        object Hidden : FormEvents()
        object Opened : FormEvents()
        data class Redirect(val json: String) : FormEvents()
        data class Sent(val json: String) : FormEvents()
        object Cancel : FormEvents()
    }

    val url = MutableSharedFlow<String>(replay = 1)
    val token = MutableSharedFlow<String>(replay = 1)
    val theme = MutableStateFlow<Theme?>(null)
    val title = MutableSharedFlow<String?>(replay = 1)
    /**
     * The extra buffer slot lets the non-suspending tryEmit succeed while a collector is still
     * busy.
     */
    val closeForm = MutableSharedFlow<Boolean>(replay = 1, extraBufferCapacity = 1)
    val cancelForm = MutableSharedFlow<Boolean>(replay = 1, extraBufferCapacity = 1)
    /**
     * Gets any exception from getWebViewFragmentParameters, such as a form key absent from the
     * store.
     */
    val gettingDataException = MutableSharedFlow<Exception?>(replay = 1)

    /** The fragment's closed and cancel callbacks, kept for a fragment recreated on a configuration change. */
    var actions: Pair<WebViewFragment.Action, WebViewFragment.Action>? = null

    /**
     * Becomes true only once the stored form has been read and asks for a screenshot.
     */
    var doSendScreenShot = false
        private set
    var displayHeight = 0
        private set
    private var eventName = ""
    private var formKey = ""
    private var screenshot: Bitmap? = null
    /**
     * Stays 90 unless the stored form gives its own slideHeight.
     */
    private var slideHeight = 90
    /**
     * While true, an Opened event from the page does not report FormOpened.
     */
    private var isWebLoaded = false

    /** Set once the form was closed by hand or cancelled: a later Hidden from the page closes nothing more. */
    private var isClosed = false

    fun setEventName(eventName: String) {
        this.eventName = eventName
    }

    fun setFormKey(formKey: String) {
        this.formKey = formKey
    }

    fun postScreenshotOrNot(bitmap: Bitmap?) {
        screenshot = bitmap
    }

    fun setWebLoaded(loaded: Boolean) {
        isWebLoaded = loaded
    }

    fun setDisplayHeight(height: Int) {
        displayHeight = height
    }

    fun provideSlideHeightPercentage() = slideHeight

    fun cancelManually() {
        isClosed = true
    }

    /** Reads the stored form: its address (host and survey key), title, theme, height, and whether a screenshot goes with it. */
    fun getWebViewFragmentParameters() {
        // Call setFormKey, setEventName and postScreenshotOrNot first: the coroutine reads those
        // fields when it runs.
        viewModelScope.launch {
            try {
                val form = DatabaseModule.database.deploymentDao().getForm(formKey)
                    ?: throw IllegalStateException("Form $formKey is not in the deployment")
                // Only the latest theme is kept; a null themeCustom gives every default from
                // toTheme.
                theme.value = form.themeCustom.toTheme()
                title.emit(form.text)
                slideHeight = form.streamProperties?.slideHeight ?: slideHeight
                doSendScreenShot = form.sendOptions?.screenshot == true
                val address = form.host?.let { "https://$it" } ?: NetworkSettings.baseUrl
                url.emit("$address/form/${form.surveyKey ?: formKey}?event=${Uri.encode(eventName)}")
                // Copied to a local so that the null check still holds across the suspending post.
                val shot = screenshot
                if (doSendScreenShot && shot != null) {
                    val answer = FeedbackService().postScreenshot(shot)
                    // A failed screenshot post emits no token and raises nothing here.
                    if (answer is ResponseSource.Success) token.emit(answer.data)
                }
            } catch (e: Exception) {
                gettingDataException.emit(e)
            }
        }
    }

    fun setWebViewFormStates(event: FormEvents) {
        when (event) {
            FormEvents.Opened -> if (!isWebLoaded) FormMetaDataBridge.setFormState(FormState.FormOpened(formKey))
            is FormEvents.Sent -> FormMetaDataBridge.setFormState(FormState.FormSent(event.json))
            FormEvents.Hidden -> if (!isClosed) {
                isClosed = true
                closeForm.tryEmit(true)
            }
            // Cancel emits nothing; it only keeps a later Hidden from closing the form.
            FormEvents.Cancel -> isClosed = true
            is FormEvents.Redirect -> {
                // The page leaves the form for an address ({"url": ...}): open it, and cancel the form.
                val target = DatabaseModule.gson.fromJson(event.json, Map::class.java)?.get("url")?.toString()
                logging("WebViewViewModel", "Redirect to $target")
                // A missing url opens nothing, but the form is still cancelled.
                target?.let {
                    // FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an
                    // activity, starts it.
                    getApplication<Application>().startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(it)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
                // Marked closed before cancelForm, so a Hidden the page sends while leaving does
                // not also emit closeForm.
                isClosed = true
                cancelForm.tryEmit(true)
            }
        }
    }

    /** A script giving the page the metadata (window.oblanorMetadata), or null when there is none. */
    fun generateMetadataJson(): String? {
        val metaData = FormMetaDataBridge.metaDataToSend()
        // With no metadata, no script is produced.
        if (metaData.isEmpty()) return null
        // Example: metadata {"plan": "pro"} gives window.oblanorMetadata = {"plan":"pro"};
        return "window.oblanorMetadata = ${DatabaseModule.gson.toJson(metaData)};"
    }
}
