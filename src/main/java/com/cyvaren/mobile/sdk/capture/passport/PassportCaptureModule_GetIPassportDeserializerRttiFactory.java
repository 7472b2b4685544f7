/*
 * Builds an IPassportDeserializer from the module's getIPassportDeserializerRtti method. On each
 * get call it takes a Context and a RttiPassportExtractor from their providers. The static helper
 * holds the real work, so callers that skip the factory object still get the same null check.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIPassportDeserializerRttiFactory implements Factory<IPassportDeserializer> {
  private final PassportCaptureModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RttiPassportExtractor> extractorProvider;

  public PassportCaptureModule_GetIPassportDeserializerRttiFactory(PassportCaptureModule module,
      Provider<Context> contextProvider, Provider<RttiPassportExtractor> extractorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.extractorProvider = extractorProvider;
  }

  @Override
  public IPassportDeserializer get() {
    // The providers are asked for new values on every get, so this factory keeps no result of its
    // own between calls.
    return getIPassportDeserializerRtti(module, contextProvider.get(), extractorProvider.get());
  }

  public static PassportCaptureModule_GetIPassportDeserializerRttiFactory create(PassportCaptureModule module,
      Provider<Context> contextProvider, Provider<RttiPassportExtractor> extractorProvider) {
    return new PassportCaptureModule_GetIPassportDeserializerRttiFactory(module, contextProvider, extractorProvider);
  }

  public static IPassportDeserializer getIPassportDeserializerRtti(PassportCaptureModule module, Context context,
      RttiPassportExtractor extractor) {
    // A null return from the module method makes checkNotNullFromProvides throw instead of
    // injecting null.
    return Preconditions.checkNotNullFromProvides(module.getIPassportDeserializerRtti(context, extractor));
  }
}
