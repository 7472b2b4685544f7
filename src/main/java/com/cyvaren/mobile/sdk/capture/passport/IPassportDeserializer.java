package com.cyvaren.mobile.sdk.capture.passport;

/**
 * Reads a passport extraction result; the module hands out one per server kind (KTA, RTTI) and one
 * for on-device extraction.
 */
public interface IPassportDeserializer {
}
