/*
 * Supplies fresh access tokens to coroutine callers by running AppAuth's
 * performActionWithFreshTokens on the AuthState shared through AuthStateStore. requestTokenRefresh
 * marks that state stale and persists the flag, so the next refreshAccessToken call makes AppAuth
 * refresh instead of reusing the cached token. A new token is written back through syncAccessToken
 * before it is returned. create builds the AuthorizationService with the same socket factory
 * choice as the AuthSupport helper.
 */
package nl.cylator.data.auth

import android.content.Context
import buildsettings.BuildSettings
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import security.SslSocketFactoryProvider

class TokenManager private constructor(
    private val authorizationService: AuthorizationService,
    private val stateStore: AuthStateStore
) {
    fun requestTokenRefresh() {
        stateStore.markNeedsRefresh()
    }

    suspend fun refreshAccessToken(): String {
        // AppAuth refreshes only when the token has expired or is marked for refresh; otherwise
        // the callback gets the cached token at once.
        return suspendCoroutine { continuation ->
            stateStore.authState.performActionWithFreshTokens(
                authorizationService,
                AuthState.AuthStateAction { accessToken, _, e ->
                    if (accessToken != null) {
                        // A refresh changed the in-memory AuthState, so this persists it; with an
                        // unchanged token nothing is written.
                        stateStore.syncAccessToken()
                        continuation.resume(accessToken)
                    } else {
                        // Without a token the coroutine fails with AppAuth's exception or a
                        // generic OTHER token error, matching exchangeTokens.
                        continuation.resumeWithException(
                            e ?: AuthorizationException.fromOAuthTemplate(
                                AuthorizationException.TokenRequestErrors.OTHER,
                                AuthorizationException.TokenRequestErrors.OTHER.error,
                                "Access token refresh failed.",
                                null
                            )
                        )
                    }
                }
            )
        }
    }

    companion object {
        fun create(context: Context): TokenManager {
            val configuration = createAppAuthConfiguration()
            return TokenManager(
                authorizationService = AuthorizationService(context, configuration),
                stateStore = AuthStateStore.getInstance(context)
            )
        }

        private fun createAppAuthConfiguration(): AppAuthConfiguration {
            return if (BuildSettings.useCustomSocketFactory) {
                AppAuthConfiguration.Builder()
                    .setConnectionBuilder { uri ->
                        ((FirebasePerfUrlConnection.instrument(URL(uri.toString()).openConnection()) as? HttpsURLConnection) ?: throw IllegalStateException()).also {
                            it.sslSocketFactory = SslSocketFactoryProvider.createSocketFactory()
                        }
                    }
                    .build()
            } else {
                AppAuthConfiguration.DEFAULT
            }
        }
    }
}
