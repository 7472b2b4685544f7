/*
 * Posts one metrics record and reports a failed post as a ServerError with its status code and
 * message; a success is silent.
 */
package com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics

import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.data.network.ResponseSource
import com.oblanor.oblanor_android_sdk.data.network.services.FeedbackService
import com.oblanor.oblanor_android_sdk.ui.oblanor.TypeOfError
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge

class PostMetrics {
    private val service = FeedbackService()

    suspend operator fun invoke(metrics: MetricsModel) {
        val answer = service.postMetrics(metrics)
        // A code of -1 means no answer came at all.
        if (answer is ResponseSource.Error) {
            FormMetaDataBridge.reportError(TypeOfError.ServerError("Posting metrics failed (${answer.code}): ${answer.message}"))
        }
    }
}
