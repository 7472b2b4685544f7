// Stand-in for the SDK's reader of extraction error responses (capture SDK, not served).
package com.cyvaren.mobile.sdk._internal.extraction;

public interface IExceptionResponseDeserializer {
}
