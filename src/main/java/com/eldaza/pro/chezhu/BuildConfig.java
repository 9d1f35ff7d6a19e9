package com.eldaza.pro.chezhu;

/**
 * Release build constants; DEBUG is false, so debug-only branches stay off.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eldaza.pro.chezhu";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 11;
  public static final String VERSION_NAME = "2.1.0";
}
