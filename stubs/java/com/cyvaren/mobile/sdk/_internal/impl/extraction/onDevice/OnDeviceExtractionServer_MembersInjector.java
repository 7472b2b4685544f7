// Stand-in for the SDK's Dagger members injector of OnDeviceExtractionServer (capture SDK, not served).
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

public final class OnDeviceExtractionServer_MembersInjector {
  public static void injectIdExtractor(OnDeviceExtractionServer instance, IIdExtractor idExtractor) {
    instance.idExtractor = idExtractor;
  }
}
