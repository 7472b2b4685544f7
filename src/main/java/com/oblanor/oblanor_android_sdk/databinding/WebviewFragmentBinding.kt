/*
 * Inflates the webview_fragment layout and passes its root and five child views, each found by id,
 * to the private constructor, so callers hold typed references. requireViewById throws when an id
 * is absent, so a layout that loses one of these views fails at inflate.
 */
package com.oblanor.oblanor_android_sdk.databinding

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.oblanor.oblanor_android_sdk.R
import com.oblanor.oblanor_android_sdk.ui.viewcomponents.custom.ScrollableWebView

/** View binding of layout webview_fragment, written by hand. */
class WebviewFragmentBinding private constructor(
    val root: LinearLayout,
    val webView: ScrollableWebView,
    val ivClose: ImageView,
    val progressBar: ProgressBar,
    val tvWebViewFormTitle: TextView,
    val webViewToolbar: LinearLayout
) {
    companion object {
        fun inflate(inflater: LayoutInflater): WebviewFragmentBinding {
            // No parent is passed, so the root's layout params are not resolved against a
            // container; the root must be a LinearLayout or the cast throws.
            val root = inflater.inflate(R.layout.webview_fragment, null, false) as LinearLayout
            return WebviewFragmentBinding(
                root,
                ViewCompat.requireViewById(root, R.id.webView),
                ViewCompat.requireViewById(root, R.id.ivClose),
                ViewCompat.requireViewById(root, R.id.progressBar),
                ViewCompat.requireViewById(root, R.id.tvWebViewFormTitle),
                ViewCompat.requireViewById(root, R.id.webViewToolbar)
            )
        }
    }
}
