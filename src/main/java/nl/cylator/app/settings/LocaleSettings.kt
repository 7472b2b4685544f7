/*
 * Stores a language code under the LOCALE key and turns it back into a Locale: "en" gives English,
 * while "nl" and any other stored value give Dutch.
 */
package nl.cylator.app.settings

import java.util.Locale

class LocaleSettings : BaseSettings() {
    override val fileName = "LOCALE_SETTINGS"

    private fun readLocale(): String = loadString("LOCALE")
    fun getLocale(): Locale {
        val localeValue = readLocale()

        return if (localeValue == "en") {
            Locale.forLanguageTag("en")
        } else if (localeValue == "nl") {
            Locale.forLanguageTag("nl")
        } else {
            Locale.forLanguageTag("nl")
        }
    }

    fun setLocale(locale: String) {
        save("LOCALE", locale)
    }

    companion object {}
}
