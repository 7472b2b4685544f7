package com.cyvaren.mobile.sdk.capture.passport;

/**
 * Extracts the passport fields for PassportExtractActivity, which receives it by injection.
 */
public class PassportExtractor {
}
