/*
 * Stand-in for the capture SDK's camera view (com.cyvaren.kmc, not served; the camera is a
 * device): forceTakePicture() captures a plain generated frame and hands it to the listeners.
 */
package com.cyvaren.kmc.kui.uicontrols

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cyvaren.kmc.ken.engines.data.Image

class ImageCaptureView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var useVideoFrame = true
    private val listeners = mutableListOf<ImageCapturedListener>()

    fun addOnImageCapturedListener(listener: ImageCapturedListener) {
        listeners.add(listener)
    }

    fun removeOnImageCapturedListener(listener: ImageCapturedListener) {
        listeners.remove(listener)
    }

    fun forceTakePicture() {
        val frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) }
        val event = ImageCapturedEvent(Image(frame))
        listeners.toList().forEach { it.onImageCaptured(event) }
    }
}

class ImageCapturedEvent(val image: Image)

interface ImageCapturedListener {
    fun onImageCaptured(event: ImageCapturedEvent)
}
