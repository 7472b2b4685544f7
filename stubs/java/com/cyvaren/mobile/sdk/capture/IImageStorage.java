// Stand-in for the SDK's captured-image storage (capture SDK, not served).
package com.cyvaren.mobile.sdk.capture;

public interface IImageStorage {
}
