package com.eldaza.pro.chezhu;

/**
 * Release build constants; debug is false, so debug-only branches stay off.
 */
public final class AppBuildConfig {
  public static final boolean debug = false;
  public static final String applicationId = "com.eldaza.pro.chezhu";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 11;
  public static final String versionName = "2.1.0";
}
