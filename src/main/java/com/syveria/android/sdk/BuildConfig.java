package com.syveria.android.sdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.syveria.android.sdk";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_DATETIME = "Mar 06, 2026 08:18 pm";
}
