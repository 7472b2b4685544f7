/*
 * Small view helpers for the SDK: screenshotting a window after layout, showing dialog fragments
 * through BottomDialogFragmentLauncher, and collecting flows within a fragment's view lifecycle. A
 * further helper reports keyboard insets. Failures in the screenshot and collector paths are
 * caught and passed to logging, which writes only after LoggingBridge is activated.
 */
package com.oblanor.oblanor_android_sdk.core.ex

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.Window
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.oblanor.oblanor_android_sdk.core.dialog.BottomDialogFragmentLauncher
import com.oblanor.oblanor_android_sdk.core.pixelcopy.PixelCopyUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

enum class ViewTypeMeasuringEvent { Root }

/** Once the window's views are laid out, takes a screenshot of it; the bitmap is null when that fails. */
internal fun onViewDraw(window: Window, onDrawn: (Bitmap?) -> Unit) {
    // Posting to the decor view defers the copy until after the pending layout pass.
    window.decorView.post {
        try {
            PixelCopyUtils.getViewBitmap(window) {
                // Any PixelCopy event other than OnCopySuccess gives null.
                onDrawn((it as? PixelCopyUtils.PixelCopyEvents.OnCopySuccess)?.bitmap)
            }
        } catch (e: Exception) {
            logging("onViewDraw", "No screenshot: $e")
            // The caller still gets an answer, null, when getViewBitmap throws.
            onDrawn(null)
        }
    }
}

internal fun showBottomDialogFragment(
    fragment: DialogFragment,
    bottomDialogFragmentLauncher: BottomDialogFragmentLauncher,
    activity: FragmentActivity
) = bottomDialogFragmentLauncher.launch(fragment, activity)

/** Collects the flow while the fragment's view lives; a failing action is logged, not thrown. */
internal fun <T> Fragment.collectLatestSafe(flow: Flow<T>, action: suspend (T) -> Unit) {
    // The view lifecycle scope is cancelled when the view is destroyed, so collection ends then;
    // without a view, viewLifecycleOwner throws.
    viewLifecycleOwner.lifecycleScope.launch {
        flow.collectLatest {
            try {
                action(it)
            } catch (e: Exception) {
                // Catching here keeps the collector running after one value fails.
                logging("collectLatestSafe", "Collector failed: $e")
            }
        }
    }
}

internal fun Context.getColorResource(id: Int) = ContextCompat.getColor(this, id)

internal fun Activity.getDeviceScreenHeightSize() = resources.displayMetrics.heightPixels

internal fun View.gone() {
    visibility = View.GONE
}

internal fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Integer arithmetic that multiplies first: percentOf(30, 1920) is 57600 / 100 = 576, and any
 * fraction is dropped.
 */
internal fun percentOf(percent: Int, total: Int) = total * percent / 100

/** Reports whether the keyboard is open, its height, and the height left for the view it measures. */
internal fun View?.setOnWindowInsetsListener(
    type: ViewTypeMeasuringEvent,
    listener: (isKeyboardOpen: Boolean, keyboardHeight: Int, viewPort: Int) -> Unit
) {
    // A null view gets no listener.
    this ?: return
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        val keyboard = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        // Root is the only enum value, so the root view's height is what gets measured.
        val measured = if (type == ViewTypeMeasuringEvent.Root) view.rootView else view
        // viewPort is the measured height less the keyboard inset, so a root of 2000 with an 800
        // keyboard gives 1200; with the keyboard closed the inset is 0.
        listener(insets.isVisible(WindowInsetsCompat.Type.ime()), keyboard, measured.height - keyboard)
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
}
