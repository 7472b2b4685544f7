/*
 * Captures a window's pixels into a new bitmap sized to its root view, using PixelCopy on a
 * HandlerThread started for that one request. The outcome reaches the caller through the event
 * lambda, either as a success event holding the filled bitmap or as the single shared error
 * object.
 */
package com.oblanor.oblanor_android_sdk.core.pixelcopy

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.view.PixelCopy
import android.view.Window

/**
 * Takes a screenshot of the given window and delivers the result
 * through the supplied event callback.
 * */
internal object PixelCopyUtils {

    interface PixelCopyEvents {
        data class OnCopySuccess(val bitmap: Bitmap) : PixelCopyEvents
        object OnCopyError : PixelCopyEvents
    }

    fun getViewBitmap(window: Window, event: (PixelCopyEvents) -> Unit) {
        // If the root view has a zero width or height, for example before layout, createBitmap
        // throws before any copy is requested.
        val bitmap: Bitmap = Bitmap.createBitmap(
            window.decorView.rootView.width,
            window.decorView.rootView.height,
            Bitmap.Config.ARGB_8888
        )

        val handlerThread = HandlerThread(
            PixelCopyUtils::class.java.simpleName
        )
        handlerThread.start()
        // The lambda runs on the new thread, not on the caller's thread, so a handler that touches
        // views must post back to the main thread.
        PixelCopy.request(window, bitmap, { copyResult ->
            if (copyResult == PixelCopy.SUCCESS) {
                event.invoke(
                    PixelCopyEvents.OnCopySuccess(bitmap)
                )
            } else {
                event.invoke(
                    PixelCopyEvents.OnCopyError
                )
            }
            // The thread is quit only after the event has been delivered, so each call starts and
            // ends its own thread.
            handlerThread.quitSafely()
        }, Handler(handlerThread.looper))
    }
}
