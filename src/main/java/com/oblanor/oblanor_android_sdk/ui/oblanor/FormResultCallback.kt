/*
 * Builds the result callback for the main form dialog. It clears the open and requested flags
 * first, then launches formErrorRoutine on the shared scope when an exception is passed, and
 * formCanceledRoutine otherwise.
 */
package com.oblanor.oblanor_android_sdk.ui.oblanor

import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.data.models.post.FeedbackPostModel
import com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics.PostMetrics
import com.oblanor.oblanor_android_sdk.ui.dialog.fragments.MainFormDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun Oblanor.formResultCallback(
    scope: CoroutineScope,
    postMetrics: PostMetrics
): ((MainFormDialogFragment, FeedbackPostModel?, MetricsModel?, Exception?) -> Unit) =
    callback@{ _: MainFormDialogFragment, _: FeedbackPostModel?, metricsData: MetricsModel?, exception: Exception? ->
        isFormOpen = false
        isFormRequested = false
        exception?.let {
            Oblanor.coroutineScope.launch {
                formErrorRoutine(
                    it,
                    metricsData,
                    postMetrics
                )
            }.let {
                // This early return stops the canceled routine from also being launched after an
                // error, so exactly one routine runs per call.
                return@callback
            }
        }
        // This is reached only when the exception is null.
        Oblanor.coroutineScope.launch {
            formCanceledRoutine(
                metricsData,
                postMetrics
            )
        }
    }
