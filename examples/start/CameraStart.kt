package start

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.squareup.otto.Subscribe
import events.ImageSavedEvent
import nl.cylator.app.App
import nl.cylator.modules.camera.CameraActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Opens the camera screen as the app does, prints what it shows, and presses capture. */
@RunWith(RobolectricTestRunner::class)
class CameraStart {
    @Test
    fun start() {
        val intent = Intent(RuntimeEnvironment.getApplication(), CameraActivity::class.java)
            .putExtra(CameraActivity.SHOW_TIPS, "true")
        val controller = Robolectric.buildActivity(CameraActivity::class.java, intent).setup()
        // Robolectric does not apply the app locale the screen requests; do it as the system does.
        val locale = AppCompatDelegate.getApplicationLocales()[0]!!
        val config = Configuration(controller.get().resources.configuration).apply { setLocale(locale) }
        controller.configurationChange(config).visible()
        val activity = controller.get()
        println("Camera screen, title \"${activity.title}\"")
        printTexts(activity.window.decorView)
        App.getInstance().register(object {
            @Subscribe
            fun saved(event: ImageSavedEvent) = println("Saved: ${event.path}")
        })
        activity.findViewById<View>(nl.cylator.R.id.captureButton)!!.performClick()
    }
}
