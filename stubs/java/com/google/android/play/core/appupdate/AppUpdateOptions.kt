// Stand-in for Google Play's AppUpdateOptions: the update type (AppUpdateType) of a flow.
package com.google.android.play.core.appupdate

class AppUpdateOptions private constructor(val appUpdateType: Int) {
    companion object {
        @JvmStatic
        fun defaultOptions(appUpdateType: Int) = AppUpdateOptions(appUpdateType)
    }
}
