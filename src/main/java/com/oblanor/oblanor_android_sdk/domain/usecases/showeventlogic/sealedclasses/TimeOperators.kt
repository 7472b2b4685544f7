/*
 * Four singleton time comparison cases, plus a shared table that maps text keys to those cases.
 */
package com.oblanor.oblanor_android_sdk.domain.usecases.showeventlogic.sealedclasses

sealed class TimeOperators {
    object After : TimeOperators()
    object Before : TimeOperators()
    object Exactly : TimeOperators()
    object Between : TimeOperators()

    companion object {
        /**
         * Keys are case-sensitive, so an unknown or differently cased key gives null from get.
         */
        val map: HashMap<String, TimeOperators> = hashMapOf(
            "later" to After,
            "earlier" to Before,
            "exactly" to Exactly,
            "between" to Between
        )
    }
}
