/*
 * Stand-in for the capture SDK's image (com.cyvaren.kmc, not served): a captured frame that writes
 * itself as a JPEG to imageFilePath.
 */
package com.cyvaren.kmc.ken.engines.data

import android.graphics.Bitmap
import java.io.FileOutputStream

class Image(private val bitmap: Bitmap) {
    enum class ImageMimeType { MIMETYPE_JPEG }

    var imageMimeType: ImageMimeType? = null
    var imageFilePath: String? = null

    fun imageWriteToFile() {
        FileOutputStream(imageFilePath!!).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }
}
