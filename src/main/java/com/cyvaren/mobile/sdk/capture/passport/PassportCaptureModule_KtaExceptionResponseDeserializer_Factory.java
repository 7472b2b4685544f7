/*
 * Creates KtaExceptionResponseDeserializer objects through their no-argument constructor. The
 * factory needs no state, so one shared factory object is handed out by create.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import dagger.internal.Factory;

public final class PassportCaptureModule_KtaExceptionResponseDeserializer_Factory implements Factory<PassportCaptureModule.KtaExceptionResponseDeserializer> {
  @Override
  public PassportCaptureModule.KtaExceptionResponseDeserializer get() {  
    // Returns a new deserializer on every call; only the factory object is shared.
    return newInstance();
  }

  public static PassportCaptureModule_KtaExceptionResponseDeserializer_Factory create() {
    // The holder class is initialized on first use, and class initialization runs once, so every
    // create call returns the same factory.
    return InstanceHolder.INSTANCE;
  }

  public static PassportCaptureModule.KtaExceptionResponseDeserializer newInstance() {
    return new PassportCaptureModule.KtaExceptionResponseDeserializer();
  }

  private static final class InstanceHolder {
    private static final PassportCaptureModule_KtaExceptionResponseDeserializer_Factory INSTANCE = new PassportCaptureModule_KtaExceptionResponseDeserializer_Factory();
  }
}
