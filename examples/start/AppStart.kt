package start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import nl.cylator.flutter_integration.FlutterBridgeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric creates App from the manifest (App.onCreate runs), then the launcher activity starts;
 * this prints what its screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(FlutterBridgeActivity::class.java).setup().get()
        println("Launcher: ${activity.javaClass.simpleName}, title \"${activity.title}\"")
        printTexts(activity.window.decorView)
    }
}

fun printTexts(view: View) {
    if (view is TextView && view.isShown) println("  shows: ${view.text}")
    if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
}
