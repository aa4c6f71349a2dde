package com.lanvenex.mdns;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanvenex.mdns";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "SELF__10009";
  public static final int VERSION_CODE = 9002;
  public static final String VERSION_NAME = "9.0.0.1002";
  // Field from default config.
  public static final String SDK_VERSION = "9.0.0.1002";
}
