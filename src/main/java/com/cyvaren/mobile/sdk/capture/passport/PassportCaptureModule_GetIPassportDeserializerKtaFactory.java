/*
 * Hands Dagger an IPassportDeserializer by passing a Context and a RttiPassportExtractor, both
 * fetched from their providers, into the module's getIPassportDeserializerKta method. The instance
 * path (get) and the static helper end in the same call, so the null check applies however the
 * graph reaches this binding.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PassportCaptureModule_GetIPassportDeserializerKtaFactory implements Factory<IPassportDeserializer> {
  private final PassportCaptureModule module;

  private final Provider<Context> contextProvider;

  private final Provider<RttiPassportExtractor> extractorProvider;

  public PassportCaptureModule_GetIPassportDeserializerKtaFactory(PassportCaptureModule module,
      Provider<Context> contextProvider, Provider<RttiPassportExtractor> extractorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.extractorProvider = extractorProvider;
  }

  @Override
  public IPassportDeserializer get() {
    // Both providers are queried on every call, so whether the arguments are fresh or shared
    // depends on how they are bound elsewhere.
    return getIPassportDeserializerKta(module, contextProvider.get(), extractorProvider.get());
  }

  public static PassportCaptureModule_GetIPassportDeserializerKtaFactory create(PassportCaptureModule module,
      Provider<Context> contextProvider, Provider<RttiPassportExtractor> extractorProvider) {
    return new PassportCaptureModule_GetIPassportDeserializerKtaFactory(module, contextProvider, extractorProvider);
  }

  public static IPassportDeserializer getIPassportDeserializerKta(PassportCaptureModule module, Context context,
      RttiPassportExtractor extractor) {
    // checkNotNullFromProvides throws if the module method returns null, because a non-nullable
    // provides method may not yield null.
    return Preconditions.checkNotNullFromProvides(module.getIPassportDeserializerKta(context, extractor));
  }
}
