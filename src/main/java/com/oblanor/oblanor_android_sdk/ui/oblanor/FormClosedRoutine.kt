/*
 * Records FormClosed on the bridge, cancels the shared collecting job if one exists, and posts the
 * metrics only when they are non-null; it differs from the cancel routine only in the state it
 * sets.
 */
package com.oblanor.oblanor_android_sdk.ui.oblanor

import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics.PostMetrics
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import com.oblanor.oblanor_android_sdk.ui.states.FormState

suspend fun Oblanor.formClosedRoutine(
    metricsData: MetricsModel?,
    postMetrics: PostMetrics,
) {
    FormMetaDataBridge.setFormState(FormState.FormClosed)
    Oblanor.collectingJob?.cancel()
    metricsData?.let {
        postMetrics(it)
    }
}
