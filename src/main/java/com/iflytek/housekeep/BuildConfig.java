package com.iflytek.housekeep;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.iflytek.housekeep";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.1";
  public static final boolean LOG_DEBUG = true;
  public static final String PARARENT_APPLICATION_PACKAGE = "com.iflytek.hbipsp";
  public static final String PARARENT_APPLICATION_ID = "com.iflytek.hbipsp";
}
