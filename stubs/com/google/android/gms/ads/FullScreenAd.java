/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** What the interstitial, rewarded and app-open ads share: one showing, its paid event and its callbacks. */
public abstract class FullScreenAd {

    /** Each impression earns 4,000 micros (0.004 USD). */
    static final long IMPRESSION_MICROS = 4000;

    private FullScreenContentCallback callback = new FullScreenContentCallback() {
    };
    private OnPaidEventListener paidEventListener;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidEventListener = listener;
    }

    /** Shows the ad: showed and paid now; the reward (if any) on the next turn, and the dismissal on the turn after. */
    protected void present(Activity activity, Runnable reward) {
        if (activity == null) {
            callback.onAdFailedToShowFullScreenContent(new AdError(4, "No activity to show the ad on."));
            return;
        }
        callback.onAdShowedFullScreenContent();
        if (paidEventListener != null) {
            paidEventListener.onPaidEvent(new AdValue(AdValue.PRECISION_ESTIMATED, "USD", IMPRESSION_MICROS));
        }
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> {
            if (reward != null && !MobileAds.userClosesEarly()) {
                reward.run();
            }
            // The user closes the ad: the dismissal is reported on the turn after, once the host is back.
            main.post(callback::onAdDismissedFullScreenContent);
        });
    }
}
