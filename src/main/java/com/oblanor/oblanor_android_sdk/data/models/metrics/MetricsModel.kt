package com.oblanor.oblanor_android_sdk.data.models.metrics

/** What happened to a form: action is "sent", "closed", "canceled" or "error". */
data class MetricsModel(
    val formKey: String,
    val eventName: String?,
    val openType: String?,
    val reason: String?,
    val isFormSkipped: Boolean,
    val skipCode: Int,
    val action: String,
    val timestamp: String
)
