// Stand-in for the SDK's extraction server interface (capture SDK, not served).
package com.cyvaren.mobile.sdk._internal.extraction;

public interface IExtractionServer {
}
