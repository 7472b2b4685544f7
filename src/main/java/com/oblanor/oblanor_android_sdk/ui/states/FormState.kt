/*
 * The states a form reports through FormMetaDataBridge; opened, sent and error carry a value,
 * while closed and canceled carry none.
 */
package com.oblanor.oblanor_android_sdk.ui.states

sealed class FormState {
    data class FormOpened(val formKey: String) : FormState()

    /** feedback: what was sent, as JSON. */
    data class FormSent(val feedback: String) : FormState()
    object FormClosed : FormState()
    object FormCanceled : FormState()
    data class Error(val message: String, val isFatal: Boolean) : FormState()
}
