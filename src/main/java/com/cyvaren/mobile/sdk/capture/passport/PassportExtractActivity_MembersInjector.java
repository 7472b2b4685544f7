/*
 * Fills the injected fields of a PassportExtractActivity after the activity already exists,
 * because Android constructs activities itself and they cannot take constructor injection. The
 * inherited ExtractActivity fields are set through ExtractActivity_MembersInjector, and then this
 * class's own extractor field is set. Each field gets a value from its own provider at injection
 * time. The activity must be injected before its code reads any of these fields.
 */
package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;
import com.cyvaren.mobile.sdk.capture.ExtractActivity_MembersInjector;
import com.cyvaren.mobile.sdk.capture.IImageStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PassportExtractActivity_MembersInjector implements MembersInjector<PassportExtractActivity> {
  private final Provider<IImageStorage> imageStorageProvider;

  private final Provider<ButtonsBarView> buttonsBarViewProvider;

  private final Provider<ImageParamsStore> imageParamsStoreProvider;

  private final Provider<PassportExtractor> extractorProvider;

  public PassportExtractActivity_MembersInjector(Provider<IImageStorage> imageStorageProvider,
      Provider<ButtonsBarView> buttonsBarViewProvider,
      Provider<ImageParamsStore> imageParamsStoreProvider,
      Provider<PassportExtractor> extractorProvider) {  
    this.imageStorageProvider = imageStorageProvider;
    this.buttonsBarViewProvider = buttonsBarViewProvider;
    this.imageParamsStoreProvider = imageParamsStoreProvider;
    this.extractorProvider = extractorProvider;
  }

  @Override
  public void injectMembers(PassportExtractActivity instance) {  
    // The three inherited members go first through the ExtractActivity injector, so the base class
    // gets the same wiring as any other extract activity.
    ExtractActivity_MembersInjector.inject_imageStore(instance, imageStorageProvider.get());
    ExtractActivity_MembersInjector.inject_buttonsBarView(instance, buttonsBarViewProvider.get());
    ExtractActivity_MembersInjector.inject_imageParamsStore(instance, imageParamsStoreProvider.get());
    // The activity's own field is set last, after the inherited fields are in place.
    inject_extractor(instance, extractorProvider.get());
  }

  public static MembersInjector<PassportExtractActivity> create(
      Provider<IImageStorage> imageStorageProvider,
      Provider<ButtonsBarView> buttonsBarViewProvider,
      Provider<ImageParamsStore> imageParamsStoreProvider,
      Provider<PassportExtractor> extractorProvider) {  
    return new PassportExtractActivity_MembersInjector(imageStorageProvider, buttonsBarViewProvider, imageParamsStoreProvider, extractorProvider);
  }

  public static void inject_extractor(PassportExtractActivity activity, PassportExtractor extractor) {
    // A plain assignment from another class, so the extractor field cannot be private. It must be
    // visible to this package.
    activity.extractor = extractor;
  }
}
