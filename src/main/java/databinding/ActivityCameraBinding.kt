/*
 * Inflates activity_camera without a parent and looks up its views once, at construction. Each
 * lookup uses !!, so a layout lacking one of these ids makes inflate throw a NullPointerException.
 * toolbarLayout wraps the included toolbar's view.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import com.cyvaren.kmc.kui.uicontrols.ImageCaptureView
import nl.cylator.R

/** View binding of layout activity_camera, written by hand. */
class ActivityCameraBinding private constructor(val root: View) {
    val toolbarLayout = ToolbarLayoutBinding.bind(root.findViewById<View>(R.id.toolbarLayout)!!)
    val captureView: ImageCaptureView = root.findViewById<ImageCaptureView>(R.id.captureView)!!
    val captureButton: Button = root.findViewById<Button>(R.id.captureButton)!!
    val tipsButton: Button = root.findViewById<Button>(R.id.tipsButton)!!

    companion object {
        fun inflate(inflater: LayoutInflater) =
            ActivityCameraBinding(inflater.inflate(R.layout.activity_camera, null, false))
    }
}
