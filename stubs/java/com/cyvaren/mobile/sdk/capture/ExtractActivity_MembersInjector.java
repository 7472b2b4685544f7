// Stand-in for the SDK's Dagger members injector of ExtractActivity (capture SDK, not served).
package com.cyvaren.mobile.sdk.capture;

import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;

public final class ExtractActivity_MembersInjector {
  public static void inject_imageStore(ExtractActivity activity, IImageStorage imageStore) {
    activity.imageStore = imageStore;
  }

  public static void inject_buttonsBarView(ExtractActivity activity, ButtonsBarView buttonsBarView) {
    activity.buttonsBarView = buttonsBarView;
  }

  public static void inject_imageParamsStore(ExtractActivity activity, ImageParamsStore imageParamsStore) {
    activity.imageParamsStore = imageParamsStore;
  }
}
