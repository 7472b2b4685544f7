package com.oblanor.oblanor_android_sdk.ui.stateprovider

import com.oblanor.oblanor_android_sdk.ui.oblanor.TypeOfError
import com.oblanor.oblanor_android_sdk.ui.states.FormState
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** What forms report (their states, errors) and what goes with feedback (metadata, Flutter plugin version). */
internal object FormMetaDataBridge {
    private val states = MutableSharedFlow<FormState>(extraBufferCapacity = 64)
    val formState: SharedFlow<FormState> = states

    private val errorFlow = MutableSharedFlow<TypeOfError>(extraBufferCapacity = 64)
    val errors: SharedFlow<TypeOfError> = errorFlow

    val metaData = ConcurrentHashMap<String, String>()

    private var flutterPluginVersion: String? = null

    fun setFormState(state: FormState) {
        states.tryEmit(state)
    }

    fun reportError(error: TypeOfError) {
        errorFlow.tryEmit(error)
    }

    fun setMetaData(key: String, value: String) {
        metaData[key] = value
    }

    fun removeData(key: String) {
        metaData.remove(key)
    }

    fun removeAllData() = metaData.clear()

    fun setFlutterPluginVersion(pluginVersion: String) {
        flutterPluginVersion = pluginVersion
    }

    /** The metadata sent with feedback, with the Flutter plugin version when the SDK was set up from Flutter. */
    fun metaDataToSend(): Map<String, String> =
        HashMap(metaData).apply { flutterPluginVersion?.let { put("flutterPluginVersion", it) } }
}
