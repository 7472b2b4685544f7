// Stand-in for the SDK's store of image parameters (capture SDK, not served).
package com.cyvaren.mobile.sdk._internal;

public class ImageParamsStore {
}
