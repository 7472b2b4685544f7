/*
 * The base for settings stores: each subclass names its SharedPreferences file, and values are
 * read and written as strings or longs. The preferences are fetched from the App context on every
 * access, missing keys read as empty text or 0, and saves use apply, which writes asynchronously.
 */
package nl.cylator.app.settings

import android.content.Context
import android.content.SharedPreferences
import nl.cylator.app.App

/**
 * Settings kept in the SharedPreferences named by fileName.
 */
abstract class BaseSettings {
    abstract val fileName: String

    private val preferences: SharedPreferences
        get() = App.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE)

    protected fun loadString(key: String): String = preferences.getString(key, "") ?: ""

    protected fun loadLong(key: String): Long = preferences.getLong(key, 0L)

    protected fun save(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    protected fun save(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }
}
