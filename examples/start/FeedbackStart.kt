/*
 * Drives the Oblanor SDK inside a bare FeedbackHostActivity, with HTTPS and
 * NetworkSettings.baseUrl pointed at a StubServer. After initialise and the first rule fetch,
 * firing the "checkout" event brings up a MainFormDialogFragment. The form is filled by walking
 * its view tree and then sent. runUntil steps the main looper between these stages. Finally the
 * server's /feedback and /metrics records are read back through plain HTTPS GETs.
 */
package start

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import androidx.appcompat.app.AppCompatActivity
import com.oblanor.oblanor_android_sdk.data.network.NetworkSettings
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import com.oblanor.oblanor_android_sdk.ui.dialog.fragments.MainFormDialogFragment
import com.oblanor.oblanor_android_sdk.ui.oblanor.Oblanor
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * An empty AppCompatActivity, so the SDK has a FragmentActivity to show its dialog on.
 */
class FeedbackHostActivity : AppCompatActivity()

/**
 * The feedback SDK in a host app, against the stand-in server: initialise, build Oblanor, set metadata, fire
 * an event with a state listener, answer the form that shows and send it; then what the server received.
 */
@RunWith(RobolectricTestRunner::class)
class FeedbackStart {
    @Test
    fun start() {
        val server = StubServer().start()
        // The default factory trusts the server's certificate for every HttpsURLConnection, the
        // SDK's and the get helper's alike.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingContext().socketFactory)
        NetworkSettings.baseUrl = server.url("")
        val activity = Robolectric.buildActivity(FeedbackHostActivity::class.java).setup().get()

        Oblanor.initialise(activity, "demo-key", true)
        val oblanor = Oblanor(activity)
        oblanor.data("customer", "c-42")
        oblanor.onErrorListener { println("error: $it") }
        // The example peeks into the SDK's store only to know when its first fetch has landed.
        runUntil { runBlocking { DatabaseModule.database.deploymentDao().getRules().isNotEmpty() } }

        val states = mutableListOf<String>()
        oblanor.event("checkout") {
            println("state: ${it.state} ${it.data ?: ""}")
            states += it.state
        }
        // Waits for the fragment's view as well, since requireView throws while the fragment has
        // no view.
        runUntil { activity.supportFragmentManager.fragments.any { it is MainFormDialogFragment && it.view != null } }
        val form = activity.supportFragmentManager.fragments.first { it is MainFormDialogFragment }.requireView()
        views(form).filterIsInstance<RadioButton>().first { it.text == "5" }.performClick()
        // Takes the first three EditTexts in tree order as first name, last name and email; with
        // fewer than three, destructuring throws IndexOutOfBoundsException.
        val (first, last, email) = views(form).filterIsInstance<EditText>()
        first.setText("Ada")
        last.setText("Lovelace")
        email.setText("ada@example.com")
        views(form).filterIsInstance<Button>().first { it.text == "Send" }.performClick()
        runUntil { "closed" in states }
        // Metrics can arrive after the form closes, so the endpoint is polled until its JSON is no
        // longer an empty array.
        runUntil { get(server, "/metrics") != "[]" }

        println("server received feedback: ${get(server, "/feedback")}")
        println("server received metrics: ${get(server, "/metrics")}")
        oblanor.cancelBackgroundJobs()
        server.stop()
    }

    /**
     * Depth-first and pre-order: the view itself comes first, then each child's subtree in child
     * order, so the filters above see views in layout order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    private fun get(server: StubServer, path: String) = URL(server.url(path)).readText()
}
