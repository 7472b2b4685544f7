/*
 * Stores when camera tips were last shown, as a timestamp in the "camera_prefs" settings file,
 * read and written through BaseSettings' loadLong and save.
 */
package nl.cylator.modules.camera

import util.TimeUtils
import nl.cylator.app.settings.BaseSettings

class CameraPrefs : BaseSettings() {
    override val fileName = "camera_prefs"

    fun getTimeOfCameraTipsLastShownInMillis(): Long {
        return loadLong(cameraTipsLastShownKey)
    }

    fun updateCameraTipsLastShown() {
        save(cameraTipsLastShownKey, TimeUtils.nowMillis())
    }

    companion object {
        const val cameraTipsLastShownKey = "camera_tips_last_shown"
    }
}
