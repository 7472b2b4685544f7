package com.oblanor.oblanor_android_sdk.data.network.services

import R5.DatabaseModule
import com.oblanor.oblanor_android_sdk.data.network.httpCall

internal class ValidationsService {
    suspend fun validateEmail(url: String, email: String) =
        httpCall(url, DatabaseModule.gson.toJson(mapOf("email" to email)))
}
