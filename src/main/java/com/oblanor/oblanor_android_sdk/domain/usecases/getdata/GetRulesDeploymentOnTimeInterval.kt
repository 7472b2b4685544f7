/*
 * Keeps the stored deployment in step with the server. Each pass reads the current key, fetches
 * the deployment, hands its forms and rules as entities to one replaceDeployment call, then waits
 * refreshInterval seconds. Every failure goes to FormMetaDataBridge.reportError and the loop goes
 * on; it never returns, so only cancelling the calling coroutine stops it.
 */
package com.oblanor.oblanor_android_sdk.domain.usecases.getdata

import android.app.Activity
import com.oblanor.oblanor_android_sdk.core.ex.logging
import com.oblanor.oblanor_android_sdk.core.log.LoggingBridge
import com.oblanor.oblanor_android_sdk.data.network.ResponseSource
import com.oblanor.oblanor_android_sdk.data.network.services.FeedbackService
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import com.oblanor.oblanor_android_sdk.domain.model.toEntity
import com.oblanor.oblanor_android_sdk.ui.oblanor.Oblanor
import com.oblanor.oblanor_android_sdk.ui.oblanor.TypeOfError
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import kotlinx.coroutines.delay

/** While the caller's scope lives: fetch the deployment for Oblanor.deploymentKey, store it, wait the refresh interval. */
internal class GetRulesDeploymentOnTimeInterval {
    private val service = FeedbackService()

    @Suppress("UNUSED_PARAMETER")
    suspend operator fun invoke(activity: Activity, oblanor: Oblanor, console: Boolean) {
        if (console) LoggingBridge.activateLogging()
        while (true) {
            fetchAndStore()
            // refreshInterval counts seconds and is read on each pass: 60 gives a 60000 ms wait.
            delay(oblanor.refreshInterval * 1000L)
        }
    }

    private suspend fun fetchAndStore() {
        // Without a key nothing is fetched; the error is reported and the next pass tries again.
        val key = Oblanor.deploymentKey.value
            ?: return FormMetaDataBridge.reportError(TypeOfError.ServerError("No deployment key: call Oblanor.initialise first."))
        when (val answer = service.getDeployment(key)) {
            is ResponseSource.Error -> FormMetaDataBridge.reportError(
                TypeOfError.ServerError("Getting the deployment failed (${answer.code}): ${answer.message}")
            )
            is ResponseSource.Success -> try {
                val rules = answer.data.rules.orEmpty()
                DatabaseModule.database.deploymentDao().replaceDeployment(
                    answer.data.forms.orEmpty().map { it.toEntity() },
                    rules.map { it.toEntity().copy(isWebView = it.isWebView) }
                )
                logging("GetRulesDeployment", "Stored ${rules.size} rules for $key")
            } catch (e: Exception) {
                // An exception while mapping or storing, such as using the database before it is
                // set up, becomes a FormError instead of ending the loop.
                FormMetaDataBridge.reportError(TypeOfError.FormError("Storing the deployment failed: $e"))
            }
        }
    }
}
