package com.evvodex.jmango.tunetalkimsi;

import java.util.Date;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.evvodex.jmango.tunetalkimsi";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "evvodex";
  public static final int VERSION_CODE = 624;
  public static final String VERSION_NAME = "3.19.0";
  public static final java.util.Date BUILD_TIME = new java.util.Date(1619936139905L);
  public static final String MICROBLINK_ID = "YOUR_MICROBLINK_LICENSE_KEY";
}
