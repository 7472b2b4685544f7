// Stand-in for the SDK's look-and-feel parameters (capture SDK, not served).
package com.cyvaren.mobile.sdk.capture.parameter;

public class LookAndFeelParameters {
}
