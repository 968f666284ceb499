/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.MobileAds;

public class AppOpenAd extends FullScreenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    public static void load(Context context, String adUnitId, AdRequest request, int orientation, AppOpenAdLoadCallback callback) {
        MobileAds.deliver(callback, new AppOpenAd());
    }

    public void show(Activity activity) {
        present(activity, null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
