// Stand-in for the SDK's base extract screen (capture SDK, not served).
package com.cyvaren.mobile.sdk.capture;

import android.app.Activity;

import com.cyvaren.mobile.sdk._internal.ImageParamsStore;
import com.cyvaren.mobile.sdk._internal.view.ButtonsBarView;

public class ExtractActivity extends Activity {
  IImageStorage imageStore;

  ButtonsBarView buttonsBarView;

  ImageParamsStore imageParamsStore;
}
