/*
 * Builds random strings of the given length from ASCII letters and digits.
 */
package com.oblanor.oblanor_android_sdk.core.random

internal object RandomText {
    private val chars = ('a'..'z') + ('A'..'Z') + ('0'..'9')

    fun randomString(length: Int) = (1..length).map { chars.random() }.joinToString("")
}
