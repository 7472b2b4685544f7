/*
 * A WebView that passes each scroll change to one optional listener, after the base handling, with
 * the new and old horizontal and vertical offsets.
 */
package com.oblanor.oblanor_android_sdk.ui.viewcomponents.custom

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/** A WebView that reports its scrolling. */
class ScrollableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {
    interface OnScrollChangeListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * Holds one listener at a time: setting it replaces the previous one, and null stops
     * reporting.
     */
    var onScrollChangedCallBack: OnScrollChangeListener? = null

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedCallBack?.onScrollChanged(l, t, oldl, oldt)
    }
}
