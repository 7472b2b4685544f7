/*
 * Runs the same three steps as formCanceledRoutine, in the same order: sets FormCanceled on the
 * bridge, cancels any collecting job, and posts the metrics only if present.
 */
package com.oblanor.oblanor_android_sdk.ui.oblanor

import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics.PostMetrics
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import com.oblanor.oblanor_android_sdk.ui.states.FormState

suspend fun Oblanor.formCanceledRoutineFromSecondary(
    metricsData: MetricsModel?,
    postMetrics: PostMetrics,
) {
    FormMetaDataBridge.setFormState(FormState.FormCanceled)
    Oblanor.collectingJob?.cancel()
    metricsData?.let {
        postMetrics(it)
    }
}
