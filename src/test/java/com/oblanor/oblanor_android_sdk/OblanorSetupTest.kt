/*
 * Tests set-up and background fetching in the Oblanor SDK. Each initialise overload sets the
 * deployment key, and constructing Oblanor fetches that key's deployment into the database. A loop
 * fetches again after its interval until cancelBackgroundJobs is called, and errors reach only the
 * latest onErrorListener. Tests detect a fetch by emptying the stored rules and waiting for them
 * to come back.
 */
package com.oblanor.oblanor_android_sdk

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import com.oblanor.oblanor_android_sdk.di.DatabaseModule
import com.oblanor.oblanor_android_sdk.ui.oblanor.Oblanor
import com.oblanor.oblanor_android_sdk.ui.oblanor.TypeOfError
import com.oblanor.oblanor_android_sdk.ui.stateprovider.FormMetaDataBridge
import java.time.Duration
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OblanorSetupTest : FeedbackSupport() {
    /**
     * Rule ids are sorted so comparisons don't depend on storage order.
     */
    private fun storedRules() = runBlocking { DatabaseModule.database.deploymentDao().getRules().map { it.ruleId }.sorted() }

    /** initialiseFromFlutter leaves its plug-in version in the metadata, and nothing in the SDK clears it. */
    @After
    fun forgetFlutterPluginVersion() =
        FormMetaDataBridge::class.java.getDeclaredField("flutterPluginVersion").run { isAccessible = true; set(null, null) }

    /**
     * Empties both lists of the stored deployment, so a later fetch shows up as rules coming back.
     */
    private fun clearStore() = runBlocking { DatabaseModule.database.deploymentDao().replaceDeployment(listOf(), listOf()) }

    @Test
    fun eachInitialiseSetsUpTheKeyThenConstructionFetchesAndStoresTheDeployment() {
        Oblanor.initialise(activity as ComponentActivity, "k1")
        assertEquals("k1", Oblanor.deploymentKey.value)
        Oblanor.initialise(activity as FragmentActivity, "k2")
        assertEquals("k2", Oblanor.deploymentKey.value)
        Oblanor.initialiseFromFlutter(activity.application, "k3", "2.1.0")
        assertEquals("2.1.0", FormMetaDataBridge.metaDataToSend()["flutterPluginVersion"])
        // Reset to the key the StubServer has rules for, because construction fetches for the
        // current key.
        Oblanor.initialise(activity, "demo-key")

        val oblanor = Oblanor(activity)
        runUntil { storedRules() == listOf("rule-checkout", "rule-help", "rule-report") }
        // Stops the refresh loop so it does not keep running into later tests.
        oblanor.cancelBackgroundJobs()
    }

    @Test
    fun modifyDeploymentKeyFetchesTheNewKeysDeployment() {
        Oblanor.initialise(activity, "demo-key")
        val oblanor = Oblanor(activity)
        runUntil { storedRules().isNotEmpty() }
        oblanor.modifyDeploymentKey("other-key")
        runUntil { storedRules() == listOf("rule-other") }
        oblanor.cancelBackgroundJobs()
    }

    @Test
    fun theLoopFetchesAgainAfterItsIntervalAndDoRefreshAtOnceUntilCancelBackgroundJobs() {
        Oblanor.initialise(activity, "demo-key")
        val oblanor = Oblanor(activity)
        runUntil { storedRules().isNotEmpty() }
        clearStore()
        // Moving the main looper's clock on by 31 seconds passes the loop's interval and triggers
        // another fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        runUntil { storedRules().isNotEmpty() }

        clearStore()
        oblanor.doRefresh()
        runUntil { storedRules().isNotEmpty() }

        oblanor.cancelBackgroundJobs()
        clearStore()
        // After cancelling, the same time step, a short real wait and another idle must still
        // leave the store empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String>(), storedRules())
    }

    @Test
    fun onErrorListenerReceivesTheServersFailureAndANewListenerReplacesTheOld() {
        // The StubServer has no deployment for this key and answers 404, as checked below.
        Oblanor.initialise(activity, "no-such-key")
        val errors = mutableListOf<TypeOfError>()
        val replaced = mutableListOf<TypeOfError>()
        val oblanor = Oblanor(activity)
        // The number of collectors of the errors flow shows whether an old listener's collection
        // was cancelled.
        val subscribers = (FormMetaDataBridge.errors as MutableSharedFlow).subscriptionCount
        oblanor.onErrorListener { synchronized(replaced) { replaced += it } }
        runUntil { subscribers.value > 0 }
        oblanor.onErrorListener { synchronized(errors) { errors += it } }
        // After reaching one subscriber, the count settling back at 1 shows the second listener
        // replaced the first rather than being added to it.
        runUntil { subscribers.value == 1 }
        oblanor.doRefresh()
        runUntil { synchronized(errors) { errors.isNotEmpty() } }
        assertEquals(1, subscribers.value)
        // The replaced listener must hear nothing of the later error.
        assertEquals(listOf<TypeOfError>(), synchronized(replaced) { replaced.toList() })
        assertTrue(errors[0] is TypeOfError.ServerError)
        assertTrue(errors[0].message, errors[0].message.contains("404"))
        oblanor.cancelBackgroundJobs()
    }
}
