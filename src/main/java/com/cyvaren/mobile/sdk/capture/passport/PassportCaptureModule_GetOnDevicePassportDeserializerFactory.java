/*
 * Turns an OnDevicePassportDeserializer from an untyped provider into the IPassportDeserializer
 * binding by way of the module's getOnDevicePassportDeserializer method. The value travels as
 * Object from the provider into the static helper, where it is cast before the module sees it.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetOnDevicePassportDeserializerFactory implements Factory<IPassportDeserializer> {
  private final PassportCaptureModule module;

  private final Provider sourceProvider;

  public PassportCaptureModule_GetOnDevicePassportDeserializerFactory(PassportCaptureModule module,
      Provider sourceProvider) {
    this.module = module;
    this.sourceProvider = sourceProvider;
  }

  @Override
  public IPassportDeserializer get() {
    return getOnDevicePassportDeserializer(module, sourceProvider.get());
  }

  public static PassportCaptureModule_GetOnDevicePassportDeserializerFactory create(PassportCaptureModule module,
      Provider sourceProvider) {
    return new PassportCaptureModule_GetOnDevicePassportDeserializerFactory(module, sourceProvider);
  }

  public static IPassportDeserializer getOnDevicePassportDeserializer(PassportCaptureModule module, Object deserializer) {
    // A provider value of any other type fails the cast with ClassCastException. A null module
    // result fails checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(
        module.getOnDevicePassportDeserializer((PassportCaptureModule.OnDevicePassportDeserializer) deserializer));
  }
}
