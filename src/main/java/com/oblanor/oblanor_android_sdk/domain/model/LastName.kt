/*
 * Holds one nullable placeholder string, which is null unless given.
 */
package com.oblanor.oblanor_android_sdk.domain.model

data class LastName(
    val placeholder: String? = null
)
