/*
 * A call's outcome: its data, or an error code with message.
 */
package com.oblanor.oblanor_android_sdk.data.network

sealed class ResponseSource<out T> {
    data class Success<T>(val data: T) : ResponseSource<T>()
    data class Error(val code: Int, val message: String) : ResponseSource<Nothing>()
}
