package tv.dalbenia.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "sk.dsi.vnet.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dsiVnet";
  public static final int VERSION_CODE = 35331;
  public static final String VERSION_NAME = "3.5.33.1-release";
  public static final long TIMESTAMP = 1528461703329L;
}
