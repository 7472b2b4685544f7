/*
 * Runs the document camera screen. onCreate applies the locale, inflates the layout, wires the
 * buttons, builds a CameraViewModel from the SHOW_TIPS extra, and sets up the capture view with a
 * DocumentCaptureExperience. A captured image reaches onImageCaptured, where it is written as a
 * JPEG. Its path is posted as an ImageSavedEvent through App's event bus, and then the activity
 * closes. Back, up and logout also close the screen and post a NavigateBackEvent or a
 * ShowMessageEvent. Tips open as the Flutter CAMERA_TIPS route.
 */
package nl.cylator.modules.camera

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.ViewModelProvider
import com.cyvaren.kmc.ken.engines.data.Image
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedEvent
import com.cyvaren.kmc.kui.uicontrols.ImageCapturedListener
import com.cyvaren.kmc.kui.uicontrols.captureanimations.CaptureMessage
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperience
import com.cyvaren.kmc.kui.uicontrols.captureanimations.DocumentCaptureExperienceCriteriaHolder
import com.squareup.otto.Subscribe
import databinding.ActivityCameraBinding
import util.ImagePaths
import observer.ViewModelObserver
import media.ImageFormat
import events.ImageSavedEvent
import events.LogoutEvent
import events.NavigateBackEvent
import events.ShowMessageEvent
import logging.ErrorReporter
import nl.cylator.R
import nl.cylator.app.App
import nl.cylator.app.settings.LocaleSettings
import nl.cylator.base.BaseActivity
import nl.cylator.flutter_integration.FlutterBridgeActivity
import nl.cylator.flutter_integration.routes.Route

class CameraActivity : BaseActivity(), ImageCapturedListener {
    private lateinit var binding: ActivityCameraBinding

    private lateinit var cameraViewModel: CameraViewModel

    /**
     * Stays null until initCaptureView assigns it.
     */
    private var documentCaptureExperience: DocumentCaptureExperience? = null

    /**
     * The default is overwritten in onCreate from the SHOW_TIPS extra.
     */
    private var showTips = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // The whole setup, including super.onCreate, is guarded: any Throwable is reported, its
        // message is posted, and the screen closes.
        try {
            super.onCreate(savedInstanceState)

            AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.create(LocaleSettings().getLocale()),
            )

            binding = ActivityCameraBinding.inflate(layoutInflater)
            setContentView(binding.root)
            setToolbar()

            binding.captureButton.setOnClickListener {
                takePicture()
            }

            // String?.toBoolean is true only for "true" in any case. A missing extra gives false,
            // and "TRUE" gives true.
            val showTipsExtra = intent.getStringExtra(SHOW_TIPS)
            showTips = showTipsExtra.toBoolean()

            // The factory runs only when this activity has no CameraViewModel yet, so after a
            // configuration change the tips check in its init is not repeated.
            cameraViewModel =
                ViewModelProvider(
                    this,
                    CameraViewModelFactory(
                        showTips = showTips,
                    ),
                )[CameraViewModel::class.java]

            // The tips observer and tips button exist only when tips are allowed; otherwise the
            // button is removed from the layout.
            if (showTips) {
                ViewModelObserver.observeEvent<Unit>(
                    this,
                    cameraViewModel.showTipsModal,
                ) {
                    showTipsDialog()
                }

                binding.tipsButton.setOnClickListener {
                    // Analytics are tracked only for a manual tap, not for the automatic modal.
                    App.getAnalyticsManager()
                        .track(getString(R.string.event_viewed_screen_declareren_help))
                    showTipsDialog()
                }
            } else {
                binding.tipsButton.visibility = View.GONE
            }

            initCaptureView()
        } catch (ex: Throwable) {
            ErrorReporter.report(ex)
            App.getInstance().post(ShowMessageEvent(ex.message))
            print(ex.message)
            finish()
        }
    }

    /**
     * No menu items are inflated; this only reports the screen name each time the options menu is
     * created.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        sendScreenName(getString(R.string.event_viewed_screen_declareren_camera))
        return true
    }

    /**
     * Applies the shared style to a guidance message: portrait, text size 18, tertiary background
     * and action-coloured text.
     */
    private fun configureMessage(
        message: CaptureMessage,
        messageId: Int,
    ) {
        message.message = getString(messageId)
        message.orientation = CaptureMessage.KUIMessageOrientation.PORTRAIT
        message.textSize = 18
        message.backgroundColor = ContextCompat.getColor(this, R.color.color_tertiary)
        message.textColor = ContextCompat.getColor(this, R.color.color_action)
    }

    private fun initCaptureView() {
        val captureView = binding.captureView
        captureView.useVideoFrame = false

        // The listener is removed again in onDestroy.
        captureView.addOnImageCapturedListener(this)

        // Create document capture experience
        documentCaptureExperience =
            DocumentCaptureExperience(binding.captureView).apply {
                guidanceFrameColor = ContextCompat.getColor(this@CameraActivity, R.color.color_text)

                // The orientation check is off; stability, roll and pitch use the companion
                // thresholds 95, 20 and 20.
                val criteria =
                    DocumentCaptureExperienceCriteriaHolder()
                        .apply {
                            isOrientationEnabled = false
                            stabilityThreshold =
                                STABILITY_THRESHOLD
                            rollThreshold = ROLL_THRESHOLD
                            pitchThreshold = PITCH_THRESHOLD
                        }
                captureCriteria = criteria

                setMessages(this)

                takePicture()
            }
    }

    /**
     * Styles the instruction, zoom-in, hold-parallel and hold-steady messages; the zoom-out,
     * center, rotate and captured messages are hidden.
     */
    private fun setMessages(experience: DocumentCaptureExperience) {
        experience.userInstructionMessage.apply {
            configureMessage(this, R.string.text_declarationcamera_fullscreenmessage)
        }
        experience.zoomInMessage.apply {
            configureMessage(this, R.string.text_declarationcamera_zoomin)
        }
        experience.zoomOutMessage.apply {
            visibility = false
        }
        experience.holdParallelMessage.apply {
            configureMessage(this, R.string.text_declarationcamera_holdparallel)
        }
        experience.holdSteadyMessage.apply {
            configureMessage(this, R.string.text_declarationcamera_holdsteady)
        }
        experience.centerMessage.apply {
            visibility = false
        }
        experience.rotateMessage.apply {
            visibility = false
        }
        experience.capturedMessage.apply {
            visibility = false
        }
    }

    private fun setToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar)
        title = getString(R.string.text_declarationcamera_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun showTipsDialog() {
        FlutterBridgeActivity.openRoute(Route.CAMERA_TIPS, this)
        transitionUp()
    }

    /**
     * Called from the capture button's click listener.
     */
    private fun takePicture() {
        binding.captureView.forceTakePicture()
    }

    /**
     * Otto delivers LogoutEvent here. The camera closes and an empty ShowMessageEvent is posted.
     */
    @Subscribe
    @Suppress("unused")
    fun logoutHappened(event: LogoutEvent) {
        finish()
        App.getInstance().post(ShowMessageEvent())
    }

    /**
     * Lets the system handle back first, then tells listeners that back navigation happened.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        App.getInstance().post(NavigateBackEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        // binding is lateinit, so if onCreate failed before inflating, this access throws; the
        // error is only reported.
        try {
            binding.captureView.removeOnImageCapturedListener(this)
        } catch (ex: Throwable) {
            ErrorReporter.report(ex)
        }
    }

    // Implements ImageCapturedListener
    override fun onImageCaptured(event: ImageCapturedEvent) {
        // The image is forced to JPEG and given a path built from the fixed folder
        // "DeclarerenImages" and file name "ProcessedImage" with the JPEG extension. It is then
        // written to disk.
        val image = event.image

        image.imageMimeType = Image.ImageMimeType.MIMETYPE_JPEG

        val tempImageFile = "ProcessedImage"
        val tempImagePath = "DeclarerenImages"

        image.imageFilePath = ImagePaths.createFilePath(tempImagePath, tempImageFile, ImageFormat.JPEG.extension)

        try {
            image.imageWriteToFile()

            // Listeners receive the path only after the write succeeded; a failed write posts its
            // message instead.
            App.getInstance().post(ImageSavedEvent(image.imageFilePath))
        } catch (exception: Exception) {
            App.getInstance().post(ShowMessageEvent(exception.message))
            finish()
        }

        // The activity closes whether or not the save succeeded.
        finish()
    }

    /**
     * The toolbar up arrow closes the screen, runs the down transition and posts
     * NavigateBackEvent; returning true marks it handled, and any other item returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            transitionDown()
            App.getInstance().post(NavigateBackEvent())
            true
        } else false
    }

    companion object {
        /**
         * The intent extra key; its value is read as a string and counts only when it is "true".
         */
        const val SHOW_TIPS = "showTips"
        const val ROLL_THRESHOLD = 20
        const val PITCH_THRESHOLD = 20
        const val STABILITY_THRESHOLD = 95
    }
}
