/*
 * Stand-in for the capture SDK's document capture experience (com.cyvaren.kmc, not served): it
 * holds the guidance settings and messages; takePicture() arms a capture, showing the instruction
 * message, which the stand-in device never completes by itself.
 */
package com.cyvaren.kmc.kui.uicontrols.captureanimations

import android.widget.TextView
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView

class DocumentCaptureExperience(private val view: ImageCaptureView) {
    var guidanceFrameColor = 0
    var captureCriteria = DocumentCaptureExperienceCriteriaHolder()
    val userInstructionMessage = CaptureMessage()
    val zoomInMessage = CaptureMessage()
    val zoomOutMessage = CaptureMessage()
    val holdParallelMessage = CaptureMessage()
    val holdSteadyMessage = CaptureMessage()
    val centerMessage = CaptureMessage()
    val rotateMessage = CaptureMessage()
    val capturedMessage = CaptureMessage()

    fun takePicture() {
        view.addView(TextView(view.context).apply { text = userInstructionMessage.message })
    }
}

class DocumentCaptureExperienceCriteriaHolder {
    var isOrientationEnabled = true
    var stabilityThreshold = 0
    var rollThreshold = 0
    var pitchThreshold = 0
}

class CaptureMessage {
    enum class KUIMessageOrientation { PORTRAIT }

    var message = ""
    var orientation = KUIMessageOrientation.PORTRAIT
    var textSize = 0
    var backgroundColor = 0
    var textColor = 0
    var visibility = true
}
