/*
 * Tests CameraActivity under Robolectric. It is started with an optional SHOW_TIPS string extra,
 * and a subscriber registered before each test collects the saved, message and navigate-back
 * events posted on App's Otto bus. Capture tests read the JPEG written under filesDir. Tips tests
 * check for a started FlutterBridgeActivity carrying the tips route and set the last-shown time in
 * camera_prefs. The remaining tests cover logout, back and up navigation, analytics, the stored
 * locale and a failed set-up.
 */
package nl.cylator.modules.camera

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import com.squareup.otto.Subscribe
import events.ImageSavedEvent
import events.LogoutEvent
import events.NavigateBackEvent
import events.ShowMessageEvent
import java.io.File
import java.util.concurrent.TimeUnit
import logging.Logger
import nl.cylator.R
import nl.cylator.app.App
import nl.cylator.app.settings.LocaleSettings
import nl.cylator.flutter_integration.FlutterBridgeActivity
import nl.cylator.flutter_integration.routes.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    /**
     * A getter, so each use fetches the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val posted = mutableListOf<Any>()

    @Before
    fun listen() {
        // Otto calls the @Subscribe method whose parameter type matches the event, so posted keeps
        // these three kinds in posting order.
        App.getInstance().register(object {
            @Subscribe fun saved(e: ImageSavedEvent) = posted.add(e)
            @Subscribe fun message(e: ShowMessageEvent) = posted.add(e)
            @Subscribe fun back(e: NavigateBackEvent) = posted.add(e)
        })
    }

    private fun start(showTips: String? = null): ActivityController<CameraActivity> {
        // A null showTips still adds the extra, with a null value. setup() takes the activity
        // through create, start and resume until it is visible.
        val intent = Intent(app, CameraActivity::class.java).putExtra(CameraActivity.SHOW_TIPS, showTips)
        return Robolectric.buildActivity(CameraActivity::class.java, intent).setup()
    }

    /**
     * single() fails unless exactly one ShowMessageEvent was posted. Its message may be null.
     */
    private fun message() = posted.filterIsInstance<ShowMessageEvent>().single().message

    private fun tipsRouteOpened(): Boolean {
        // nextStartedActivity removes the intent it returns, so each started activity is seen only
        // once. No started activity gives false.
        val next = shadowOf(app).nextStartedActivity ?: return false
        assertEquals(FlutterBridgeActivity::class.java.name, next.component!!.className)
        return (next.getSerializableExtra(FlutterBridgeActivity.ROUTE) as Route).routeString ==
            Route.CAMERA_TIPS.routeString
    }

    /**
     * Stores now minus the given days in milliseconds; for example, 15 days is 1 296 000 000 ms.
     * commit finishes writing before the activity starts.
     */
    private fun tipsShownDaysAgo(days: Long) = app.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE).edit()
        .putLong(CameraPrefs.cameraTipsLastShownKey, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit()

    // Capture

    @Test
    fun captureWritesJpegPostsPathAndCloses() {
        val activity = start().get()
        activity.findViewById<View>(R.id.captureButton)!!.performClick()
        val file = File(app.filesDir, "DeclarerenImages/ProcessedImage.jpg")
        assertEquals(file.path, posted.filterIsInstance<ImageSavedEvent>().single().path)
        // A JPEG starts with FF D8. Masking with 0xFF turns the signed byte -1 into 255, so it
        // compares equal to 0xFF.
        assertEquals(listOf(0xFF, 0xD8), file.readBytes().take(2).map { it.toInt() and 0xFF })
        assertTrue(activity.isFinishing)
    }

    @Test
    fun failingWritePostsErrorAndCloses() {
        // A plain file sitting where the image folder belongs makes the write fail. mkdirs only
        // makes sure filesDir exists first.
        File(app.filesDir, "DeclarerenImages").apply { parentFile!!.mkdirs() }.writeText("not a folder")
        val activity = start().get()
        activity.findViewById<View>(R.id.captureButton)!!.performClick()
        assertTrue(message()!!.contains("ProcessedImage.jpg"))
        assertTrue(posted.none { it is ImageSavedEvent })
        assertTrue(activity.isFinishing)
    }

    // Tips

    @Test
    fun tipsOpenFirstTimeThenOnlyAfter14Days() {
        start("true")
        assertTrue(tipsRouteOpened())
        // This start comes right after the first one stored its time, and it opens nothing. A time
        // 15 days back opens the route again.
        start("TRUE")
        assertFalse(tipsRouteOpened())
        tipsShownDaysAgo(15)
        start("true")
        assertTrue(tipsRouteOpened())
    }

    @Test
    fun tipsButtonTracksHelpAndOpensRoute() {
        // A time one day back keeps the tips from opening at start, so the route found next comes
        // from the button.
        tipsShownDaysAgo(1)
        val activity = start("true").get()
        activity.findViewById<View>(R.id.tipsButton)!!.performClick()
        assertTrue(App.getAnalyticsManager().tracked.contains("viewed_screen_declareren_help"))
        assertTrue(tipsRouteOpened())
    }

    @Test
    fun withoutExtraTipsButtonIsGoneAndTipsStayClosed() {
        val activity = start().get()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tipsButton)!!.visibility)
        assertFalse(tipsRouteOpened())
    }

    // Bus, navigation, menu and locale

    @Test
    fun logoutClosesAndPostsMessage() {
        val activity = start().get()
        App.getInstance().post(LogoutEvent())
        assertTrue(activity.isFinishing)
        // Logout posts a single ShowMessageEvent with no text.
        assertNull(message())
    }

    @Test
    fun backPostsNavigateBack() {
        val activity = start().get()
        @Suppress("DEPRECATION") activity.onBackPressed()
        assertTrue(activity.isFinishing)
        assertEquals(1, posted.filterIsInstance<NavigateBackEvent>().size)
    }

    @Test
    fun upArrowClosesAndPostsNavigateBack() {
        val activity = start().get()
        // true means the up item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
        assertEquals(1, posted.filterIsInstance<NavigateBackEvent>().size)
    }

    @Test
    fun optionsMenuSendsCameraScreenName() {
        start()
        assertTrue(App.getAnalyticsManager().tracked.contains("screen:viewed_screen_declareren_camera"))
    }

    @Test
    @Config(qualifiers = "nl")
    fun titleAndMessagesComeInStoredLocale() {
        // The device language is Dutch while the stored locale is English, so the title and texts
        // must follow the stored locale.
        LocaleSettings().setLocale("en")
        val controller = start()
        // The system applies the requested app locale by a configuration change.
        val locale = AppCompatDelegate.getApplicationLocales()[0]!!
        controller.configurationChange(Configuration(app.resources.configuration).apply { setLocale(locale) })
        val activity = controller.get()
        assertEquals("Photograph bill", activity.title)
        val captureView = activity.findViewById<ViewGroup>(R.id.captureView)!!
        // Child 0 is the TextView that DocumentCaptureExperience.takePicture adds with the
        // instruction message.
        assertEquals("Lay the bill flat and hold the camera above it", (captureView.getChildAt(0) as TextView).text)
    }

    // Set-up failure

    @Test
    fun setupFailureIsReportedPostedAndCloses() {
        // A String stored where a long is read makes SharedPreferences throw ClassCastException
        // during set-up.
        app.getSharedPreferences("camera_prefs", Context.MODE_PRIVATE).edit()
            .putString(CameraPrefs.cameraTipsLastShownKey, "broken").commit()
        val reported = mutableListOf<Throwable>()
        // The sink collects every logged throwable. Exactly that one exception must be reported,
        // and its message must be posted.
        Logger.addLogger(object : Logger.Sink {
            override fun log(tag: String, message: String) {}
            override fun log(throwable: Throwable, message: String) { reported.add(throwable) }
        })
        val activity = start("true").get()
        assertTrue(reported.single() is ClassCastException)
        assertEquals(reported.single().message, message())
        assertTrue(activity.isFinishing)
    }
}
