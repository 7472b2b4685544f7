package com.cyvaren.mobile.sdk.capture.passport;

/**
 * The passport extractor that the module's server deserializers (KTA and RTTI) are built with.
 */
public class RttiPassportExtractor {
}
