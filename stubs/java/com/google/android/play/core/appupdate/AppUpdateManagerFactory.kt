// Stand-in for Google Play's in-app updates (com.google.android.play:app-update), which need the
// Play Store app that this machine lacks.
package com.google.android.play.core.appupdate

import android.content.Context
import java.util.WeakHashMap

object AppUpdateManagerFactory {
    private val managers = WeakHashMap<Context, AppUpdateManager>()

    /** One manager per app, so a test or run reaches the same one as the app. */
    @JvmStatic
    fun create(context: Context): AppUpdateManager = synchronized(managers) {
        managers.getOrPut(context.applicationContext) { AppUpdateManager() }
    }
}
