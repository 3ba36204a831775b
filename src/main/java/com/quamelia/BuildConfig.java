package com.quamelia;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quamelia.iaff2061";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "iaff2061";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.2";
  public static final String SENDER_ID = "YOUR_SENDER_ID";
  public static final String CLIENT = "iaff2061";
  public static final String DEFAULT_CHANNEL_ID = "Primary channel";
}
