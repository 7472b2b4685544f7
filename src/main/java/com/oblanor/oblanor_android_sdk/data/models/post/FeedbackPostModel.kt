package com.oblanor.oblanor_android_sdk.data.models.post

data class FeedbackPostModel(
    val formKey: String,
    val eventName: String?,
    val cartId: String,
    val previewKey: String,
    val language: String,
    val answers: Map<String, Any>,
    val metaData: Map<String, String>,
    /** The token of the screenshot posted with the feedback; none when no screenshot goes with it. */
    val screenToken: String? = null
)
