/*
 * Base for the SDK's Robolectric tests. Before each test it starts a StubServer, makes HTTPS
 * accept that server, points NetworkSettings at it, clears the metadata and sets up a
 * HostActivity. After each test it stops the server and restores the previous socket factory.
 * Helpers read server paths, flatten view trees and poll conditions.
 */
package com.oblanor.oblanor_android_sdk

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.oblanor.oblanor_android_sdk.data.network.NetworkSettings
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import java.net.URL
import javax.net.ssl.HttpsURLConnection
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

class HostActivity : AppCompatActivity()

/** A stand-in server the SDK points at, and a host activity. */
abstract class FeedbackSupport {
    lateinit var server: StubServer
    lateinit var controller: ActivityController<HostActivity>
    lateinit var activity: HostActivity
    /**
     * Read once per instance, before startServer replaces it, so that stopServer can restore it.
     */
    private val defaultSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory()

    @Before
    fun startServer() {
        server = StubServer().start()
        HttpsURLConnection.setDefaultSSLSocketFactory(server.trustingContext().socketFactory)
        NetworkSettings.baseUrl = server.url("")
        FormMetaDataBridge.removeAllData()
        controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        activity = controller.get()
    }

    @After
    fun stopServer() {
        server.stop()
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultSocketFactory)
    }

    fun get(path: String) = URL(server.url(path)).readText()

    /**
     * Walks depth-first with each parent before its children, so a layout holding two buttons
     * gives [layout, button, button].
     */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Polls for up to 10 s, draining the main looper each round so posted UI work runs, and
     * sleeping 20 ms so background threads can progress.
     */
    fun runUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
