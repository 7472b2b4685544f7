/*
 * Stores a theme mode string under the THEME_MODE key and turns it into an AppCompatDelegate night
 * mode constant.
 */
package nl.cylator.app.settings

import androidx.appcompat.app.AppCompatDelegate

class ThemeSettings : BaseSettings() {
    override val fileName = "THEME_MODE_SETTINGS"

    private fun readThemeMode(): String = loadString("THEME_MODE")

    fun getThemeModeValue(): Int {
        val themeMode = readThemeMode()
        // Only "light" and "dark" force a mode; any other string follows the system setting.
        return if (themeMode == "light") {
            AppCompatDelegate.MODE_NIGHT_NO
        } else if (themeMode == "dark") {
            AppCompatDelegate.MODE_NIGHT_YES
        } else {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        }
    }

    fun setThemeMode(themeMode: String) {
        save("THEME_MODE", themeMode)
    }

    companion object {
    }
}
