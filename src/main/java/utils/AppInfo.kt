package utils

import nl.cylator.app.App

object AppInfo {
    /** The app's version name from its package. */
    fun appVersion(): String {
        val context = App.getContext()
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    }
}
