package com.oblanor.oblanor_android_sdk.ui.dialog.fragments.jsinterface

/** What the web form's page calls (as OblanorSDK.<name>) with the event's JSON. */
internal abstract class JSInterface {
    abstract fun formHiddenListener(jsonData: String)
    abstract fun formLoadedListener(jsonData: String)
    abstract fun formRedirectListener(jsonData: String)
    abstract fun formSentListener(jsonData: String)
}
