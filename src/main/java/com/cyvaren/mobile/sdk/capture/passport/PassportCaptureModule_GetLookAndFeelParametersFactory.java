/*
 * Supplies LookAndFeelParameters by passing a LookAndFeelParameters value from its provider
 * through the module's getLookAndFeelParameters method. Because input and output share a type, the
 * module can return the same object or a changed one; this factory only relays it. Both get and
 * the static helper lead to the same checked call.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk.capture.parameter.LookAndFeelParameters;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetLookAndFeelParametersFactory implements Factory<LookAndFeelParameters> {
  private final PassportCaptureModule module;

  private final Provider<LookAndFeelParameters> parametersProvider;

  public PassportCaptureModule_GetLookAndFeelParametersFactory(PassportCaptureModule module,
      Provider<LookAndFeelParameters> parametersProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
  }

  @Override
  public LookAndFeelParameters get() {
    // A new value is fetched from the provider every time get runs.
    return getLookAndFeelParameters(module, parametersProvider.get());
  }

  public static PassportCaptureModule_GetLookAndFeelParametersFactory create(PassportCaptureModule module,
      Provider<LookAndFeelParameters> parametersProvider) {
    return new PassportCaptureModule_GetLookAndFeelParametersFactory(module, parametersProvider);
  }

  public static LookAndFeelParameters getLookAndFeelParameters(PassportCaptureModule module,
      LookAndFeelParameters parameters) {
    // A null result from the module triggers the exception in checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(module.getLookAndFeelParameters(parameters));
  }
}
