/*
 * Marks the form as canceled on the bridge, cancels the shared collecting job if one exists, then
 * posts the metrics through the given use case only when they are non-null.
 */
package com.oblanor.oblanor_android_sdk.ui.oblanor

import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics.PostMetrics
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import com.oblanor.oblanor_android_sdk.ui.states.FormState

suspend fun Oblanor.formCanceledRoutine(
    metricsData: MetricsModel?,
    postMetrics: PostMetrics,
) {
    FormMetaDataBridge.setFormState(FormState.FormCanceled)
    Oblanor.collectingJob?.cancel()
    metricsData?.let {
        postMetrics(it)
    }
}
