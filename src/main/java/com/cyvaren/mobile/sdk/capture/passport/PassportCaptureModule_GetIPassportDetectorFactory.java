/*
 * Exposes a PassportDetector as the IPassportDetector interface by handing the concrete detector,
 * taken from its provider, to the module's getIPassportDetector method. get and the static helper
 * share one path, and the module decides what object actually comes back.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.kmc.ken.engines.IPassportDetector;
import com.cyvaren.kmc.ken.engines.PassportDetector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIPassportDetectorFactory implements Factory<IPassportDetector> {
  private final PassportCaptureModule module;

  private final Provider<PassportDetector> detectorProvider;

  public PassportCaptureModule_GetIPassportDetectorFactory(PassportCaptureModule module,
      Provider<PassportDetector> detectorProvider) {
    this.module = module;
    this.detectorProvider = detectorProvider;
  }

  @Override
  public IPassportDetector get() {
    // The provider is queried on each call, so any sharing of the detector comes from its own
    // binding.
    return getIPassportDetector(module, detectorProvider.get());
  }

  public static PassportCaptureModule_GetIPassportDetectorFactory create(PassportCaptureModule module,
      Provider<PassportDetector> detectorProvider) {
    return new PassportCaptureModule_GetIPassportDetectorFactory(module, detectorProvider);
  }

  public static IPassportDetector getIPassportDetector(PassportCaptureModule module, PassportDetector detector) {
    // Throws at injection time if the module returns null, rather than letting a null detector
    // reach its users.
    return Preconditions.checkNotNullFromProvides(module.getIPassportDetector(detector));
  }
}
