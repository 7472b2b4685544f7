package config

import android.net.Uri
import net.openid.appauth.AuthorizationServiceConfiguration

/** The tenant's sign-in settings; the start and tests point providerUrl at the stand-in server. */
object TenantConfig {
    var tenant = "Cylator"
    var redirect = "nl.cylator:/oauth2redirect"
    var providerUrl = "https://localhost/oidc"

    fun getTenantId(): String = tenant

    fun getRedirectUri(): String = redirect

    /** The OpenID provider's authorization and token endpoints. */
    fun serviceConfiguration() = AuthorizationServiceConfiguration(
        Uri.parse("$providerUrl/authorize"),
        Uri.parse("$providerUrl/token")
    )
}
