/*
 * Holds a language's value, label and country code; each is nullable and defaults to null.
 */
package com.oblanor.oblanor_android_sdk.domain.model

data class Language(
    val value: String? = null,
    val label: String? = null,
    val countryCode: String? = null
)
