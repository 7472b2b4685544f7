/*
 * Reports a failed form by publishing an error state built from the exception, then cancels the
 * collecting job and posts any metrics that were gathered.
 */
package com.oblanor.oblanor_android_sdk.ui.oblanor

import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics.PostMetrics
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import com.oblanor.oblanor_android_sdk.ui.states.FormState

suspend fun Oblanor.formErrorRoutine(
    exception: Exception,
    metricsData: MetricsModel?,
    postMetrics: PostMetrics,
) {
    // A null message becomes the text "null" through toString().
    FormMetaDataBridge.setFormState(FormState.Error(exception.message.toString(), true))
    Oblanor.collectingJob?.cancel()
    metricsData?.let {
        postMetrics(it)
    }
}
