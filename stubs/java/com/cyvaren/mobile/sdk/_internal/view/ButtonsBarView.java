// Stand-in for the SDK's buttons bar of the extract screen (capture SDK, not served).
package com.cyvaren.mobile.sdk._internal.view;

public class ButtonsBarView {
}
