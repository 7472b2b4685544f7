/*
 * Mirrors formErrorRoutine step for step: it sets an Error state from the exception message with
 * the flag true, cancels any collecting job, then posts the metrics if present.
 */
package com.oblanor.oblanor_android_sdk.ui.oblanor

import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics.PostMetrics
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import com.oblanor.oblanor_android_sdk.ui.states.FormState

suspend fun Oblanor.formErrorRoutineFromSecondary(
    exception: Exception,
    metricsData: MetricsModel?,
    postMetrics: PostMetrics,
) {
    FormMetaDataBridge.setFormState(FormState.Error(exception.message.toString(), true))
    Oblanor.collectingJob?.cancel()
    metricsData?.let {
        postMetrics(it)
    }
}
