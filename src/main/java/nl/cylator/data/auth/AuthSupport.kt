/*
 * Wraps AppAuth for this app: an HTTP configuration for the authorization service, a
 * tenant-specific authorization request, manual parsing of a redirect URL into an
 * AuthorizationResponse, and a suspending token exchange. The request built here carries the state
 * value that parseAuthorizationResponse later compares with the redirect, so both must use the
 * same AuthorizationRequest. exchangeTokens turns AppAuth's callback into a coroutine that resumes
 * once, with either the response or an exception.
 */
package nl.cylator.data.auth

import android.net.Uri
import buildsettings.BuildSettings
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import config.TenantConfig
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.TokenRequest
import net.openid.appauth.TokenResponse
import security.SslSocketFactoryProvider

/**
 * Built from the tenant id when the file's top-level code first runs, then reused by every
 * request.
 */
private val clientId = "AppMijn" + TenantConfig.getTenantId()

fun AuthorizationService.createAppAuthConfiguration(): AppAuthConfiguration {
    // When enabled, AppAuth connections use the app's own SSL socket factory
    return if (BuildSettings.useCustomSocketFactory) {
        AppAuthConfiguration.Builder()
            .setConnectionBuilder { uri ->
                val connection = (FirebasePerfUrlConnection.instrument(URL(uri.toString()).openConnection()) as? HttpsURLConnection) ?: throw IllegalStateException()
                connection.sslSocketFactory = SslSocketFactoryProvider.createSocketFactory()
                connection
            }
            .build()
    } else {
        AppAuthConfiguration.DEFAULT
    }
}

fun AuthorizationServiceConfiguration.buildAuthorizationRequest(
    authorizationType: AuthFlowType
): AuthorizationRequest {
    val tenantId = TenantConfig.getTenantId()
    val builder = AuthorizationRequest.Builder(
        this,
        clientId,
        "code",
        Uri.parse(TenantConfig.getRedirectUri())
    )
        .setScope("openid offline_access Appservice$tenantId Mijn$tenantId")
        .setPrompt("login")
    // Web adds the inloggenals parameter and asks for query response mode, DigidApp2App adds the
    // app2app parameter, and Digid keeps the builder defaults.
    when (authorizationType) {
        AuthFlowType.Web -> {
            builder.setAdditionalParameters(mapOf("inloggenals" to "true"))
            builder.setResponseMode("query")
        }
        AuthFlowType.DigidApp2App -> {
            builder.setAdditionalParameters(mapOf("app2app" to "yes"))
        }
        AuthFlowType.Digid -> { /* no-op */ }
    }
    return builder.build()
}

fun AuthorizationRequest.parseAuthorizationResponse(
    returnUrl: String
): AuthorizationResponse {
    val uri = Uri.parse(returnUrl)
    // Each parameter name maps to its first value, so a name repeated in the URL keeps only its
    // first occurrence.
    val parameters = uri.queryParameterNames.associateWith { uri.getQueryParameter(it)!! }
    // A redirect whose state differs from the request's, or that lacks a code, fails as
    // ACCESS_DENIED with the server's error_description when present; for example
    // ?state=abc&error=x against a request with state abc still fails because code is missing.
    if (state != parameters["state"] || !parameters.containsKey("code")) {
        throw AuthorizationException.fromOAuthTemplate(
            AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED,
            AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED.error,
            parameters["error_description"] ?: "ACCES_DENIED without error description",
            null
        )
    }
    val additionalParameters = mutableMapOf<String, String>()
    for ((key, value) in parameters.entries) {
        // These three go to their own builder fields, so every other parameter is passed through
        // as an additional parameter.
        if (key !in listOf("code", "scope", "state")) {
            additionalParameters[key] = value
        }
    }
    return AuthorizationResponse.Builder(this)
        .setAuthorizationCode(parameters["code"])
        .setScope(parameters["scope"])
        .setState(parameters["state"])
        .setAdditionalParameters(additionalParameters)
        .build()
}

suspend fun exchangeTokens(
    service: AuthorizationService,
    request: TokenRequest
): TokenResponse {
    return suspendCoroutine { continuation ->
        service.performTokenRequest(request, object : AuthorizationService.TokenResponseCallback {
            override fun onTokenRequestCompleted(
                response: TokenResponse?,
                e: AuthorizationException?
            ) {
                // A null response resumes with AppAuth's exception, or a generic OTHER token error
                // when AppAuth gave none, so each callback resumes the coroutine exactly once.
                if (response != null) {
                    continuation.resume(response)
                } else {
                    continuation.resumeWithException(
                        e ?: AuthorizationException.fromOAuthTemplate(
                            AuthorizationException.TokenRequestErrors.OTHER,
                            AuthorizationException.TokenRequestErrors.OTHER.error,
                            "Exchange tokens failed.",
                            null
                        )
                    )
                }
            }
        })
    }
}
