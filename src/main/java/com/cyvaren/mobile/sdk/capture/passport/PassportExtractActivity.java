package com.cyvaren.mobile.sdk.capture.passport;

import com.cyvaren.mobile.sdk.capture.ExtractActivity;

/**
 * The passport capture screen. PassportExtractActivity_MembersInjector sets extractor, so it stays
 * visible to this package.
 */
public class PassportExtractActivity extends ExtractActivity {
  PassportExtractor extractor;
}
