/*
 * Asks the backend whether the app should update, over a blocking HttpURLConnection whose body and
 * reply are converted with Gson.
 */
package di

import com.google.gson.Gson
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.cylator.data.entities.shouldupdateapp.ShouldUpdateAppBody
import nl.cylator.data.entities.shouldupdateapp.ShouldUpdateAppResponse

/**
 * The backend's update advice: POST {backendUrl}/shouldUpdateApp with the app's version as JSON.
 */
class UpdateService {
    private val gson = Gson()

    /**
     * Runs on Dispatchers.IO, so the blocking connection stays off the caller's thread.
     */
    suspend fun shouldUpdateApp(body: ShouldUpdateAppBody): ShouldUpdateAppResponse = withContext(Dispatchers.IO) {
        val connection = URL(ServiceLocator.backendUrl + "/shouldUpdateApp").openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            connection.outputStream.use { it.write(gson.toJson(body).toByteArray()) }
            // Any status other than 200 becomes an IOException carrying the code, and the reply
            // body is then not read.
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("shouldUpdateApp answered HTTP ${connection.responseCode}")
            }
            connection.inputStream.reader().use { gson.fromJson(it, ShouldUpdateAppResponse::class.java) }
        } finally {
            // The connection is released after success and after every exception alike.
            connection.disconnect()
        }
    }
}
