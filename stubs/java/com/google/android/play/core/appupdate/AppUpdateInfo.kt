// Stand-in for Google Play's AppUpdateInfo: what the store says about an update.
package com.google.android.play.core.appupdate

class AppUpdateInfo internal constructor(
    private val availability: Int,
    private val status: Int,
    private val allowedTypes: Set<Int>
) {
    fun updateAvailability(): Int = availability

    fun installStatus(): Int = status

    fun isUpdateTypeAllowed(appUpdateType: Int): Boolean = appUpdateType in allowedTypes
}
