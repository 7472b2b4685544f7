/*
 * Builds the passport capture graph by hand. Each PassportCaptureModule _Factory is given the
 * module plus Provider lambdas for its inputs and is filed under a label. Each factory is asked
 * once for its object, which describe prints together with its field types. The MembersInjectors
 * then fill a new PassportExtractActivity and a PassportOnDeviceExtractionServer. The module's
 * URIs are set first, since getUriKta and getUriRtti return those fields exactly as they stand.
 */
package start

import android.content.Context
import com.cyvaren.kmc.ken.engines.PassportDetector
import com.cyvaren.mobile.sdk._internal.ImageParamsStore
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView
import com.cyvaren.mobile.sdk.capture.IImageStorage
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters
import com.cyvaren.mobile.sdk.capture.passport.*
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor
import java.lang.reflect.Modifier
import javax.inject.Provider
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Does what the host's Dagger component would: joins the passport module's factories into a graph,
 * asks each for its object, then injects a PassportExtractActivity and an on-device server.
 */
@RunWith(RobolectricTestRunner::class)
class PassportStart {
    @Test
    fun start() {
        val module = PassportCaptureModule()
        module.uriKta = "https://localhost/kta/passport"
        module.uriRtti = "https://localhost/rtti/passport"
        // Each get() runs its lambda again, so the extractor lambdas make a new instance per call,
        // while context returns the application every time.
        val context = Provider<Context> { RuntimeEnvironment.getApplication() }
        val extractor = Provider { RttiPassportExtractor() }
        val idExtractor = Provider<IIdExtractor> { IdExtractor() }
        // linkedMapOf keeps insertion order, so the printed lines follow this list.
        val provided = linkedMapOf<String, Provider<*>>(
            "KTA deserializer" to PassportCaptureModule_GetIPassportDeserializerKtaFactory.create(module, context, extractor),
            "RTTI deserializer" to PassportCaptureModule_GetIPassportDeserializerRttiFactory.create(module, context, extractor),
            "KTA URI" to PassportCaptureModule_GetUriKtaFactory.create(module),
            "RTTI URI" to PassportCaptureModule_GetUriRttiFactory.create(module),
            "KTA exception deserializer" to PassportCaptureModule_KtaExceptionResponseDeserializer_Factory.create(),
            "RTTI exception deserializer" to PassportCaptureModule_RttiExceptionResponseDeserializer_Factory.create(),
            "detector" to PassportCaptureModule_GetIPassportDetectorFactory.create(module) { PassportDetector() },
            "look and feel" to PassportCaptureModule_GetLookAndFeelParametersFactory.create(module) { LookAndFeelParameters() },
            "processing" to PassportCaptureModule_GetProcessingParametersFactory.create(module) { ProcessingParameters() },
            "on-device server" to PassportCaptureModule_GetOnDeviceExtractionServerFactory.create(module,
                PassportCaptureModule_PassportOnDeviceExtractionServer_Factory.create(context, idExtractor)),
            "on-device deserializer" to PassportCaptureModule_GetOnDevicePassportDeserializerFactory.create(module,
                PassportCaptureModule_OnDevicePassportDeserializer_Factory.create(context)),
            "on-device exception deserializer" to PassportCaptureModule_GetOnDeviceExceptionResponseDeserializerFactory.create(module),
        )
        // Every provider is asked exactly once, and a String result such as a URI is printed as it
        // is.
        provided.forEach { (name, provider) -> println("provided $name: ${describe(provider.get())}") }

        val activity = PassportExtractActivity()
        // The lambdas follow the injector's create order; the last one supplies the
        // PassportExtractor for the activity's extractor field.
        PassportExtractActivity_MembersInjector.create({ ImageStorage() }, { ButtonsBarView() }, { ImageParamsStore() },
            { PassportExtractor() }).injectMembers(activity)
        println("injected ${describe(activity)}")
        // The server is built with only the context, and the injector on the next line sets its
        // remaining member from idExtractor.
        val server = PassportCaptureModule.PassportOnDeviceExtractionServer(context.get())
        PassportCaptureModule_PassportOnDeviceExtractionServer_MembersInjector.create(idExtractor).injectMembers(server)
        println("injected ${describe(server)}")
    }

    /**
     * Empty implementations that only satisfy the interface types the factories and the injector
     * ask for.
     */
    private class IdExtractor : IIdExtractor
    private class ImageStorage : IImageStorage
}

/** The class of `o` and the fields that its capture SDK classes declare. */
private fun describe(o: Any): String {
    // A String is returned as it is rather than described as a class with fields.
    if (o is String) return o
    // Walks up from o's class only while the class name starts with "com.cyvaren", so fields of
    // Android and Java base classes are left out. Static fields are dropped as well. For
    // PassportExtractActivity this lists extractor first and then ExtractActivity's fields.
    val fields = generateSequence<Class<*>>(o.javaClass) { it.superclass }.takeWhile { it.name.startsWith("com.cyvaren") }
        .flatMap { it.declaredFields.asSequence() }.filter { !Modifier.isStatic(it.modifiers) }
        .joinToString { it.isAccessible = true; "${it.name}=${it.get(o)?.javaClass?.simpleName}" }
    // Gives text such as "PassportExtractActivity(extractor=PassportExtractor)"; a null field
    // shows as null, and isAccessible lets private fields be read.
    return "${o.javaClass.simpleName}($fields)"
}
