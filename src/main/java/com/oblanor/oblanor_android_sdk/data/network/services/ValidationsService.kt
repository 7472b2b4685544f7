/*
 * Posts {"email": email} as JSON to the caller's full URL and returns httpCall's unparsed outcome.
 */
package com.oblanor.oblanor_android_sdk.data.network.services

import com.oblanor.oblanor_android_sdk.data.network.httpCall
import com.oblanor.oblanor_android_sdk.di.DatabaseModule

internal class ValidationsService {
    suspend fun validateEmail(url: String, email: String) =
        httpCall(url, DatabaseModule.gson.toJson(mapOf("email" to email)))
}
