package de.raltatia.whatsinthefoto;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "de.raltatia.whatsinthefoto.ru";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleRu";
  public static final int VERSION_CODE = 68;
  public static final String VERSION_NAME = "1.3.1-ru";
  public static final String FB_INTERSTITIAL_PLACEMENT_ID = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
}
