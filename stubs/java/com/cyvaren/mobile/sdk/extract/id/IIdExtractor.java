// Stand-in for the SDK's ID field extractor (capture SDK, not served).
package com.cyvaren.mobile.sdk.extract.id;

public interface IIdExtractor {
}
