/*
 * Provides a String binding taken from the module's getUriKta method, with only the module as
 * state.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PassportCaptureModule_GetUriKtaFactory implements Factory<String> {
  private final PassportCaptureModule module;

  public PassportCaptureModule_GetUriKtaFactory(PassportCaptureModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return getUriKta(module);
  }

  public static PassportCaptureModule_GetUriKtaFactory create(PassportCaptureModule module) {
    return new PassportCaptureModule_GetUriKtaFactory(module);
  }

  public static String getUriKta(PassportCaptureModule module) {
    // The module is asked again on every get. A null string makes checkNotNullFromProvides throw.
    return Preconditions.checkNotNullFromProvides(module.getUriKta());
  }
}
