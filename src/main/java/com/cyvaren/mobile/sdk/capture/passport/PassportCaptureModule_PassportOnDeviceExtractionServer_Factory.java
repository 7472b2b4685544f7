/*
 * Builds PassportOnDeviceExtractionServer objects in two steps: it constructs the server with a
 * Context and then fills its IIdExtractor member with the injector from
 * OnDeviceExtractionServer_MembersInjector. The constructor and the member injection draw on
 * separate providers, and every get produces a new server.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceExtractionServer_MembersInjector;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PassportCaptureModule_PassportOnDeviceExtractionServer_Factory implements Factory<PassportCaptureModule.PassportOnDeviceExtractionServer> {
  private final Provider<Context> contextProvider;

  private final Provider<IIdExtractor> idExtractorProvider;

  public PassportCaptureModule_PassportOnDeviceExtractionServer_Factory(
      Provider<Context> contextProvider, Provider<IIdExtractor> idExtractorProvider) {  
    this.contextProvider = contextProvider;
    this.idExtractorProvider = idExtractorProvider;
  }

  @Override
  public PassportCaptureModule.PassportOnDeviceExtractionServer get() {  
    // The constructor takes only the Context, so the server exists at this point without its id
    // extractor.
    PassportCaptureModule.PassportOnDeviceExtractionServer instance = newInstance(contextProvider.get());
    // Must run after construction and before the server is returned; the injector writes into an
    // already-built instance. Callers that use newInstance directly get a server with no extractor
    // set.
    OnDeviceExtractionServer_MembersInjector.injectIdExtractor(instance, idExtractorProvider.get());
    return instance;
  }

  public static PassportCaptureModule_PassportOnDeviceExtractionServer_Factory create(
      Provider<Context> contextProvider, Provider<IIdExtractor> idExtractorProvider) {  
    return new PassportCaptureModule_PassportOnDeviceExtractionServer_Factory(contextProvider, idExtractorProvider);
  }

  public static PassportCaptureModule.PassportOnDeviceExtractionServer newInstance(Context context) {  
    return new PassportCaptureModule.PassportOnDeviceExtractionServer(context);
  }
}
