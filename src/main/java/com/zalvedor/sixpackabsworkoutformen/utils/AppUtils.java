/*
 * Holds app-wide preference keys, a broadcast action string, a progress key and three mutable
 * static flags that start false and last for the process.
 */
package com.zalvedor.sixpackabsworkoutformen.utils;

public class AppUtils {

    public static String FCM_CROSS_PROMO_PREF = "fcm_cross_promo_pref";
    public static String APP_BANNER_URL = "app_banner_url";
    public static String APP_PACKAGE_NAME = "app_package_name";
    public static String WORKOUT_BROADCAST_FILTER = "com.android.absworkout";
    public static boolean ifTipUnlocked = false;
    public static boolean ifTipWatched = false;
    public static boolean videoOfTheDay = false;
    public static String KEY_PROGRESS = "Progress";
}
