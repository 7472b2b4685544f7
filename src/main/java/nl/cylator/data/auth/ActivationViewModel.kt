/*
 * Exposes the repository's activation flow to the UI as LiveData and passes AppAuth and DigiD
 * app-to-app results on to the repository, keeping no state of its own.
 */
package nl.cylator.data.auth

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import nl.cylator.data.entities.app2app.DigiDApp2AppResult

class ActivationViewModel(
    private val activationRepository: ActivationRepository
) : ViewModel() {
    /**
     * Converted once at construction; asLiveData collects the flow only while the LiveData has
     * active observers.
     */
    val activationState = activationRepository.getActivationState().asLiveData()

    fun handleAuthResponse(
        response: AuthorizationResponse?,
        exception: AuthorizationException?
    ) {
        activationRepository.handleAuthResponse(response, exception)
    }

    fun handleDigidResult(
        digidResult: DigiDApp2AppResult
    ) {
        activationRepository.handleDigidResult(digidResult)
    }
}
