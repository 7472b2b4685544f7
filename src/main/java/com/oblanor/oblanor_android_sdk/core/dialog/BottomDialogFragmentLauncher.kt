package com.oblanor.oblanor_android_sdk.core.dialog

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.launch

/** Shows a dialog fragment once its host is resumed, so it is never shown after the host saved its state. */
class BottomDialogFragmentLauncher {
    fun launch(fragment: DialogFragment, activity: FragmentActivity) {
        activity.lifecycleScope.launch {
            activity.withResumed {
                fragment.show(activity.supportFragmentManager, fragment.javaClass.simpleName)
            }
        }
    }
}
