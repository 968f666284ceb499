/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {

    private static boolean noFill;
    private static boolean userClosesEarly;

    public static void initialize(Context context) {
    }

    /** Test hook: while set, every ad request fails with "no fill". */
    public static void setNoFill(boolean value) {
        noFill = value;
    }

    /** Test hook: while set, a rewarded ad is closed before it pays out its reward. */
    public static void setUserClosesEarly(boolean value) {
        userClosesEarly = value;
    }

    static boolean userClosesEarly() {
        return userClosesEarly;
    }

    /** Answers a load on the main thread's next turn, as the service would once its request returns. */
    public static <T> void deliver(AdLoadCallback<T> callback, T ad) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (noFill) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
