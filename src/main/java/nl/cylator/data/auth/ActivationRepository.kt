/*
 * The activation contract: browser authorization responses or DigiD app results go in, and
 * outcomes come out on the flow as Activated or as Failed holding the exception.
 */
package nl.cylator.data.auth

import kotlinx.coroutines.flow.Flow
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import nl.cylator.data.entities.app2app.DigiDApp2AppResult

interface ActivationRepository {
    fun getActivationState(): Flow<ActivationState>

    fun handleAuthResponse(response: AuthorizationResponse?, exception: AuthorizationException?)

    fun handleDigidResult(result: DigiDApp2AppResult)
}

sealed class ActivationState {
    object Activated : ActivationState()

    data class Failed(val error: Exception) : ActivationState()
}
