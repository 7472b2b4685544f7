/*
 * Checks the factory and members-injector classes of PassportCaptureModule directly, without a
 * component: each is created from providers and then get() or injectMembers() is called. The first
 * test checks three things: the KTA and RTTI paths get different exception deserializers and their
 * own URIs, the on-device server keeps the extractor it was given, and the activity receives its
 * extractor. The other tests check the exceptions raised when the module yields null or a provider
 * has the wrong type.
 */
package com.cyvaren.mobile.sdk.capture.passport

import android.content.Context
import com.cyvaren.mobile.sdk._internal.ImageParamsStore
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceExtractionServer
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView
import com.cyvaren.mobile.sdk.capture.IImageStorage
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor
import javax.inject.Provider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PassportGraphTest {
    private val module = PassportCaptureModule()
    /**
     * Hands the Robolectric application to every factory that needs a Context.
     */
    private val context = Provider<Context> { RuntimeEnvironment.getApplication() }

    @Test
    fun graphGivesEachServerKindItsOwnPartsAndInjects() {
        module.uriKta = "https://localhost/kta"
        module.uriRtti = "https://localhost/rtti"
        // One extractor provider feeds both deserializers, so the exception deserializer each one
        // gets depends only on the factory used.
        val extractor = Provider { RttiPassportExtractor() }
        val kta = PassportCaptureModule_GetIPassportDeserializerKtaFactory.create(module, context, extractor).get()
        val rtti = PassportCaptureModule_GetIPassportDeserializerRttiFactory.create(module, context, extractor).get()
        assertTrue((kta as PassportCaptureModule.ServerPassportDeserializer).exceptionDeserializer
            is PassportCaptureModule.KtaExceptionResponseDeserializer)
        assertTrue((rtti as PassportCaptureModule.ServerPassportDeserializer).exceptionDeserializer
            is PassportCaptureModule.RttiExceptionResponseDeserializer)
        assertEquals("https://localhost/kta", PassportCaptureModule_GetUriKtaFactory.create(module).get())
        assertEquals("https://localhost/rtti", PassportCaptureModule_GetUriRttiFactory.create(module).get())

        val idExtractor = object : IIdExtractor {}
        val serverFactory = PassportCaptureModule_PassportOnDeviceExtractionServer_Factory.create(context) { idExtractor }
        val server = PassportCaptureModule_GetOnDeviceExtractionServerFactory.create(module, serverFactory).get()
        assertSame(idExtractor, (server as OnDeviceExtractionServer).idExtractor)

        val activity = PassportExtractActivity()
        val passportExtractor = PassportExtractor()
        PassportExtractActivity_MembersInjector.create({ object : IImageStorage {} }, { ButtonsBarView() },
            { ImageParamsStore() }, { passportExtractor }).injectMembers(activity)
        assertSame(passportExtractor, activity.extractor)
    }

    /**
     * JUnit makes a new instance for each test, so this module has none of the URIs that the first
     * test set.
     */
    @Test
    fun nullFromModuleThrowsNullPointerException() {
        // the URI settings are not set
        assertThrows(NullPointerException::class.java) { PassportCaptureModule_GetUriKtaFactory.create(module).get() }
    }

    @Test
    fun untypedProviderOfAnotherTypeThrowsClassCastException() {
        // A deserializer factory is passed where a server provider is expected, and the mismatch
        // only surfaces as a cast failure when get() runs.
        val deserializer = PassportCaptureModule_OnDevicePassportDeserializer_Factory.create(context)
        assertThrows(ClassCastException::class.java) {
            PassportCaptureModule_GetOnDeviceExtractionServerFactory.create(module, deserializer).get()
        }
        // This is the reverse case, where a server is handed over where a deserializer is
        // expected.
        val server = PassportCaptureModule_PassportOnDeviceExtractionServer_Factory.create(context) { null }
        assertThrows(ClassCastException::class.java) {
            PassportCaptureModule_GetOnDevicePassportDeserializerFactory.create(module, server).get()
        }
    }
}
