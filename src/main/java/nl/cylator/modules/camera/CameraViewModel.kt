/*
 * Decides once, at creation, whether the camera tips modal should appear, using the showTips flag
 * and the last-shown time kept in CameraPrefs.
 */
package nl.cylator.modules.camera

import events.Event
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import util.TimeUtils

class CameraViewModel(
    private val cameraPrefs: CameraPrefs,
    private val showTips: Boolean,
) : ViewModel() {
    private val _showTipsModal = MutableLiveData<Event<Unit>>()
    val showTipsModal: LiveData<Event<Unit>> = _showTipsModal

    init {
        if (showTips) {
            handleShowTipsDialog()
        }
    }

    /**
     * Fires only when TimeUtils reports that the stored time is older than 14 days. The current
     * time is then saved, so later checks inside that window stay silent.
     */
    private fun handleShowTipsDialog() {
        if (TimeUtils.isOlderThanDays(
                14,
                cameraPrefs.getTimeOfCameraTipsLastShownInMillis(),
            )
        ) {
            // postValue hands the event to the main thread asynchronously, so observers attached
            // after init still receive it.
            _showTipsModal.postValue(Event(Unit))
            cameraPrefs.updateCameraTipsLastShown()
        }
    }
}
