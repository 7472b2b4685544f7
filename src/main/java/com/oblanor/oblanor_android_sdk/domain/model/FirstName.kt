/*
 * Wraps one optional placeholder string that defaults to null.
 */
package com.oblanor.oblanor_android_sdk.domain.model

data class FirstName(
    val placeholder: String? = null
)
