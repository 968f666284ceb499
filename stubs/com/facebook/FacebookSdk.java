/* Stand-in for the Facebook SDK (an ad-attribution service, not rebuilt here): it takes the settings it is given. */
package com.facebook;

public final class FacebookSdk {

    public static void setAutoInitEnabled(boolean enabled) {
    }

    public static void fullyInitialize() {
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
    }
}
