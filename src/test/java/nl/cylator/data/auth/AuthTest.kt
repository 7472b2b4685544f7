/*
 * Tests the login flow against a StubServer that each test instance starts, because JUnit builds a
 * new instance for every test. setUp points TenantConfig at the server, lets
 * SslSocketFactoryProvider trust its certificate and takes a store freshly read from storage.
 * digidResult fetches a real redirect from the server. activate passes it to an
 * ActivationViewModel. waitFor and await poll until main-looper or background work yields a value.
 * freshStore rebuilds the store to show that state reached storage.
 */
package nl.cylator.data.auth

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import buildsettings.BuildSettings
import config.TenantConfig
import java.lang.ref.WeakReference
import java.net.URL
import java.util.concurrent.CompletableFuture
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationException.AuthorizationRequestErrors.ACCESS_DENIED
import net.openid.appauth.AuthorizationException.GeneralErrors
import net.openid.appauth.TokenResponse
import nl.cylator.data.entities.app2app.DigiDApp2AppResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import security.SslSocketFactoryProvider
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AuthTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = StubServer().start()
    private lateinit var store: AuthStateStore

    @Before
    fun setUp() {
        TenantConfig.providerUrl = server.url("/oidc")
        // This is reset for each test because the socket-factory test turns it off. The trust
        // store lets the custom factory accept the server's certificate.
        BuildSettings.useCustomSocketFactory = true
        SslSocketFactoryProvider.trustStore = server.trustStore()
        SslSocketFactoryProvider.trustStorePassword = StubServer.PASSWORD
        store = freshStore()
    }

    @After
    fun tearDown() = server.stop()

    /** Drops the shared store, so the next one reads this app's storage. */
    private fun freshStore(): AuthStateStore {
        // Puts an empty WeakReference into the private static instanceRef, so getInstance finds no
        // cached store. Renaming that field makes this throw NoSuchFieldException.
        AuthStateStore::class.java.getDeclaredField("instanceRef").apply { isAccessible = true }
            .set(null, WeakReference<AuthStateStore>(null))
        return AuthStateStore.getInstance(app)
    }

    /** Stores a DigiD request and gets its return URL from the stand-in provider's authorize endpoint. */
    private fun digidResult(): DigiDApp2AppResult {
        val request = TenantConfig.serviceConfiguration().buildAuthorizationRequest(AuthFlowType.DigidApp2App)
        store.saveAuthRequest(request)
        val connection = URL(request.toUri().toString()).openConnection() as HttpsURLConnection
        connection.sslSocketFactory = server.trustingContext().socketFactory
        // Redirects are not followed, so the Location header is the provider's redirect URL
        // itself.
        connection.instanceFollowRedirects = false
        return DigiDApp2AppResult(connection.getHeaderField("Location"))
    }

    private fun activate(result: DigiDApp2AppResult?, exception: AuthorizationException? = null): ActivationState {
        val factory = ActivationViewModelFactory(ActivationRepositoryImpl(app))
        val vm = ViewModelProvider(ViewModelStore(), factory)[ActivationViewModel::class.java]
        // The empty observer keeps activationState active, because LiveData built by
        // transformations only updates while it is observed.
        vm.activationState.observeForever {}
        if (result != null) vm.handleDigidResult(result) else vm.handleAuthResponse(null, exception)
        return waitFor { vm.activationState.value }
    }

    private fun <T> waitFor(value: () -> T?): T {
        // Polls at most 1000 times with a 10 ms sleep, so it gives up after roughly ten seconds.
        // Each round first runs the tasks queued on Robolectric's main looper. A null value counts
        // as not ready.
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    private fun <T> await(block: suspend () -> T): T {
        val future = CompletableFuture<Result<T>>()
        // Running the block on its own thread leaves this thread free to idle the main looper.
        // Result turns a null return or an exception into a non-null value, and getOrThrow
        // rethrows the exception here, where assertThrows sees it.
        thread { future.complete(runCatching { runBlocking { block() } }) }
        return waitFor { future.getNow(null) }.getOrThrow()
    }

    @Test
    fun authorizationRequestPerFlowType() {
        // Every flow type is checked, so a new type must meet these rules too.
        for (type in AuthFlowType.values()) {
            val request = TenantConfig.serviceConfiguration().buildAuthorizationRequest(type)
            assertEquals("AppMijnCylator", request.clientId)
            assertEquals("openid offline_access AppserviceCylator MijnCylator", request.scope)
            assertEquals("login", request.prompt)
            assertEquals(if (type == AuthFlowType.Web) "true" else null, request.additionalParameters["inloggenals"])
            assertEquals(if (type == AuthFlowType.Web) "query" else null, request.responseMode)
            assertEquals(if (type == AuthFlowType.DigidApp2App) "yes" else null, request.additionalParameters["app2app"])
        }
    }

    @Test
    fun parseAuthorizationResponseChecksStateAndCode() {
        val request = TenantConfig.serviceConfiguration().buildAuthorizationRequest(AuthFlowType.Digid)
        val url = TenantConfig.getRedirectUri() + "?"
        // A wrong state (x) or a missing code both give ACCESS_DENIED. Their description is the
        // query's error_description, with + read as a space.
        assertEquals("c1", request.parseAuthorizationResponse("${url}code=c1&state=${request.state}&scope=openid").authorizationCode)
        for ((query, description) in listOf("code=c1&state=x&error_description=bad+state" to "bad state",
                "state=${request.state}&error_description=no+code" to "no code")) {
            val e = assertThrows(AuthorizationException::class.java) { request.parseAuthorizationResponse(url + query) }
            assertEquals(ACCESS_DENIED.code, e.code)
            assertEquals(description, e.errorDescription)
        }
    }

    @Test
    fun digidResultActivatesAndPersistsState() {
        val result = digidResult()
        assertEquals(ActivationState.Activated, activate(result))
        val token = store.authState.accessToken!!
        // A store rebuilt from storage must still hold the token. The raw AuthState string must
        // not contain that token verbatim.
        val fresh = freshStore()
        assertTrue(fresh.authState.isAuthorized)
        assertEquals(token, fresh.authState.accessToken)
        assertFalse(app.getSharedPreferences("AuthState", 0).getString("state", "")!!.contains(token))
    }

    @Test
    fun activationFailsOnExceptionOrRefusedCode() {
        val cancelled = GeneralErrors.USER_CANCELED_AUTH_FLOW
        assertEquals(ActivationState.Failed(cancelled), activate(null, cancelled))
        val result = digidResult()
        // This first activation redeems the code. Sending the same result again is refused with
        // invalid_grant.
        activate(result)
        val refused = (activate(result) as ActivationState.Failed).error as AuthorizationException
        assertEquals("invalid_grant", refused.error)
    }

    @Test
    fun tokenRefreshWritesNewTokenAndRefusedRefreshThrows() {
        activate(digidResult())
        val manager = TokenManager.create(app)
        val old = store.authState.accessToken
        manager.requestTokenRefresh()
        val token = await { manager.refreshAccessToken() }
        assertNotEquals(old, token)
        assertEquals(token, freshStore().authState.accessToken)

        // The forged refresh token is unknown to the server, so the next refresh is answered with
        // invalid_grant, and await rethrows it.
        val forged = TokenResponse.Builder(store.authState.createTokenRefreshRequest())
            .setTokenType("Bearer").setAccessToken("forged").setRefreshToken("forged").build()
        store.applyTokenResponse(forged, null)
        manager.requestTokenRefresh()
        val e = assertThrows(AuthorizationException::class.java) { await { manager.refreshAccessToken() } }
        assertEquals("invalid_grant", e.error)
    }

    @Test
    fun customSocketFactorySettingDecidesWhatAppAuthTrusts() {
        val default = HttpsURLConnection.getDefaultSSLSocketFactory()
        // The system context does not trust the server, so the outcome does not depend on a
        // default left by an earlier test. The finally block restores the saved default.
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getDefault().socketFactory)
        try {
            assertEquals(ActivationState.Activated, activate(digidResult()))
            // digidResult has its own trusting factory, so only AppAuth's calls fail, and they
            // fail with NETWORK_ERROR.
            BuildSettings.useCustomSocketFactory = false
            val failed = activate(digidResult()) as ActivationState.Failed
            assertEquals(GeneralErrors.NETWORK_ERROR.code, (failed.error as AuthorizationException).code)
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(default)
        }
    }
}
