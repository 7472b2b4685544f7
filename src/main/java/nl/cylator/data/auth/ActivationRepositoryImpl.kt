/*
 * The response is stored first, then its code is exchanged for tokens and those are stored too, in
 * a coroutine on the Main dispatcher; if any step throws, the outcome is Failed, otherwise
 * Activated. DigiD results are parsed against the pending request held in the store and then fed
 * into the same path.
 */
package nl.cylator.data.auth

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import nl.cylator.data.entities.app2app.DigiDApp2AppResult

/**
 * Applies authorization responses to AuthStateStore and exchanges their codes for tokens at the
 * provider; each outcome flows out as an ActivationState.
 */
class ActivationRepositoryImpl(context: Context) : ActivationRepository {
    private val stateStore = AuthStateStore.getInstance(context)
    /**
     * A plain service is built only to read its AppAuth configuration; it is then disposed, and
     * the service kept is a second one made with that configuration.
     */
    private val authorizationService = AuthorizationService(context).let { plain ->
        AuthorizationService(context, plain.createAppAuthConfiguration()).also { plain.dispose() }
    }
    /**
     * SupervisorJob keeps one failing launch from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * replay = 1 lets a collector that subscribes after an outcome still receive the latest one.
     */
    private val activationState = MutableSharedFlow<ActivationState>(replay = 1)

    override fun getActivationState(): Flow<ActivationState> = activationState

    override fun handleAuthResponse(response: AuthorizationResponse?, exception: AuthorizationException?) {
        scope.launch {
            val state = try {
                // The response and exception are stored before any check, so the store records
                // failures as well.
                stateStore.applyAuthResponse(response, exception)
                // Rethrown so that the catch below maps it to Failed.
                if (exception != null) throw exception
                // With no exception, a null response ends in a NullPointerException here, which
                // the catch also turns into Failed.
                val tokens = exchangeTokens(authorizationService, response!!.createTokenExchangeRequest())
                stateStore.applyTokenResponse(tokens, null)
                ActivationState.Activated
            } catch (e: Exception) {
                ActivationState.Failed(e)
            }
            activationState.emit(state)
        }
    }

    override fun handleDigidResult(result: DigiDApp2AppResult) {
        val request = stateStore.authRequest
        if (request == null) {
            // Without a pending request there is nothing to parse against; the Failed state is
            // emitted inside a launch because emit suspends.
            scope.launch { activationState.emit(ActivationState.Failed(IllegalStateException("No authorization request pending"))) }
            return
        }
        // A returnUrl that fails to parse becomes an exception-only call, so the store and the
        // flow see it like a browser error.
        try {
            handleAuthResponse(request.parseAuthorizationResponse(result.returnUrl), null)
        } catch (e: AuthorizationException) {
            handleAuthResponse(null, e)
        }
    }
}
