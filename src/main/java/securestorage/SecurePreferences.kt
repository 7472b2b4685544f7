/*
 * Wraps a SharedPreferences so that values pass through AES/GCM on the way in and on the way out.
 * The Editor writes every string, number and boolean as encrypted text, and the getters decrypt
 * and parse it back. Keys are stored as given, and calls that are not overridden, such as contains
 * or change listeners, go straight to the underlying file. The Builder loads the key from its
 * companion file, or creates and stores one, before it builds the wrapper.
 */
package securestorage

import android.content.Context
import android.content.SharedPreferences
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * SharedPreferences whose values are stored encrypted with AES/GCM. Every value is kept as an
 * encrypted string; the key lives beside them in the preferences file "<name>.key".
 */
class SecurePreferences private constructor(
    private val preferences: SharedPreferences,
    private val key: SecretKey
) : SharedPreferences by preferences {

    private fun encrypt(value: String): String {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        // Each call uses a fresh IV taken from the cipher and writes it in front of the
        // ciphertext, to which doFinal adds the GCM tag, so the same value encrypts differently
        // every time.
        return Base64.getEncoder().encodeToString(cipher.iv + cipher.doFinal(value.toByteArray()))
    }

    private fun decrypt(stored: String): String {
        val bytes = Base64.getDecoder().decode(stored)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The first IV_SIZE bytes are read back as the IV, and doFinal checks the 128-bit tag, so
        // a value changed in the file, or written with another key, throws instead of returning
        // text.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE))
    }

    /**
     * Decrypts every entry, expecting each to be a string or a string set, which is all the Editor
     * writes.
     */
    override fun getAll(): Map<String, *> = preferences.all.mapValues { (_, value) ->
        if (value is String) decrypt(value) else (value as Set<*>).mapTo(HashSet()) { decrypt(it as String) }
    }

    /**
     * Reads with a null default so that only stored values are decrypted; defValue itself is
     * returned as given.
     */
    override fun getString(key: String?, defValue: String?): String? =
        preferences.getString(key, null)?.let(::decrypt) ?: defValue

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? =
        preferences.getStringSet(key, null)?.mapTo(HashSet(), ::decrypt) ?: defValues

    /**
     * Numbers and booleans are stored as encrypted text, e.g. putInt(k, 42) stores encrypt("42"),
     * and getInt decrypts "42" and parses 42; a missing key gives defValue.
     */
    override fun getInt(key: String?, defValue: Int): Int = getString(key, null)?.toInt() ?: defValue

    override fun getLong(key: String?, defValue: Long): Long = getString(key, null)?.toLong() ?: defValue

    override fun getFloat(key: String?, defValue: Float): Float = getString(key, null)?.toFloat() ?: defValue

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = getString(key, null)?.toBoolean() ?: defValue

    override fun edit(): SharedPreferences.Editor = Editor(preferences.edit())

    private inner class Editor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor by editor {
        // Returning the wrapper keeps chained calls on it, so every put in a chain is encrypted.
        override fun putString(key: String?, value: String?) = also { editor.putString(key, value?.let(::encrypt)) }

        override fun putStringSet(key: String?, values: MutableSet<String>?) =
            also { editor.putStringSet(key, values?.mapTo(HashSet(), ::encrypt)) }

        override fun putInt(key: String?, value: Int) = putString(key, value.toString())

        override fun putLong(key: String?, value: Long) = putString(key, value.toString())

        override fun putFloat(key: String?, value: Float) = putString(key, value.toString())

        override fun putBoolean(key: String?, value: Boolean) = putString(key, value.toString())

        // Overridden only so that they return the wrapper instead of the inner editor; then
        // edit().clear().putString(...) still encrypts.
        override fun remove(key: String?) = also { editor.remove(key) }

        override fun clear() = also { editor.clear() }
    }

    class Builder(private var context: Context, private val name: String) {
        /**
         * Replaces the context that build uses for both preferences files.
         */
        fun withContext(context: Context) = also { this.context = context }

        fun build(): SharedPreferences {
            val keyStore = context.getSharedPreferences("$name.key", Context.MODE_PRIVATE)
            val stored = keyStore.getString("key", null)
            val key = if (stored != null) {
                SecretKeySpec(Base64.getDecoder().decode(stored), "AES")
            } else {
                // With no stored key, a 256-bit AES key is generated and saved with commit, which
                // writes synchronously, before any value is encrypted with it; otherwise the next
                // build would create a different key and could not decrypt earlier values.
                KeyGenerator.getInstance("AES").apply { init(256) }.generateKey().also {
                    keyStore.edit().putString("key", Base64.getEncoder().encodeToString(it.encoded)).commit()
                }
            }
            return SecurePreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE), key)
        }
    }

    companion object {
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        /**
         * The number of bytes at the start of each stored value that decrypt reads as the IV.
         */
        private const val IV_SIZE = 12

        fun builder(context: Context, name: String) = Builder(context, name)
    }
}
