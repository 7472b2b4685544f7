package com.oblanor.oblanor_android_sdk.ui.dialog.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.oblanor.oblanor_android_sdk.R
import com.oblanor.oblanor_android_sdk.core.ex.ViewTypeMeasuringEvent
import com.oblanor.oblanor_android_sdk.core.ex.collectLatestSafe
import com.oblanor.oblanor_android_sdk.core.ex.getColorResource
import com.oblanor.oblanor_android_sdk.core.ex.getDeviceScreenHeightSize
import com.oblanor.oblanor_android_sdk.core.ex.gone
import com.oblanor.oblanor_android_sdk.core.ex.percentOf
import com.oblanor.oblanor_android_sdk.core.ex.setOnWindowInsetsListener
import com.oblanor.oblanor_android_sdk.core.ex.visible
import com.oblanor.oblanor_android_sdk.data.models.metrics.MetricsModel
import com.oblanor.oblanor_android_sdk.data.models.post.FeedbackPostModel
import com.oblanor.oblanor_android_sdk.databinding.WebviewFragmentBinding
import com.oblanor.oblanor_android_sdk.domain.model.Theme
import com.oblanor.oblanor_android_sdk.ui.dialog.fragments.jsinterface.JSInterface
import com.oblanor.oblanor_android_sdk.ui.dialog.viewmodel.WebViewViewModel
import com.oblanor.oblanor_android_sdk.ui.viewcomponents.custom.ScrollableWebView

/**
 * A bottom sheet dialog fragment that displays a web-based feedback form.
 * This fragment loads a WebView component and configures it to communicate with the Oblanor SDK
 * through JavaScript interfaces.
 */
internal class WebViewFragment : BottomSheetDialogFragment() {

  /** Nullable binding reference, set in onCreateView. */
  private var _binding: WebviewFragmentBinding? = null

  /** Non-null binding reference; throws if accessed before onCreateView. */
  private val binding get() = _binding!!

  /** Current Y-position scroll of the WebView content. */
  private var fragmentWebViewScrollY: Int = 0

  /** Controller for the bottom sheet behavior of this dialog. */
  private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

  /** ViewModel that handles webview business logic and state. */
  private val viewModel: WebViewViewModel by viewModels()

  /** Flag to track first-time keyboard closing event. */
  private var isFirstTimeKeyboardIsClosed = true

  /** Flag to track first-time viewport measurement. */
  private var isFirstViewPortMeasure = true

  /** Stores the viewport height for responsive layout adjustments. */
  private var viewPort: Int = 0

  /** This form's key and event name, kept in the arguments, so that a recreated fragment reads them again. */
  private val formKey get() = requireArguments().getString("formKey").orEmpty()

  private val eventName get() = requireArguments().getString("eventName").orEmpty()

  /** This form's screenshot and callbacks, handed over by [create]. */
  private var screenShotBitmap :Bitmap? = null

  private var cancelAction: Action  = Action.getEmpty()

  private var closedAction: Action  = Action.getEmpty()

  /**
   * Creates a new instance of WebViewFragment with the specified configuration.
   *
   * @param formKey     The unique identifier for the feedback form
   * @param screenShot  Optional screenshot bitmap to include with the feedback.
   *                    If `null`, no screenshot will be captured.
   * @param eventName   The name of the event, passed on to the ViewModel
   * @param closedAction Optional callback to be executed if the WebView is closed
   * @param cancelAction Optional callback to be executed if the WebView is canceled
   * @return A configured WebViewFragment instance ready to be displayed
   */
  companion object {
    fun create(
      formKey: String,
      screenShot: Bitmap?,
      eventName:String,
      closedAction: Action = Action.getEmpty(),
      cancelAction: Action = Action.getEmpty()
    ): WebViewFragment = WebViewFragment().also {
      it.arguments = bundleOf("formKey" to formKey, "eventName" to eventName)
      it.cancelAction =cancelAction
      it.closedAction = closedAction
      it.screenShotBitmap = screenShot
    }
  }

  /**
   * Inflates the dialog layout and initializes the binding.
   *
   * @param inflater           The LayoutInflater object
   * @param container          The parent ViewGroup
   * @param savedInstanceState Previously saved state, or null
   * @return The root view of the fragment's layout
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    _binding = WebviewFragmentBinding.inflate(layoutInflater)
    return binding.root
  }

  /**
   * Initializes the fragment's UI components and listeners after the view has been created.
   *
   * @param view               The view returned by [onCreateView]
   * @param savedInstanceState Previously saved state, or null
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Initialize core UI components and functionality
    initProgressBar()
    initCollectorsAndViewModelActions()
    initListeners()
    initWebViewConfiguration()
    initWebViewClient()
    initWebViewJSInterface()

  }

  /**
   * Configures dialog window properties and behavior when the fragment becomes visible.
   */
  override fun onStart() {
    super.onStart()

    // Window and sheet setup happens here rather than in onViewCreated. The bottom sheet container
    // that holds this view is in place by onStart.
    setWindowAndDialogBehaviours()

    // The scroll callback is installed here, so fragmentWebViewScrollY stays 0 until the WebView
    // first scrolls.
    setUpWebView()
  }

  /**
   * Closes the form and executes the closed action.
   *
   * @param dismissForm Whether to dismiss the dialog after closing
   */
  private fun closeForm(dismissForm: Boolean) {
    // closedAction always gets null model, metrics and exception here, and it runs before any
    // dismissal.
    closedAction.listener(this, null, null, null)
    if (dismissForm) {
      dismiss()
    }
  }

  /**
   * Evaluates JavaScript in the WebView to set up an event listener for form events.
   *
   * @param event      The JavaScript event name to listen for
   * @param methodName The JavaScript interface method to call when the event occurs
   */
  private fun evaluateJS(event: String, methodName: String) {
    val eventListenerScript = generateJavaScriptCodeForEventListener(event, methodName)
    binding.webView.evaluateJavascript(eventListenerScript) {}
  }

  /**
   * Generates JavaScript code to add an event listener that transforms data and calls
   * the specified JavaScript interface method.
   *
   * @param event      The JavaScript event name to listen for
   * @param methodName The JavaScript interface method to call when the event occurs
   * @return JavaScript code as a string
   */
  private fun generateJavaScriptCodeForEventListener(event: String, methodName: String): String {
    // JavaScript's String.replace with a string pattern changes only the first match. So
    // {"key":"abc","x":{"key":1}} becomes {"formKey":"abc","x":{"key":1}}. The prefix OblanorSDK
    // must match the interface name registered in initWebViewJSInterface.
    return "document.addEventListener('$event', function(data){ var str = JSON.stringify(data.detail); str = str.replace('\"key\":','\"formKey\":'); OblanorSDK.$methodName(str); });"
  }

  /**
   * Sets up collectors for ViewModel state changes and initializes data from the ViewModel.
   * This method:
   * - Passes necessary parameters to the ViewModel
   * - Sets up collectors for various state flows
   * - Triggers the ViewModel to fetch required data
   */
  private fun initCollectorsAndViewModelActions() {
    // Pass parameters to ViewModel
    viewModel.setEventName(eventName)
    // Event name, form key and screenshot are handed over before getWebViewFragmentParameters.
    // That way the fetch works with this form's values.
    viewModel.setFormKey(formKey)
    viewModel.postScreenshotOrNot(screenShotBitmap)
    viewModel.getWebViewFragmentParameters()

    // Set up state collectors
    collectLatestSafe(viewModel.url) { loadWebViewUrl(it) }

    collectLatestSafe(viewModel.token) { sendScreenshotThroughJS(it) }

    collectLatestSafe(viewModel.theme) { setFragmentToolbarTheme(it) }

    collectLatestSafe(viewModel.title) { setFormTitle(it) }

    // The emitted Boolean decides whether the dialog is dismissed. closedAction is invoked either
    // way.
    collectLatestSafe(viewModel.closeForm) { closeForm(it) }

    // A cancel from the ViewModel calls cancelAction itself and then dismiss(). dismiss() does not
    // route through onCancel, so cancelAction fires once on this path.
    collectLatestSafe(viewModel.cancelForm) {
      if (it) {
        cancelAction.listener.invoke(this, null, null, null)
        dismiss()
      }
    }

    collectLatestSafe(viewModel.gettingDataException) {
      if (it != null) {
        // A fetch failure is the only cancel path that passes the exception, as the fourth
        // argument.
        cancelAction.listener.invoke(this, null, null, it)
        dismiss()
      }
    }
  }

  /**
   * Sets up UI listeners for user interactions with the fragment.
   * This includes configuring the close button and keyboard visibility change handling.
   */
  @SuppressLint("ClickableViewAccessibility")
  private fun initListeners() {
    // Set up close button listener to dismiss the dialog
    binding.ivClose.setOnClickListener {
      // The close button ends in closedAction, not cancelAction, after the ViewModel is told the
      // cancel was manual.
      viewModel.cancelManually()
      closeForm(true)
    }

    // Monitor keyboard visibility changes to adjust dialog height accordingly
    dialog?.window?.decorView.setOnWindowInsetsListener(ViewTypeMeasuringEvent.Root) { isOpen, _, viewPort ->
      if (!isFirstTimeKeyboardIsClosed) { // Skip first closing event on startup
        // The first inset event is always skipped, even if it reports an open keyboard. Every
        // later event resizes the sheet.
        if (isOpen) {
          setDialogMaxHeight(viewPort)
        } else {
          setDialogMaxHeight()
        }
      }
      // Mark that we've processed the first keyboard event
      isFirstTimeKeyboardIsClosed = false
    }
  }

  /**
   * Configures the progress bar with theme colors and makes it visible during loading.
   */
  private fun initProgressBar() {
    // Apply theme color to the progress indicator
    binding.progressBar.indeterminateDrawable.colorFilter =
      BlendModeColorFilterCompat.createBlendModeColorFilterCompat(
        // Get color from theme or use default progress bar color
        viewModel.theme.value?.selectedControlColor
          ?: requireContext().getColorResource(R.color.progress_bar_blue),
        BlendModeCompat.SRC_ATOP
      )

    // Show the progress bar during initial loading
    binding.progressBar.visible()
  }

  /**
   * Configures and enables JavaScript support in the WebView.
   * This is required for the WebView to communicate with the Oblanor SDK.
   */
  @SuppressLint("SetJavaScriptEnabled")
  private fun initWebViewConfiguration() {
    binding.webView.settings.apply {
      javaScriptEnabled = true           // Enable JavaScript for form functionality
      useWideViewPort = true             // Fit content to viewport width
      domStorageEnabled = true           // Enable DOM storage for state persistence
    }
  }

  /**
   * Sets up a custom WebViewClient to handle WebView events and inject JavaScript
   * event listeners when pages are loaded.
   */
  private fun initWebViewClient() {
    binding.webView.webViewClient = object : WebViewClient() {

      /**
       * Called when a page finishes loading.
       * Sets up JavaScript event listeners to communicate with the native code.
       *
       * @param view The WebView that loaded the page
       * @param url  The URL that was loaded
       */
      override fun onPageFinished(view: WebView?, url: String?) {
        // Sent and hidden listeners are attached once the page has loaded. Loaded and redirect
        // listeners are attached in onPageStarted. Every new page load attaches its own set.
        super.onPageFinished(view, url)
        // Set up form event listeners when the page finishes loading
        evaluateJS("oblanor_feedback_sent", "formSentListener")
        evaluateJS("oblanor_hidden", "formHiddenListener")

        // Metadata is injected after the listeners. If generateMetadataJson returns null, nothing
        // is injected.
        setMetaDataToWebView()
      }

      /**
       * Called when a page begins loading.
       * Sets up JavaScript event listeners to communicate with the native code.
       *
       * @param view    The WebView that is loading the page
       * @param url     The URL that is being loaded
       * @param favicon The favicon for the URL if available, or null
       */
      override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)

        // Set up form event listeners during loading
        evaluateJS("oblanor_loaded", "formLoadedListener")
        evaluateJS("oblanor_redirect", "formRedirectListener")
      }
    }
  }

  /**
   * Sets up a JavaScript interface to allow WebView JavaScript to call Android methods.
   * The JavaScript interface handles form events from the loaded web content.
   */
  private fun initWebViewJSInterface() {
    // Page script reaches these methods as OblanorSDK.<methodName>. Only methods annotated with
    // @JavascriptInterface are exposed to it.
    binding.webView.addJavascriptInterface(
      object : JSInterface() {

        /**
         * Called when the form is hidden, dispatches the appropriate form state.
         *
         * @param jsonData Data from the form event
         */
        @JavascriptInterface
        override fun formHiddenListener(jsonData: String) {
          // jsonData is not used. Only the Hidden state is reported.
          viewModel.setWebViewFormStates(WebViewViewModel.FormEvents.Hidden)
        }

        /**
         * Called when the form has finished loading.
         * Updates UI to show the form is ready and hides loading indicators.
         *
         * @param jsonData Data from the form event
         */
        @JavascriptInterface
        override fun formLoadedListener(jsonData: String) {
          // Hide loading indicators when form is ready, on the main thread: the bridge calls this on its own.
          binding.progressBar.run { post { gone() } }
          // Opened is reported before the loaded flag is set.
          viewModel.setWebViewFormStates(WebViewViewModel.FormEvents.Opened)
          viewModel.setWebLoaded(true)
        }

        /**
         * Called when the form redirects to another URL.
         *
         * @param jsonData Data from the form event
         */
        @JavascriptInterface
        override fun formRedirectListener(jsonData: String) {
          // The raw JSON from the page, with "key" already renamed to "formKey", is passed on
          // unchanged.
          viewModel.setWebViewFormStates(WebViewViewModel.FormEvents.Redirect(jsonData))
        }

        /**
         * Called when the form has been successfully sent/submitted.
         *
         * @param jsonData Data from the form event
         */
        @JavascriptInterface
        override fun formSentListener(jsonData: String) {
          viewModel.setWebViewFormStates(WebViewViewModel.FormEvents.Sent(jsonData))
        }

      },
      "OblanorSDK" // Interface name accessible from JavaScript
    )
  }

  /**
   * Loads a URL into the WebView.
   *
   * @param url The URL to load
   */
  private fun loadWebViewUrl(url: String) {
    binding.webView.loadUrl(url)
  }

  /**
   * Sends a screenshot token to the WebView through JavaScript if required.
   * The token is injected into the page as a JavaScript variable that can be used by the form.
   *
   * @param token The screenshot token to inject
   */
  private fun sendScreenshotThroughJS(token: String) {
    // Only inject token if screenshot sending is enabled
    if (viewModel.doSendScreenShot) {
      // Escape the token so it cannot break out of the JavaScript string literal
      val escapedToken = token.replace("\\", "\\\\").replace("'", "\\'")
      // Create JavaScript code to define a screenToken variable
      val js = "var screenToken = 'token:$escapedToken';"
      // The result callback is ignored. A token of a'b produces the script var screenToken =
      // 'token:a\'b'; so the quote stays inside the string literal.
      binding.webView.evaluateJavascript(js) {}
    }
  }

  /**
   * Sets up the WebView with initial metadata by injecting JavaScript.
   * This provides context information to the hosted web form.
   */
  private fun setMetaDataToWebView() {
    // Generate and inject metadata JavaScript for contextual information
    val metaDataJs = viewModel.generateMetadataJson() ?: return

    binding.webView.evaluateJavascript(metaDataJs) {}
  }

  /**
   * Sets the dialog's maximum height based on screen metrics.
   * This is used to ensure the dialog behaves correctly with the keyboard and different screen sizes.
   * The height is calculated as a percentage of the total screen height based on the form configuration.
   *
   * @param viewPort Optional viewport height from keyboard state, null for full screen height
   */
  private fun setDialogMaxHeight(viewPort: Int? = null) {
    val slideHeightPercentage = viewModel.provideSlideHeightPercentage()
    val deviceScreenSize = requireActivity().getDeviceScreenHeightSize()
    // The screen height is reported to the ViewModel on every resize, whether the keyboard is open
    // or closed.
    viewModel.setDisplayHeight(deviceScreenSize)
    val calculatedMaxHeight = percentOf(slideHeightPercentage,deviceScreenSize)
    // Handle keyboard viewport changes
    if (viewPort != null) {
      // Store initial viewport on first measurement
      if (isFirstViewPortMeasure) {
        this@WebViewFragment.viewPort = viewPort
      }
      // While the keyboard is open the sheet height is half the screen height. The viewport value
      // passed in does not change it.
      val percentageHeight = percentOf(50,deviceScreenSize)
      // When keyboard is open, set fixed height to ensure visibility
      binding.root.layoutParams = binding.root.layoutParams.apply { height = percentageHeight }
    } else {
      // Apply calculated maximum height when keyboard is closed
      binding.root.layoutParams = binding.root.layoutParams.apply { height = calculatedMaxHeight }
    }
  }

  /**
   * Sets the title text for the form in the header.
   *
   * @param title The title text to display, or null to leave unchanged
   */
  private fun setFormTitle(title: String?) {
    title ?: return
    binding.tvWebViewFormTitle.text = title
  }

  /**
   * Applies theme colors to various UI components of the fragment.
   *
   * @param theme The theme to apply, or null to leave unchanged
   */
  private fun setFragmentToolbarTheme(theme: Theme?) {
    theme ?: return

    // Apply header background color
    (binding.webViewToolbar.background.mutate() as GradientDrawable).apply {
      setColor(theme.headerBgColor)
    }

    // Apply header text color to close icon
    binding.ivClose.setColorFilter(theme.headerTextColor)

    // Apply header text color to form title
    binding.tvWebViewFormTitle.setTextColor(theme.headerTextColor)
  }

  /**
   * Configures the WebView scroll behavior to synchronize with bottom sheet dragging.
   * Tracks the vertical scroll position of the WebView content.
   */
  private fun setUpWebView() {
    // Set up scroll change listener to track WebView scroll position
    binding.webView.onScrollChangedCallBack =
      object : ScrollableWebView.OnScrollChangeListener {
        override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
          // Keep track of Y position to determine if bottom sheet should be draggable
          fragmentWebViewScrollY = t
        }
      }
  }

  /**
   * Configures the dialog window size and bottom sheet behavior.
   * This method:
   * - Sets the dialog to full window size
   * - Removes the background
   * - Configures bottom sheet to adapt to content size
   * - Sets up dialog dismissal callback
   * - Allow swipe to dismiss
   */
  private fun setWindowAndDialogBehaviours() {
    dialog?.window?.apply {
      // Position this window to be always above the keyboard and resize accordingly
      setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
      // Full-size window, so with ADJUST_RESIZE the dialog shrinks when the keyboard opens instead
      // of being covered.
      setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

      // Remove default dialog background for custom styling
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

      // onStart runs again each time the app comes back to the foreground: the callback below is added once.
      val isFirstStart = !::bottomSheetBehavior.isInitialized
      // Configure bottom sheet behavior
      bottomSheetBehavior = BottomSheetBehavior.from(requireView().parent as View)
      // The behavior is attached to the parent container that holds this fragment's view, not to
      // the view itself. setToolbarOnlyDraggable reads this field, so it must be assigned first.
      bottomSheetBehavior.apply {
        // With fit-to-contents, the expanded height follows the root height set in
        // setDialogMaxHeight.
        isFitToContents = true
        state = BottomSheetBehavior.STATE_EXPANDED
        // The sheet starts non-draggable. The WebView touch listener switches this on after the
        // first touch on the WebView is released.
        isDraggable = false

        // Handle swipe dismiss
        setToolbarOnlyDraggable()

        // Set up callback for bottom sheet state changes
        if (isFirstStart) addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
          override fun onStateChanged(bottomSheet: View, newState: Int) {
            when {
              // If user drags while WebView is scrolled, keep expanded
              (newState == BottomSheetBehavior.STATE_DRAGGING && fragmentWebViewScrollY > 0) -> {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
              }
              // Dismiss dialog when hidden
              newState == BottomSheetBehavior.STATE_HIDDEN -> {
                // A sheet dragged fully down dismisses the fragment.
                dismiss()
              }
            }
          }

          override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // No action needed during slide
          }
        })
      }
    }
  }

  /**
   * Configures the bottom sheet to be draggable only via the toolbar area.
   * This prevents accidental dismissal while interacting with the WebView content.
   */
  @SuppressLint("ClickableViewAccessibility")
  private fun setToolbarOnlyDraggable() {
    binding.webView.setOnTouchListener { _, motionEvent ->
      when (motionEvent.action) {
        // Pressing on the WebView blocks sheet drags so content scrolling wins. Releasing allows
        // sheet drags again.
        MotionEvent.ACTION_DOWN -> bottomSheetBehavior.isDraggable = false
        MotionEvent.ACTION_UP -> bottomSheetBehavior.isDraggable = true
      }
      // Returning false leaves the event unconsumed, so the WebView still scrolls and receives
      // taps.
      return@setOnTouchListener false
    }
  }

  /**
   * Called when the fragment is being saved to maintain WebView state.
   * Preserves the current WebView navigation state and content.
   *
   * @param outState The Bundle where state should be saved
   */
  override fun onSaveInstanceState(outState: Bundle) {
    // WebView history and scroll state go into the same bundle as the fragment state.
    super.onSaveInstanceState(outState)
    // Save WebView state to preserve scroll position and navigation history
    binding.webView.saveState(outState)
  }

  /**
   * Restores WebView state if the fragment is being recreated.
   *
   * @param savedInstanceState Bundle containing the saved state, or null
   */
  override fun onViewStateRestored(savedInstanceState: Bundle?) {
    super.onViewStateRestored(savedInstanceState)
    // Restore WebView state if available (e.g., after rotation)
    savedInstanceState?.let {
      // Only runs when the fragment is recreated with saved state. On a first start the bundle is
      // null.
      binding.webView.restoreState(it)
    }
  }


  /**
   * Runs when the dialog is cancelled, for example by back press or touch outside. The Cancel
   * state is reported before cancelAction runs.
   */
  override fun onCancel(dialog: DialogInterface) {
    viewModel.setWebViewFormStates(WebViewViewModel.FormEvents.Cancel)
    cancelAction.listener.invoke(this, null, null, null)
    super.onCancel(dialog)
  }

  /**
   * Initializes the fragment's structure and sets the appropriate dialog theme.
   *
   * @param savedInstanceState Previously saved state, if available
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The view model outlives a configuration change: a fragment recreated by one takes the callbacks it kept.
    if (savedInstanceState == null) viewModel.actions = closedAction to cancelAction
    else viewModel.actions?.let { (closed, canceled) -> closedAction = closed; cancelAction = canceled }
    // Apply custom bottom sheet dialog theme from resources
    setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
  }

  /**
   * Data class to hold dismissal actions of WebViewFragment.
   */
  data class Action(
    var listener: (WebViewFragment, FeedbackPostModel?, MetricsModel?, Exception?) -> Unit
  ) {
    companion object {

      /**
       * A single shared instance backs every default Action. Because listener is a var, assigning
       * it on this instance would change every default at once.
       */
      private val Empty: Action = Action() { _, _, _, _ ->}

      fun getEmpty(): Action = Empty
    }
  }

}
