/*
 * Creates RttiExceptionResponseDeserializer objects through their no-argument constructor. With no
 * dependencies, one shared factory object serves all callers.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import dagger.internal.Factory;

public final class PassportCaptureModule_RttiExceptionResponseDeserializer_Factory implements Factory<PassportCaptureModule.RttiExceptionResponseDeserializer> {
  @Override
  public PassportCaptureModule.RttiExceptionResponseDeserializer get() {  
    // Each call builds a separate deserializer; only the factory itself is shared.
    return newInstance();
  }

  public static PassportCaptureModule_RttiExceptionResponseDeserializer_Factory create() {
    // InstanceHolder is initialized the first time create is called, and class initialization runs
    // only once, so all callers get the same factory.
    return InstanceHolder.INSTANCE;
  }

  public static PassportCaptureModule.RttiExceptionResponseDeserializer newInstance() {
    return new PassportCaptureModule.RttiExceptionResponseDeserializer();
  }

  private static final class InstanceHolder {
    private static final PassportCaptureModule_RttiExceptionResponseDeserializer_Factory INSTANCE = new PassportCaptureModule_RttiExceptionResponseDeserializer_Factory();
  }
}
