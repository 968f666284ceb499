/*
 * App-wide settings: the day total, the rest time and the AdMob app and ad unit identifiers, one
 * per ad placement.
 */
package com.zalvedor.sixpackabsworkoutformen.utils;

public class Constants {

    /**
     * Plain static ints, so any code can change them at runtime and every later reader sees the
     * new value.
     */
    public static int  TOTAL_DAYS              = 30;
    public static int  REST_TIME                = 30;
   

    /**
     * These identifiers, like the two native ones below, are non-final and can be reassigned at
     * runtime, unlike the interstitial ones.
     */
    public static String APP_ID                                       = "YOUR_ADMOB_APP_ID";
    public static String ADMOB_AD_UNIT_EXE_IN_DETAIL_AD_ID            = "YOUR_EXE_IN_DETAIL_AD_UNIT_ID";
    public static String ADMOB_AD_UNIT_ALL_EXE_COMPLETED_AD_ID        = "YOUR_ALL_EXE_COMPLETED_AD_UNIT_ID";
    public static String ADMOB_AD_UNIT_SINGLE_EXE_COMPLETED_AD_ID     = "YOUR_SINGLE_EXE_COMPLETED_AD_UNIT_ID";
    public static String CHALLENGE_ADMOB                              = "YOUR_CHALLENGE_AD_UNIT_ID";
    public static String REWARD_VIDEO_AD                              = "YOUR_REWARD_VIDEO_AD_UNIT_ID";
    public static String ADMOB_RESTDAY                                = "YOUR_RESTDAY_AD_UNIT_ID";

    public static String ADMOB_AD_native_home   = "YOUR_NATIVE_HOME_AD_UNIT_ID";
    public static String ADMOB_AD_native_language   = "YOUR_NATIVE_LANGUAGE_AD_UNIT_ID";

    /**
     * Final string constants are compile-time values, so Java copies them into each class that
     * reads them; changing one needs those classes recompiled.
     */
    public static final String INTERSTITIAL_SPLASH = "YOUR_INTERSTITIAL_SPLASH_AD_UNIT_ID";
    public static final String INTERSTITIAL_AT_LAUNCH = "YOUR_INTERSTITIAL_AT_LAUNCH_AD_UNIT_ID";
    public static final String INTERSTITIAL_AT_MAIN_EXE_BACK_PRESS = "YOUR_INTERSTITIAL_AT_MAIN_EXE_BACK_PRESS_AD_UNIT_ID";
    public static final String INTERSTITIAL_AT_START_EXE = "YOUR_INTERSTITIAL_AT_START_EXE_AD_UNIT_ID";
    public static final String INTERSTITIAL_MAIN_BACKPRESS = "YOUR_INTERSTITIAL_MAIN_BACKPRESS_AD_UNIT_ID";
    public static final String INTERSTITIAL_EXC_DETAIL_BACKPRESS = "YOUR_INTERSTITIAL_EXC_DETAIL_BACKPRESS_AD_UNIT_ID";
    public static final String INTERSTITIAL_MAIN2_BACKPRESS = "YOUR_INTERSTITIAL_MAIN2_BACKPRESS_AD_UNIT_ID";
    public static final String INTERSTITIAL_RESTDAY_BACKPRESS = "YOUR_INTERSTITIAL_RESTDAY_BACKPRESS_AD_UNIT_ID";
    public static final String INTERSTITIAL_AT_DAY_EXE_COMPLETE = "YOUR_INTERSTITIAL_AT_DAY_EXE_COMPLETE_AD_UNIT_ID";


}
