/*
 * Groups an optional LastName and FirstName; either may be left null.
 */
package com.oblanor.oblanor_android_sdk.domain.model

data class NameSubElements(
    val lastname: LastName? = null,
    val firstname: FirstName? = null
)
