package nl.cylator.data.updatecheck

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.a0_2

class UpdateViewModelFactory(
    private val application: Application,
    private val updateCheckRepository: UpdateCheckRepository
) : a0_2.d_2() {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UpdateViewModel(application, updateCheckRepository) as T
    }
}
