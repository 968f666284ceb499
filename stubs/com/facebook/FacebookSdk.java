/* Stand-in for the Facebook SDK (an ad-attribution service, not rebuilt here): it keeps the settings it is given. */
package com.facebook;

public final class FacebookSdk {

    private static boolean autoInitEnabled;
    private static boolean autoLogAppEventsEnabled;
    private static boolean advertiserIdCollectionEnabled;
    private static boolean initialized;

    public static void setAutoInitEnabled(boolean enabled) {
        autoInitEnabled = enabled;
    }

    public static void fullyInitialize() {
        initialized = true;
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        autoLogAppEventsEnabled = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        advertiserIdCollectionEnabled = enabled;
    }
}
