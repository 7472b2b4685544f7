// Stand-in for Google Play's InstallStateUpdatedListener.
package com.google.android.play.core.install

fun interface InstallStateUpdatedListener {
    fun onStateUpdate(state: InstallState)
}
