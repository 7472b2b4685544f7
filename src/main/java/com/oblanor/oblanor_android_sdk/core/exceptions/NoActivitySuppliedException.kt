/*
 * An unchecked exception that carries only a message string.
 */
package com.oblanor.oblanor_android_sdk.core.exceptions

class NoActivitySuppliedException(message: String) : RuntimeException(message)
