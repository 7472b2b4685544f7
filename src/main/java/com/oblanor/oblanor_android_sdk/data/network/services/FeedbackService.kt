/*
 * Reaches the SDK's server endpoints under NetworkSettings.baseUrl through httpCall, writing
 * request bodies and parsing answers with the shared gson. Each method passes an Error from
 * httpCall through unchanged and parses only on Success. The screenshot path encodes the bitmap as
 * PNG, then as base64, and keeps just the "token" field of the answer.
 */
package com.oblanor.oblanor_android_sdk.data.network.services

import android.graphics.Bitmap
import android.util.Base64
import com.oblanor.oblanor_android_sdk.data.models.deployment.DeploymentModel
import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.data.models.post.FeedbackPostModel
import com.oblanor.oblanor_android_sdk.data.network.NetworkSettings
import com.oblanor.oblanor_android_sdk.data.network.ResponseSource
import com.oblanor.oblanor_android_sdk.data.network.httpCall
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import java.io.ByteArrayOutputStream
import java.net.URLEncoder

/** The SDK's API: deployments, feedback, metrics and screenshots. */
internal class FeedbackService {
    /**
     * The key is URL-encoded so that spaces or slashes stay inside one path segment; with no body,
     * httpCall sends a GET.
     */
    suspend fun getDeployment(key: String): ResponseSource<DeploymentModel> =
        when (val answer = httpCall("${NetworkSettings.baseUrl}/deployment/${URLEncoder.encode(key, "UTF-8")}")) {
            is ResponseSource.Success -> ResponseSource.Success(DatabaseModule.gson.fromJson(answer.data, DeploymentModel::class.java))
            is ResponseSource.Error -> answer
        }

    suspend fun postFeedback(feedback: FeedbackPostModel) = post("/feedback", feedback)

    suspend fun postMetrics(metrics: MetricsModel) = post("/metrics", metrics)

    /** Posts the screenshot as base64 PNG; answers the token the forms refer to it by. */
    suspend fun postScreenshot(screenshot: Bitmap): ResponseSource<String> {
        // NO_WRAP keeps the base64 on one line, and the quality of 100 makes no difference for
        // lossless PNG.
        val png = ByteArrayOutputStream().also { screenshot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return when (val answer = post("/screenshot", mapOf("image" to Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)))) {
            is ResponseSource.Success -> ResponseSource.Success(
                DatabaseModule.gson.fromJson(answer.data, Map::class.java)["token"].toString()
            )
            is ResponseSource.Error -> answer
        }
    }

    /**
     * A body always makes httpCall send a JSON POST.
     */
    private suspend fun post(path: String, body: Any) =
        httpCall(NetworkSettings.baseUrl + path, DatabaseModule.gson.toJson(body))
}
