/*
 * Drives the SDK end to end against the StubServer with the "demo-key" deployment. Each test fires
 * an event, waits for the matching dialog fragment and clicks through its views. It then checks
 * the states recorded by the event listener and what the server received at /feedback, /metrics or
 * /screenshot. Waits go through runUntil, because fetching, posting and listener calls finish on
 * other threads.
 */
package com.oblanor.oblanor_android_sdk

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import androidx.fragment.app.DialogFragment
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import com.oblanor.oblanor_android_sdk.ui.dialog.fragments.MainFormDialogFragment
import com.oblanor.oblanor_android_sdk.ui.dialog.fragments.WebViewFragment
import com.oblanor.oblanor_android_sdk.ui.dialog.fragments.jsinterface.JSInterface
import com.oblanor.oblanor_android_sdk.ui.oblanor.Oblanor
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Events against the demo deployment: which form shows, what the listener hears, what the server receives. */
@RunWith(RobolectricTestRunner::class)
class FormsTest : FeedbackSupport() {
    private lateinit var oblanor: Oblanor
    /**
     * Filled by the event listener, possibly off the main thread, which is why it is wrapped in
     * synchronized blocks.
     */
    private val states = mutableListOf<String>()

    @Before
    fun setUpSdk() {
        Oblanor.initialise(activity, "demo-key")
        oblanor = Oblanor(activity)
        // Events are matched against stored rules, so the test waits until the fetched deployment
        // is in the database.
        runUntil { runBlocking { DatabaseModule.database.deploymentDao().getRules().isNotEmpty() } }
    }

    /**
     * Records the state and data trimmed: state opened with data satisfaction gives "opened
     * satisfaction", and closed with null data gives "closed".
     */
    private fun event(name: String) = oblanor.event(name) { synchronized(states) { states += "${it.state} ${it.data ?: ""}".trim() } }

    /**
     * Waits until a fragment of type T has a view, then returns the first fragment of that type.
     */
    private inline fun <reified T : DialogFragment> shown(): T {
        runUntil { activity.supportFragmentManager.fragments.any { it is T && it.view != null } }
        return activity.supportFragmentManager.fragments.first { it is T } as T
    }

    private fun heard(state: String) = runUntil { synchronized(states) { state in states } }

    /**
     * Clicks the first radio button whose label equals value, such as "5".
     */
    private fun View.rate(value: String) = views(this).filterIsInstance<RadioButton>().first { it.text == value }.performClick()

    private fun View.send() = views(this).filterIsInstance<Button>().first { it.text == "Send" }.performClick()

    @Test
    fun aMatchingEventShowsTheNativeFormAndClosingItIsHeardAndPostsMetrics() {
        event("checkout")
        val form = shown<MainFormDialogFragment>()
        heard("opened satisfaction")
        views(form.requireView()).filterIsInstance<ImageView>().first { it.contentDescription == "close" }.performClick()
        heard("closed")
        // Metrics are posted in the background, so the server is polled until the closed action
        // appears.
        runUntil { get("/metrics").contains("\"action\":\"closed\"") }
    }

    @Test
    fun cancellingTheFormIsHeard() {
        event("checkout")
        // Cancelling the dialog is reported as canceled, not closed.
        shown<MainFormDialogFragment>().requireDialog().cancel()
        heard("canceled")
    }

    @Test
    fun aWebViewRuleShowsTheWebFormLoadingTheFormsAddress() {
        event("help")
        val form = shown<WebViewFragment>().requireView()
        val webView = form.findViewById<android.webkit.WebView>(R.id.webView)
        runUntil { shadowOf(webView).lastLoadedUrl != null }
        // The web rule's address is built from the server host, the form key help-web and the
        // event as a query parameter.
        assertEquals("https://${server.host()}/form/help-web?event=help", shadowOf(webView).lastLoadedUrl)
        // The page's loaded event reaches the bridge on a thread of its own.
        val bridge = shadowOf(webView).getJavascriptInterface("OblanorSDK") as JSInterface
        var failure: Throwable? = null
        // An exception on the worker thread would not fail the test by itself, so it is caught and
        // checked after join.
        thread { try { bridge.formLoadedListener("{}") } catch (e: Throwable) { failure = e } }.join()
        assertEquals(null, failure)
        heard("opened help-web")
        // The progress bar is hidden once the loaded event has been handled.
        runUntil { form.findViewById<View>(R.id.progressBar)!!.visibility == View.GONE }
    }

    @Test
    fun aWebFormKeepsItsKeyAndCallbacksWhenAnotherIsCreatedAndItsActivityIsRecreated() {
        event("help")
        shown<WebViewFragment>()
        // Creating a second fragment without showing it must not change the shown form's key or
        // callbacks.
        WebViewFragment.create("satisfaction", null, "checkout")
        // Saved now, before the recreation below, for use in the process-death step later.
        val saved = Bundle().also { controller.saveInstanceState(it) }
        // A configuration change: the form's close still runs its own callback.
        activity = controller.recreate().get()
        shown<WebViewFragment>().requireView().findViewById<View>(R.id.ivClose)!!.performClick()
        runUntil { get("/metrics").contains("\"action\":\"closed\"") }
        // Process death: the form comes back from the saved state alone, and loads its own address.
        activity = Robolectric.buildActivity(HostActivity::class.java).setup(saved).get()
        val webView = shown<WebViewFragment>().requireView().findViewById<android.webkit.WebView>(R.id.webView)
        runUntil { shadowOf(webView).lastLoadedUrl != null }
        assertEquals("https://${server.host()}/form/help-web?event=help", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun sendingPostsTheAnswersWithTheMetadataAndLanguageLeftByData() {
        oblanor.data("customer", "c-42")
        oblanor.data("plan", "gold")
        oblanor.data("trial", "no")
        // Only customer and trial remain, and their order in the posted map is not fixed, hence
        // the two accepted orders below.
        oblanor.removeData("plan")
        oblanor.setLanguage("nl")
        event("checkout")
        val form = shown<MainFormDialogFragment>().requireView()
        form.rate("5")
        // The third text field receives the address, and the assertion below shows it is posted as
        // email.
        views(form).filterIsInstance<EditText>()[2].setText("ada@example.com")
        form.send()
        heard("closed")
        val feedback = get("/feedback")
        assertTrue(feedback, feedback.contains("\"answers\":{\"rating\":\"5\",\"email\":\"ada@example.com\"}"))
        assertTrue(feedback, feedback.contains("\"metaData\":{\"trial\":\"no\",\"customer\":\"c-42\"}") ||
            feedback.contains("\"metaData\":{\"customer\":\"c-42\",\"trial\":\"no\"}"))
        assertTrue(feedback, feedback.contains("\"language\":\"nl\""))
        assertTrue(states.any { it.startsWith("sent ") })
        runUntil { get("/metrics").contains("\"action\":\"sent\"") }

        // Without an argument every key is removed, so the next send carries an empty metaData.
        oblanor.removeData()
        event("checkout")
        shown<MainFormDialogFragment>().requireView().apply { rate("4") }.send()
        runUntil { get("/feedback").contains("\"rating\":\"4\"") }
        assertTrue(get("/feedback").contains("\"metaData\":{}"))
    }

    @Test
    fun aFormAskingForAScreenshotPostsItAndTheFeedbackCarriesItsToken() {
        event("report")
        // The report rule's form asks for a screenshot: the image goes to /screenshot and the
        // feedback refers to it by screenToken.
        shown<MainFormDialogFragment>().requireView().send()
        heard("closed")
        assertTrue(get("/screenshot").startsWith("[{\"image\":\"iVBORw0KGgo"))
        assertTrue(get("/feedback").contains("\"screenToken\":\"screenshot-1\""))
    }

    @Test
    fun aFailedSendIsHeardAsAnErrorWithItsMessage() {
        event("checkout")
        val form = shown<MainFormDialogFragment>().requireView()
        form.rate("3")
        // With the server down the send fails, and the listener hears an error carrying the
        // message.
        server.stop()
        form.send()
        runUntil { synchronized(states) { states.any { it.startsWith("error Sending the feedback failed") } } }
    }

    @Test
    fun aRequiredBlockLeftEmptyStopsTheSendAndBlockRulesShowTheirTargets() {
        event("checkout")
        val form = shown<MainFormDialogFragment>().requireView()
        // This option belongs to a block that depends on the rating: hidden at first, visible
        // after rating 2, hidden again after 4.
        val reason = views(form).filterIsInstance<RadioButton>().first { it.text == "The price" }
        assertFalse(reason.isShown)
        form.send()
        assertTrue(views(form).any { it is android.widget.TextView && it.text == "Required" && it.isShown })
        form.rate("2")
        assertTrue(reason.isShown)
        form.rate("4")
        assertFalse(reason.isShown)
        // Nothing reached the server, because the required check stopped the first send.
        assertEquals("[]", get("/feedback"))
    }
}
