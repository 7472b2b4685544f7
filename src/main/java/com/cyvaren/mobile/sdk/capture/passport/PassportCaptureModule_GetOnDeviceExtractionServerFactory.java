/*
 * Turns a PassportOnDeviceExtractionServer, taken from a raw provider, into the IExtractionServer
 * binding through the module's getOnDeviceExtractionServer method. The provider and the helper
 * parameter are untyped, so the nested server type stays out of the signatures and is reached only
 * through a cast.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IExtractionServer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetOnDeviceExtractionServerFactory implements Factory<IExtractionServer> {
  private final PassportCaptureModule module;

  private final Provider serverProvider;

  public PassportCaptureModule_GetOnDeviceExtractionServerFactory(PassportCaptureModule module,
      Provider serverProvider) {
    this.module = module;
    this.serverProvider = serverProvider;
  }

  @Override
  public IExtractionServer get() {
    // The raw provider hands back Object, and the static helper casts it.
    return getOnDeviceExtractionServer(module, serverProvider.get());
  }

  public static PassportCaptureModule_GetOnDeviceExtractionServerFactory create(PassportCaptureModule module,
      Provider serverProvider) {
    return new PassportCaptureModule_GetOnDeviceExtractionServerFactory(module, serverProvider);
  }

  public static IExtractionServer getOnDeviceExtractionServer(PassportCaptureModule module, Object server) {
    // Throws ClassCastException if the provider yields anything other than a
    // PassportOnDeviceExtractionServer, and throws from the null check if the module returns null.
    return Preconditions.checkNotNullFromProvides(
        module.getOnDeviceExtractionServer((PassportCaptureModule.PassportOnDeviceExtractionServer) server));
  }
}
