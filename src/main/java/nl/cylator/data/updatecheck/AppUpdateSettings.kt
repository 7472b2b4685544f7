package nl.cylator.data.updatecheck

import nl.cylator.app.settings.BaseSettings
import util.TimeUtils

class AppUpdateSettings : BaseSettings() {

    companion object {
        private const val FILE_NAME = "APP_UPDATE_SETTINGS"

        private const val OPTIONAL_UPDATE_LAST_SHOWN = "OPTIONAL_UPDATE_LAST_SHOWN"
    }

    override val fileName: String = FILE_NAME

    fun getOptionalUpdateLastShown(): Long {
        return loadLong(OPTIONAL_UPDATE_LAST_SHOWN)
    }

    /**
     * Stores the current time from TimeUtils.nowMillis(), so a later check can count days since the
     * prompt.
     */
    fun markOptionalUpdateShown() {
        save(OPTIONAL_UPDATE_LAST_SHOWN, TimeUtils.nowMillis())
    }
}
