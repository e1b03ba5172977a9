package com.dordalin.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.dordalin.roc_new";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "allApp";

  public static final int VERSION_CODE = 995;

  public static final String VERSION_NAME = "9.9.5";
}
