/*
 * Supplies the on-device IExceptionResponseDeserializer straight from the module's
 * getOnDeviceExceptionResponseDeserializer method. It needs no other dependencies, so the module
 * instance is its only state, and get and the static helper run the same checked call.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.extraction.IExceptionResponseDeserializer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PassportCaptureModule_GetOnDeviceExceptionResponseDeserializerFactory implements Factory<IExceptionResponseDeserializer> {
  private final PassportCaptureModule module;

  public PassportCaptureModule_GetOnDeviceExceptionResponseDeserializerFactory(PassportCaptureModule module) {
    this.module = module;
  }

  @Override
  public IExceptionResponseDeserializer get() {
    return getOnDeviceExceptionResponseDeserializer(module);
  }

  public static PassportCaptureModule_GetOnDeviceExceptionResponseDeserializerFactory create(PassportCaptureModule module) {
    return new PassportCaptureModule_GetOnDeviceExceptionResponseDeserializerFactory(module);
  }

  public static IExceptionResponseDeserializer getOnDeviceExceptionResponseDeserializer(PassportCaptureModule module) {
    // The module method is called again on every get; checkNotNullFromProvides throws if it
    // returns null.
    return Preconditions.checkNotNullFromProvides(module.getOnDeviceExceptionResponseDeserializer());
  }
}
