/*
 * Provides a String binding from the module's getUriRtti method, holding only the module.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PassportCaptureModule_GetUriRttiFactory implements Factory<String> {
  private final PassportCaptureModule module;

  public PassportCaptureModule_GetUriRttiFactory(PassportCaptureModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return getUriRtti(module);
  }

  public static PassportCaptureModule_GetUriRttiFactory create(PassportCaptureModule module) {
    return new PassportCaptureModule_GetUriRttiFactory(module);
  }

  public static String getUriRtti(PassportCaptureModule module) {
    // Calls the module on every get. A null return makes checkNotNullFromProvides throw rather
    // than injecting null.
    return Preconditions.checkNotNullFromProvides(module.getUriRtti());
  }
}
