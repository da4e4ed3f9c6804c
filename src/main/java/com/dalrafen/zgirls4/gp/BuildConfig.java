package com.dalrafen.zgirls4.gp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dalrafen.zgirls4.gp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "apk_1";
  public static final int VERSION_CODE = 6333;
  public static final String VERSION_NAME = "1.300.246";
}
