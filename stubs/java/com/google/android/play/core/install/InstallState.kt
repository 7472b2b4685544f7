// Stand-in for Google Play's InstallState: an update's install status.
package com.google.android.play.core.install

class InstallState(private val status: Int) {
    fun installStatus(): Int = status
}
