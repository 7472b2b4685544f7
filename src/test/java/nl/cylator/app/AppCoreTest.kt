/*
 * Robolectric tests of app-wide behaviour around FlutterBridgeActivity: crash logging, the start
 * route, theme and locale settings, orientation locking, the secure flag, title accessibility,
 * transition animations, inactivity logout and Route values. Most tests launch the activity
 * through a full setup, then call its methods or read its window and shadow.
 */
package nl.cylator.app

import android.content.pm.ActivityInfo
import android.view.Surface
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.otto.Subscribe
import events.LogoutEvent
import logging.ErrorReporter
import logging.Logger
import managers.LifecycleObserver
import nl.cylator.app.settings.LocaleSettings
import nl.cylator.app.settings.ThemeSettings
import nl.cylator.flutter_integration.FlutterBridgeActivity
import nl.cylator.flutter_integration.routes.Route
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDisplay

@RunWith(RobolectricTestRunner::class)
class AppCoreTest {
    /**
     * setup() runs create, start and resume, so the activity is ready for window and focus calls.
     */
    private fun launch() = Robolectric.buildActivity(FlutterBridgeActivity::class.java).setup()

    @Test
    fun appStartsWithCrashlyticsLogger() {
        Logger.log("tag", "started")
        val error = IllegalStateException("boom")
        ErrorReporter.report(error)
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Logger lines reach Crashlytics as "tag: message", and the reported exception is the last
        // one recorded.
        assertTrue(crashlytics.logs.contains("tag: started"))
        assertSame(error, crashlytics.exceptions.last())
    }

    @Test
    fun launcherShowsLoginRoute() {
        assertSame(Route.LOGIN, launch().get().route)
    }

    @Test
    fun storedThemeDecidesNightModeOnActivityCreation() {
        // Forcing night mode would make AppCompat recreate every live activity, so "dark" is read
        // without creating one.
        for ((stored, mode) in listOf(
            "light" to AppCompatDelegate.MODE_NIGHT_NO,
            "other" to AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM,
        )) {
            // The stored value is applied when an activity is created; each launch is destroyed
            // straight away so no activity stays live into the next round.
            ThemeSettings().setThemeMode(stored)
            launch().pause().stop().destroy()
            assertEquals(mode, AppCompatDelegate.getDefaultNightMode())
        }
        ThemeSettings().setThemeMode("dark")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, ThemeSettings().getThemeModeValue())
    }

    @Test
    fun localeIsEnglishOnlyForEn() {
        val settings = LocaleSettings()
        // Only "en" yields English, while "nl" and any other value, such as "de", fall back to
        // Dutch.
        for ((stored, language) in listOf("en" to "en", "nl" to "nl", "de" to "nl")) {
            settings.setLocale(stored)
            assertEquals(language, settings.getLocale().language)
        }
    }

    @Test
    fun fixRotationLocksTheCurrentOrientationAndFreeRotationRestores() {
        val activity = launch().get()
        val display = shadowOf(activity.windowManager.defaultDisplay)
        // Orientation depends on both rotation and which side is longer: ROTATION_90 at 2340 by
        // 1080 locks landscape, but the same rotation at 1080 by 2340 locks reverse portrait.
        val cases = listOf(
            Triple(Surface.ROTATION_0, 1080 to 2340, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
            Triple(Surface.ROTATION_90, 2340 to 1080, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE),
            Triple(Surface.ROTATION_90, 1080 to 2340, ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT),
            Triple(Surface.ROTATION_180, 2340 to 1080, ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE),
            Triple(Surface.ROTATION_270, 1080 to 2340, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT),
        )
        for ((rotation, size, expected) in cases) {
            setDisplay(display, rotation, size)
            // Starting from SENSOR each time makes both the lock and freeRotation's restore
            // visible.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
            activity.fixRotation()
            assertEquals("rotation $rotation size $size", expected, activity.requestedOrientation)
            activity.freeRotation()
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.requestedOrientation)
        }
    }

    private fun setDisplay(display: ShadowDisplay, rotation: Int, size: Pair<Int, Int>) {
        display.setRotation(rotation)
        display.setWidth(size.first)
        display.setHeight(size.second)
    }

    @Test
    fun screenIsSecureOnlyWhileUnfocused() {
        val activity = launch().get()
        // Losing focus sets FLAG_SECURE, and regaining focus clears it.
        activity.onWindowFocusChanged(false)
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
        activity.onWindowFocusChanged(true)
        assertFalse(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)
    }

    @Test
    fun setTitleMarksTheToolbarTitleAsHeading() {
        val activity = launch().get()
        // The toolbar gets the action_bar id before the title is set, and the title's TextView
        // must then be an accessibility heading.
        val toolbar = Toolbar(activity).apply { id = androidx.appcompat.R.id.action_bar }
        activity.setContentView(toolbar)
        activity.title = "Declareren"
        val titleView = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .filterIsInstance<TextView>().single { it.text == "Declareren" }
        assertTrue(titleView.isAccessibilityHeading)
    }

    @Test
    fun transitionsUseTheirAnims() {
        val activity = launch().get()
        val shadow = shadowOf(activity)
        val expected = listOf(
            ("slide_in_up" to "hold_exit") to activity::transitionUp,
            ("hold_enter" to "slide_out_down") to activity::transitionDown,
            ("hold_enter" to "slide_out_right") to activity::transitionBackward,
        )
        for ((anims, transition) in expected) {
            // Each transition leaves a pending enter and exit animation, which are compared by
            // resource entry name.
            transition()
            val names = listOf(shadow.pendingTransitionEnterAnimationResourceId, shadow.pendingTransitionExitAnimationResourceId)
                .map { activity.resources.getResourceEntryName(it) }
            assertEquals(anims.toList(), names)
        }
    }

    @Test
    fun comingBackAfterTheInactivityTimeoutPostsLogout() {
        val logouts = mutableListOf<LogoutEvent>()
        val subscriber = object {
            @Subscribe
            fun onLogout(event: LogoutEvent) {
                logouts.add(event)
            }
        }
        App.getInstance().register(subscriber)
        val controller = launch()
        // Marks recent activity, so an immediate stop and restart stays inside the timeout and
        // nothing is posted.
        LifecycleObserver.onUserInteraction()
        controller.pause().stop().restart()
        assertTrue(logouts.isEmpty())
        // With a negative timeout any time away counts as too long, and the finally block puts
        // back 15 * 60 * 1000 = 900,000 ms.
        LifecycleObserver.inactivityTimeoutMillis = -1
        try {
            controller.stop().restart()
        } finally {
            LifecycleObserver.inactivityTimeoutMillis = 15 * 60 * 1000L
        }
        // Only the second return posts a logout.
        assertEquals(1, logouts.size)
    }

    @Test
    fun routesAndCreate() {
        assertEquals("/main/cameraTips", Route.CAMERA_TIPS.routeString)
        assertEquals("/main/newClaim", Route.NEW_CLAIM.routeString)
        // create builds the string from the base route and keeps its offline access: LOGIN gives
        // "/login?claim=7" and stays offline accessible, while MAIN does not.
        val created = Route.create(Route.LOGIN) { it.routeString + "?claim=7" }
        assertEquals("/login?claim=7", created.routeString)
        assertTrue(created.isOfflineAccessible)
        assertFalse(Route.create(Route.MAIN) { it.routeString }.isOfflineAccessible)
    }
}
