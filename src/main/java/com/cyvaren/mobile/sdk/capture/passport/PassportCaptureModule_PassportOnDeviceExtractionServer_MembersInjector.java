/*
 * Fills the IIdExtractor member of a PassportOnDeviceExtractionServer that was built elsewhere,
 * reusing the member injection from OnDeviceExtractionServer_MembersInjector. It serves the cases
 * where the server is created outside a factory, so only the field step is left to do.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice.OnDeviceExtractionServer_MembersInjector;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PassportCaptureModule_PassportOnDeviceExtractionServer_MembersInjector implements MembersInjector<PassportCaptureModule.PassportOnDeviceExtractionServer> {
  private final Provider<IIdExtractor> idExtractorProvider;

  public PassportCaptureModule_PassportOnDeviceExtractionServer_MembersInjector(
      Provider<IIdExtractor> idExtractorProvider) {  
    this.idExtractorProvider = idExtractorProvider;
  }

  @Override
  public void injectMembers(PassportCaptureModule.PassportOnDeviceExtractionServer instance) {  
    // A value is taken from the provider on each injectMembers call, so injecting twice can store
    // two different extractors.
    OnDeviceExtractionServer_MembersInjector.injectIdExtractor(instance, idExtractorProvider.get());
  }

  public static MembersInjector<PassportCaptureModule.PassportOnDeviceExtractionServer> create(
      Provider<IIdExtractor> idExtractorProvider) {  
    return new PassportCaptureModule_PassportOnDeviceExtractionServer_MembersInjector(idExtractorProvider);
  }
}
