/*
 * Checks an email address against a validation endpoint built from a given host, and reduces the
 * service response to true or false.
 */
package com.oblanor.oblanor_android_sdk.domain.usecases.validations

import com.oblanor.oblanor_android_sdk.data.network.ResponseSource
import com.oblanor.oblanor_android_sdk.data.network.services.ValidationsService

class ValidateEmail {
    private val validationService = ValidationsService()

    /**
     * Success gives true and Error gives false, whatever the response carries.
     */
    suspend operator fun invoke(domain: String, email: String): Boolean {
        val url = "https://$domain/survey/public/validate-business-email"
        return when (validationService.validateEmail(url, email)) {
            is ResponseSource.Error   -> false
            is ResponseSource.Success -> true
        }
    }
}
