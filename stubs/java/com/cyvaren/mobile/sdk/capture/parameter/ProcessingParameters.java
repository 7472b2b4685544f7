// Stand-in for the SDK's image processing parameters (capture SDK, not served).
package com.cyvaren.mobile.sdk.capture.parameter;

public class ProcessingParameters {
}
