package com.galvimex.andcanal;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galvimex.andcanal";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 447;
  public static final String VERSION_NAME = "2.4.6";
  public static final boolean IS_INTEGRATION = false;
  public static final boolean ENABLE_LOGS = false;
}
