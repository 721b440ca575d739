package com.velritec.txtextract;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.priratra.txtextract.gg";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleGlobal";
  public static final int VERSION_CODE = 157;
  public static final String VERSION_NAME = "1.5.7";
  // Field from product flavor: google
  public static final String FLAVOR_channel = "google";
  // Field from product flavor: global
  public static final String FLAVOR_nation = "global";
}
