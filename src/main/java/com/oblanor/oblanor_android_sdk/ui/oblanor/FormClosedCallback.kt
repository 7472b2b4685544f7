/*
 * Builds the four-argument callback that a MainFormDialogFragment invokes when the form closes. It
 * ignores the fragment, feedback and exception, starts formClosedRoutine on the shared scope, and
 * clears the open and requested flags.
 */
package com.oblanor.oblanor_android_sdk.ui.oblanor

import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.data.models.post.FeedbackPostModel
import com.oblanor.oblanor_android_sdk.domain.usecases.postmetrics.PostMetrics
import com.oblanor.oblanor_android_sdk.ui.dialog.fragments.MainFormDialogFragment
import kotlinx.coroutines.launch

fun Oblanor.formClosedCallback(
    postMetrics: PostMetrics
): (MainFormDialogFragment, FeedbackPostModel?, MetricsModel?, Exception?) -> Unit =
    { _: MainFormDialogFragment, _: FeedbackPostModel?, metricsData: MetricsModel?, _: Exception? ->
        Oblanor.coroutineScope.launch {
            // The routine is launched and not awaited, so the flags below are reset without
            // waiting for it.
            formClosedRoutine(
                metricsData,
                postMetrics
            )
        }
        this.isFormOpen = false
        this.isFormRequested = false
    }
