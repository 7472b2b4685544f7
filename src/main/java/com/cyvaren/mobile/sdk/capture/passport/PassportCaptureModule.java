package com.cyvaren.mobile.sdk.capture.passport;

import android.content.Context;

import com.cyvaren.kmc.ken.engines.IPassportDetector;
import com.cyvaren.kmc.ken.engines.PassportDetector;
import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;
import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceExtractionServer;
import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;
import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

/**
 * What the passport capture graph hands out. The KTA and RTTI servers each get their own passport
 * deserializer (paired with that server's exception response deserializer) and their own URI; the
 * URIs are settings, to be set before they are asked for. On-device parts are the given instances.
 */
public class PassportCaptureModule {
  public String uriKta;

  public String uriRtti;

  public IPassportDeserializer getIPassportDeserializerKta(Context context, RttiPassportExtractor extractor) {
    return new ServerPassportDeserializer(context, extractor, new KtaExceptionResponseDeserializer());
  }

  public IPassportDeserializer getIPassportDeserializerRtti(Context context, RttiPassportExtractor extractor) {
    return new ServerPassportDeserializer(context, extractor, new RttiExceptionResponseDeserializer());
  }

  public IPassportDetector getIPassportDetector(PassportDetector detector) {
    return detector;
  }

  public LookAndFeelParameters getLookAndFeelParameters(LookAndFeelParameters parameters) {
    return parameters;
  }

  public ProcessingParameters getProcessingParameters(ProcessingParameters parameters) {
    return parameters;
  }

  /** On-device extraction errors are read as RTTI ones (its extractor is the RTTI one too). */
  public IExceptionResponseDeserializer getOnDeviceExceptionResponseDeserializer() {
    return new RttiExceptionResponseDeserializer();
  }

  public IExtractionServer getOnDeviceExtractionServer(PassportOnDeviceExtractionServer server) {
    return server;
  }

  public IPassportDeserializer getOnDevicePassportDeserializer(OnDevicePassportDeserializer deserializer) {
    return deserializer;
  }

  public String getUriKta() {
    return uriKta;
  }

  public String getUriRtti() {
    return uriRtti;
  }

  /** Extracts passports on the device; its idExtractor is injected after construction. */
  public static class PassportOnDeviceExtractionServer extends OnDeviceExtractionServer {
    public PassportOnDeviceExtractionServer(Context context) {
      super(context);
    }
  }

  public static class OnDevicePassportDeserializer implements IPassportDeserializer {
    final Context context;

    public OnDevicePassportDeserializer(Context context) {
      this.context = context;
    }
  }

  public static class KtaExceptionResponseDeserializer implements IExceptionResponseDeserializer {
  }

  public static class RttiExceptionResponseDeserializer implements IExceptionResponseDeserializer {
  }

  static final class ServerPassportDeserializer implements IPassportDeserializer {
    final Context context;

    final RttiPassportExtractor extractor;

    final IExceptionResponseDeserializer exceptionDeserializer;

    ServerPassportDeserializer(Context context, RttiPassportExtractor extractor,
        IExceptionResponseDeserializer exceptionDeserializer) {
      this.context = context;
      this.extractor = extractor;
      this.exceptionDeserializer = exceptionDeserializer;
    }
  }
}
