/*
 * Holds one in-memory AppAuth AuthState, loaded from secure preferences at creation and written
 * back as JSON after each change. Mutating calls change the shared authState object in place and
 * then persist it through updateState, so memory and storage match after a successful commit. The
 * pending AuthorizationRequest lives in memory only. Instances come only from getInstance, which
 * shares one through a weak reference, so once it has been collected the next call builds a new
 * store that reloads from storage.
 */
package nl.cylator.data.auth

import android.content.Context
import android.content.SharedPreferences
import java.lang.ref.WeakReference
import logging.Logger
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException
import securestorage.SecurePreferences

class AuthStateStore private constructor(private val preferences: SharedPreferences) {
    /**
     * Loaded during construction, which works because the preferences constructor property is
     * already set by then.
     */
    var authState: AuthState = loadState()
        private set
    var authRequest: AuthorizationRequest? = null
        private set

    /**
     * A missing key and unparseable JSON both yield a fresh, unauthorized AuthState, so callers
     * never get null.
     */
    private fun loadState(): AuthState {
        val jsonString = preferences.getString(AUTH_STATE, null)
        return if (jsonString == null) {
            AuthState()
        } else {
            try {
                AuthState.jsonDeserialize(jsonString)
            } catch (ex: JSONException) {
                Logger.log(ex, "ReadState failed to deserialize stored auth state - discarding")
                AuthState()
            }
        }
    }

    private fun updateState(state: AuthState): AuthState {
        persistState(state)
        authState = state
        return authState
    }

    private fun persistState(authState: AuthState?) {
        val prefEditor = preferences.edit()
        if (authState == null) {
            prefEditor.remove(AUTH_STATE)
        } else {
            prefEditor.putString(AUTH_STATE, authState.jsonSerializeString())
        }
        // commit writes synchronously and reports failure, so a failed write throws instead of
        // leaving storage behind memory.
        if (!prefEditor.commit()) {
            throw IllegalStateException("Failed to write state to shared prefs")
        }
    }

    fun resetState() {
        persistState(null)
        authState = loadState()
    }

    fun clearAuthRequest() {
        authRequest = null
    }

    fun saveAuthRequest(request: AuthorizationRequest) {
        authRequest = request
    }

    fun markNeedsRefresh() {
        authState.setNeedsTokenRefresh(true)
        // The flag makes performActionWithFreshTokens refresh on its next use; persisting keeps it
        // across a restart.
        updateState(authState)
    }

    fun applyAuthResponse(response: AuthorizationResponse?, exception: AuthorizationException?): AuthState {
        authState.update(response, exception)
        return updateState(authState)
    }

    fun syncAccessToken() {
        val loadedState = loadState()
        // Writes only when the in-memory access token differs from the stored one, as after
        // AppAuth refreshed tokens inside performActionWithFreshTokens.
        if (authState.accessToken != loadedState.accessToken) {
            updateState(authState)
        }
    }

    fun applyTokenResponse(response: TokenResponse?, exception: AuthorizationException?): AuthState {
        authState.update(response, exception)
        return updateState(authState)
    }

    companion object {
        private const val AUTH_STATE = "state"
        private var instanceRef = WeakReference<AuthStateStore>(null)

        @JvmStatic
        fun getInstance(context: Context): AuthStateStore {
            var instance = instanceRef.get()
            if (instance == null) {
                instance = AuthStateStore(
                    SecurePreferences.builder(context, "AuthState").withContext(context).build()
                )
                instanceRef = WeakReference(instance)
            }
            return instance
        }
    }
}
