package com.oblanor.oblanor_android_sdk.data.network

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The SDK's API address, a setting. */
object NetworkSettings {
    @Volatile
    var baseUrl: String = "https://localhost"
}

/** One JSON request; a status outside 2xx or a failed connection is an Error (code -1 when no answer came). */
internal suspend fun httpCall(url: String, body: String? = null): ResponseSource<String> = withContext(Dispatchers.IO) {
    try {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 10_000
        connection.readTimeout = 10_000
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val code = connection.responseCode
        val stream = if (code in 200..299) connection.inputStream else connection.errorStream
        val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
        if (code in 200..299) ResponseSource.Success(text) else ResponseSource.Error(code, text)
    } catch (e: Exception) {
        ResponseSource.Error(-1, e.toString())
    }
}
