/*
 * Supplies ProcessingParameters by passing a ProcessingParameters value from its provider through
 * the module's getProcessingParameters method. The module may return the input or a different
 * object; this factory relays whatever it gets. Both get and the static helper end in the same
 * checked call.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk.capture.parameter.ProcessingParameters;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetProcessingParametersFactory implements Factory<ProcessingParameters> {
  private final PassportCaptureModule module;

  private final Provider<ProcessingParameters> parametersProvider;

  public PassportCaptureModule_GetProcessingParametersFactory(PassportCaptureModule module,
      Provider<ProcessingParameters> parametersProvider) {
    this.module = module;
    this.parametersProvider = parametersProvider;
  }

  @Override
  public ProcessingParameters get() {
    // Queries the provider afresh on each call and keeps no result.
    return getProcessingParameters(module, parametersProvider.get());
  }

  public static PassportCaptureModule_GetProcessingParametersFactory create(PassportCaptureModule module,
      Provider<ProcessingParameters> parametersProvider) {
    return new PassportCaptureModule_GetProcessingParametersFactory(module, parametersProvider);
  }

  public static ProcessingParameters getProcessingParameters(PassportCaptureModule module,
      ProcessingParameters parameters) {
    // Throws if the module's method returns null instead of passing null on.
    return Preconditions.checkNotNullFromProvides(module.getProcessingParameters(parameters));
  }
}
