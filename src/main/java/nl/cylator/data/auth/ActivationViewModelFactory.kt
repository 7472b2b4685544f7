/*
 * Returns an ActivationViewModel sharing the given repository for whatever class is requested, so
 * it suits only requests for that class.
 */
package nl.cylator.data.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ActivationViewModelFactory(
    private val activationRepository: ActivationRepository
) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ActivationViewModel(activationRepository) as T
    }
}
