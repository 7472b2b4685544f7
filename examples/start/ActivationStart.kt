/*
 * Runs one activation through ActivationViewModel against a local StubServer, after the provider
 * URL and trust store are pointed at that server. An authorization request is built and saved in
 * AuthStateStore, and the server's authorize redirect supplies the return URL. Each
 * ActivationState the view model emits is recorded in states and printed, and runUntil waits on
 * the size of that list. The two handleDigidResult calls therefore have to stay in this order.
 * Once activation is done, TokenManager refreshes the access token off the main thread, and the
 * new token is compared with the one held before.
 */
package start

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import buildsettings.BuildSettings
import config.TenantConfig
import java.net.URL
import java.util.concurrent.CompletableFuture
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthorizationException
import nl.cylator.data.auth.ActivationRepositoryImpl
import nl.cylator.data.auth.ActivationState
import nl.cylator.data.auth.ActivationViewModel
import nl.cylator.data.auth.ActivationViewModelFactory
import nl.cylator.data.auth.AuthFlowType
import nl.cylator.data.auth.AuthStateStore
import nl.cylator.data.auth.TokenManager
import nl.cylator.data.auth.buildAuthorizationRequest
import nl.cylator.data.entities.app2app.DigiDApp2AppResult
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import security.SslSocketFactoryProvider
import stubserver.StubServer

/**
 * Activation as the Flutter login screen and the DigiD app drive it, against the stand-in provider: a DigiD
 * app-to-app request, a return URL whose state was altered, then the real one; then a token refresh.
 */
@RunWith(RobolectricTestRunner::class)
class ActivationStart {
    @Test
    fun start() {
        // The provider URL, the trust store and its password all come from this one server, so
        // they have to be set before any auth call opens a connection.
        val server = StubServer().start()
        TenantConfig.providerUrl = server.url("/oidc")
        BuildSettings.useCustomSocketFactory = true
        SslSocketFactoryProvider.trustStore = server.trustStore()
        SslSocketFactoryProvider.trustStorePassword = StubServer.PASSWORD
        val context = RuntimeEnvironment.getApplication()
        val store = AuthStateStore.getInstance(context)
        val factory = ActivationViewModelFactory(ActivationRepositoryImpl(context))
        val viewModel = ViewModelProvider(ViewModelStore(), factory)[ActivationViewModel::class.java]
        val states = mutableListOf<ActivationState>()
        // observeForever needs no lifecycle owner, and the growing states list is how runUntil
        // below tells that each result has been handled.
        viewModel.activationState.observeForever {
            states += it
            val error = (it as? ActivationState.Failed)?.error
            println("activation state: " + if (error == null) "activated" else "failed: ${(error as? AuthorizationException)?.errorDescription ?: error}")
        }

        // The login screen's part: the DigiD app-to-app request, kept until the DigiD app returns.
        val request = TenantConfig.serviceConfiguration().buildAuthorizationRequest(AuthFlowType.DigidApp2App)
        store.saveAuthRequest(request)
        // The DigiD app's part: the stand-in provider's authorize endpoint; its redirect is the return URL.
        val connection = URL(request.toUri().toString()).openConnection() as HttpsURLConnection
        connection.sslSocketFactory = server.trustingContext().socketFactory
        // Redirects are not followed, so the Location header, which carries the state parameter,
        // can be read as it comes back from the authorize endpoint.
        connection.instanceFollowRedirects = false
        val returnUrl = connection.getHeaderField("Location")

        // Inserting "altered" right after "state=" changes only the state value, so state=abc
        // becomes state=alteredabc; the first emitted state is the answer to this URL.
        viewModel.handleDigidResult(DigiDApp2AppResult(returnUrl.replace("state=", "state=altered")))
        runUntil { states.size == 1 }
        // The untouched return URL is handled second, and the observer prints this second state as
        // activated or failed.
        viewModel.handleDigidResult(DigiDApp2AppResult(returnUrl))
        runUntil { states.size == 2 }

        val tokenManager = TokenManager.create(context)
        val before = store.authState.accessToken
        tokenManager.requestTokenRefresh()
        // refreshAccessToken is a suspend call, so runBlocking runs it on a pool thread; the test
        // thread stays free for runUntil to keep idling the main looper while it waits.
        val refreshed = CompletableFuture.supplyAsync { runBlocking { tokenManager.refreshAccessToken() } }
        runUntil { refreshed.isDone }
        // Prints true when the refreshed token differs from the access token read before the
        // refresh.
        println("token changed after refresh: ${refreshed.get() != before}")
        server.stop()
    }
}
