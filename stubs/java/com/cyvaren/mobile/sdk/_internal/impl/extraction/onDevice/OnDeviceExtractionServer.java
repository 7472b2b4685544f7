// Stand-in for the SDK's on-device extraction server (capture SDK, not served).
package com.cyvaren.mobile.sdk._internal.impl.extraction.onDevice;

import android.content.Context;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;
import com.cyvaren.mobile.sdk.extract.id.IIdExtractor;

public class OnDeviceExtractionServer implements IExtractionServer {
  final Context context;

  public IIdExtractor idExtractor;

  public OnDeviceExtractionServer(Context context) {
    this.context = context;
  }
}
