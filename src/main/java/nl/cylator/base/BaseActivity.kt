/*
 * Base for the app's activities: each one registers itself with the shared AppState from onCreate
 * until onDestroy and applies the saved theme as the default night mode. It forwards user
 * interaction to LifecycleObserver and sets FLAG_SECURE while its window lacks focus. It also
 * locks and later restores screen orientation through a fixRotation then freeRotation pair, marks
 * the toolbar title as an accessibility heading and offers shared screen transitions.
 */
package nl.cylator.base

import android.content.pm.ActivityInfo
import android.graphics.Point
import android.os.Bundle
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.children
import logging.Logger
import managers.LifecycleObserver
import nl.cylator.R
import nl.cylator.app.App
import nl.cylator.app.settings.ThemeSettings

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Unspecified until fixRotation saves one, so freeRotation without an earlier fixRotation
     * leaves rotation unlocked.
     */
    private var prevOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

    // Locks the screen to the orientation it currently has
    fun fixRotation() {
        // Saved so that freeRotation restores whatever was requested before the lock, rather than
        // just unlocking.
        prevOrientation = requestedOrientation
        val display = windowManager.defaultDisplay
        val rotation = display.rotation
        val outPoint = Point()
        display.getSize(outPoint)
        val heightOrientation = outPoint.y
        val widthOrientation = outPoint.x
        var orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED

        // The same rotation maps to different orientations on devices that are naturally portrait
        // or naturally landscape, so each branch also checks which side is longer. For example,
        // ROTATION_90 with a 1920x1080 size locks LANDSCAPE, and with 1080x1920 it locks
        // REVERSE_PORTRAIT.
        when (rotation) {
            Surface.ROTATION_90 -> {
                orientation =
                    if (widthOrientation > heightOrientation) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    else ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
            }
            Surface.ROTATION_180 -> {
                orientation =
                    if (heightOrientation > widthOrientation) ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                    else ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            }
            Surface.ROTATION_270 -> {
                orientation =
                    if (widthOrientation > heightOrientation) ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            else -> {
                // Covers ROTATION_0; in every branch a square size falls to the second choice.
                orientation =
                    if (heightOrientation > widthOrientation) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            }
        }
        requestedOrientation = orientation
    }

    fun freeRotation() {
        // A second fixRotation before this call overwrites the saved value with the locked
        // orientation, so the lock would then stay.
        requestedOrientation = prevOrientation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(LifecycleObserver())
        App.getAppState().registerActivity(this)

        // Read on every activity creation, so a theme stored with setThemeMode takes effect for
        // activities created afterwards.
        AppCompatDelegate.setDefaultNightMode(ThemeSettings().getThemeModeValue())
    }

    override fun onDestroy() {
        App.getAppState().unregisterActivity(this)
        super.onDestroy()
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        LifecycleObserver.onUserInteraction()
    }

    // Disable screenshot
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Losing focus, for example to the recents screen or a dialog, sets FLAG_SECURE so the
        // window content is kept out of screenshots and task switcher previews; regaining focus
        // clears it.
        if (hasFocus) {
            Logger.log("Moving to foreground", "Removing secure flag")
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            Logger.log("Moving to background", "Setting secure flag")
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    fun sendScreenName(screenName: String) {
        App.getAnalyticsManager().trackScreen(screenName)
    }

    override fun setTitle(title: CharSequence?) {
        // Handles both the AppCompat and the framework Toolbar; when no action bar view exists,
        // only super.setTitle below runs.
        findViewById<View>(androidx.appcompat.R.id.action_bar)?.let {
            if (it is Toolbar) {
                it.setTitle(title)
                for (view in it.children) {
                    // Only the first child TextView whose text equals the new title is marked as a
                    // heading.
                    if (view is TextView && view.getText().toString()
                            .equals(title)
                    ) {
                        ViewCompat.setAccessibilityHeading(view, true)
                        break
                    }
                }
            } else if (it is android.widget.Toolbar) {
                it.setTitle(title)
                for (view in it.children) {
                    if (view is TextView && view.getText().toString()
                            .equals(title)
                    ) {
                        ViewCompat.setAccessibilityHeading(view, true)
                        break
                    }
                }
            }
        }
        super.setTitle(title)
    }

    // Arguments are enter and exit animation resource ids
    open fun transitionUp() {
        // overridePendingTransition only affects the transition started by the immediately
        // preceding startActivity or finish, so these must be called right after one of them.
        overridePendingTransition(R.anim.slide_in_up, R.anim.hold_exit)
    }

    open fun transitionDown() {
        overridePendingTransition(R.anim.hold_enter, R.anim.slide_out_down)
    }

    open fun transitionBackward() {
        overridePendingTransition(R.anim.hold_enter, R.anim.slide_out_right)
    }
}
