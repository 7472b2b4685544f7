/*
 * Pairs a high and a low legend string, both nullable and defaulting to null.
 */
package com.oblanor.oblanor_android_sdk.domain.model

data class Legend(
    val legendHigh: String? = null,
    val legendLow: String? = null
)
