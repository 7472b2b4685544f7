/*
 * Builds UpdateViewModel with the given application and repository; create ignores modelClass and
 * returns an UpdateViewModel cast to the requested type.
 */
package nl.cylator.data.updatecheck

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UpdateViewModelFactory(
    private val application: Application,
    private val updateCheckRepository: UpdateCheckRepository
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UpdateViewModel(application, updateCheckRepository) as T
    }
}
