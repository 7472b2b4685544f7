/*
 * Creates OnDevicePassportDeserializer objects by passing a Context from its provider to the
 * class's constructor. Each get builds a new object, and the provider is asked for the Context
 * each time.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PassportCaptureModule_OnDevicePassportDeserializer_Factory implements Factory<PassportCaptureModule.OnDevicePassportDeserializer> {
  private final Provider<Context> contextProvider;

  public PassportCaptureModule_OnDevicePassportDeserializer_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PassportCaptureModule.OnDevicePassportDeserializer get() {  
    return newInstance(contextProvider.get());
  }

  public static PassportCaptureModule_OnDevicePassportDeserializer_Factory create(Provider<Context> contextProvider) {  
    return new PassportCaptureModule_OnDevicePassportDeserializer_Factory(contextProvider);
  }

  /**
   * The static form lets callers that already hold a Context build the object without a factory.
   */
  public static PassportCaptureModule.OnDevicePassportDeserializer newInstance(Context context) {  
    return new PassportCaptureModule.OnDevicePassportDeserializer(context);
  }
}
