/*
 * Loads and shows an AdMob app-open ad when the app returns to the foreground. The object
 * registers for per-activity callbacks, which track the activity that will host the ad. It also
 * registers for process lifecycle events: a start triggers a show attempt when the home flag is
 * set, and a stop dismisses the loading dialog. fetchAd keeps at most one loaded ad and treats it
 * as usable for four hours. showAdIfAvailable puts up a loading dialog, shows the ad a second
 * later and, after dismissal or failure, drops it and loads the next; paid events of a loaded ad
 * go to CommonMethods for analytics logging.
 */
package com.zalvedor.sixpackabsworkoutformen.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.zalvedor.sixpackabsworkoutformen.R;

import java.util.Date;

public class AppOpenAdImp implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Counts activity starts over this object's lifetime; it is only ever increased, and
     * onActivityStarted logs the value before each increase.
     */
    public int startedActivityCount = 0;

    private static final String AD_UNIT_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    private static final String LOG_TAG = "AppOpenManager";

    /**
     * The one loaded ad. It is null until a load succeeds, and it is cleared again after the ad is
     * dismissed or fails to show.
     */
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;

    private AbsWomenApplication myApplication;

    /**
     * Static, so it is shared by every instance. It is true from the moment the ad reports it is
     * showing until it is dismissed, and it blocks a second show in the meantime.
     */
    public static boolean isShowingAd;
    public Dialog loadingDialog;
    /**
     * Wall-clock milliseconds of the last successful load; 0 until the first one.
     */
    private long loadTime = 0;
    /**
     * The last started or resumed activity, which hosts the ad and the loading dialog. It is null
     * after that activity stops or after any activity is destroyed.
     */
    private Activity currentActivity;
    private CommonMethods commonMethods;


    /**
     * Both registrations happen before the first show attempt. At that point no ad has loaded, so
     * showAdIfAvailable takes its else branch and starts the first load.
     */
    public AppOpenAdImp(AbsWomenApplication myApplication) {
        this.myApplication = myApplication;
        this.myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        commonMethods = new CommonMethods(currentActivity);
        showAdIfAvailable();
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Compares elapsed milliseconds with numHours * 3,600,000. With 4 hours the limit is
     * 14,400,000 ms, so an ad loaded 3 hours ago (10,800,000 ms) passes and one loaded 5 hours ago
     * fails. With loadTime still 0 the difference is the whole epoch time, so the check fails.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void fetchAd() {
        // If a fresh ad is already held, no request is made; a missing or expired ad leads to a
        // load whose result replaces appOpenAd.
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        Log.d(LOG_TAG, "onAdLoaded");
                        appOpenAd = ad;
                        // This timestamp starts the four-hour window that isAdAvailable checks.
                        loadTime = (new Date()).getTime();
                        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                // Each paid event is logged as a single impression and is also
                                // added to the daily revenue total kept in preferences.
                                commonMethods.Paid_Ad_Impression(adValue, AD_UNIT_ID);
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves appOpenAd as it was; the next show attempt that
                        // finds no usable ad requests again through its else branch.
                        Log.d(LOG_TAG, "onAdFailedToLoad");
                    }

                };
        Log.d(LOG_TAG, "ad request load");
        AdRequest request = getAdRequest();
        AppOpenAd.load(this.myApplication, AD_UNIT_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    public boolean isAdAvailable() {
        // True only when an ad is held and it loaded less than four hours ago.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onActivityCreated");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(LOG_TAG, "onActivityDestroyed");
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(LOG_TAG, "onActivityPaused");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(LOG_TAG, "onActivityResumed");
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(LOG_TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment, so the first start logs 0.
        Log.d(LOG_TAG, "onActivityStarted " + String.valueOf(startedActivityCount++));
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(LOG_TAG, "onActivityStopped");
        // A stopped screen is no ad host either; the next one to start takes its place.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Shows only when the application's home flag is set, then clears the flag so that one
        // setting of it gives one show attempt.
        if (AbsWomenApplication.isHomeClicked) {
            showAdIfAvailable();
            AbsWomenApplication.isHomeClicked = false;
        }
        Log.d(LOG_TAG, "onStart");
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        // When the whole app goes to the background, any loading dialog still on screen is taken
        // down.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showAdIfAvailable() {
        Log.d(LOG_TAG, "showAdIfAvailable");
        // Puts up the loading dialog first and shows the ad 1000 ms later on whatever activity is
        // current by then, if any.
        if (!isShowingAd && isAdAvailable()) {
            showLoadingAdDialog();
            Log.d(LOG_TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // Dropping the used ad makes isAdAvailable false, so fetchAd below
                            // actually loads a new ad instead of returning early.
                            appOpenAd = null;
                            isShowingAd = false;
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            // The ad can't be shown again, so it is dropped and the next one loaded.
                            appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }

                    };

            // The Handler uses the looper of the calling thread. If the screen was stopped or
            // destroyed during the delay, the ad waits for the next return to the foreground.
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                if (currentActivity == null) {
                    return;
                }
                // The callback is attached just before show so that dismissal and failure reach
                // the handlers above.
                appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
                appOpenAd.show(currentActivity);
            }, 1000);

        } else {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
        }
    }

    public void showLoadingAdDialog() {
        Log.d(LOG_TAG, "showLoadingAdDialog");
        // Built on currentActivity, so that field must be non-null here. The dialog fills the
        // window over a transparent background and the user can cancel it.
        loadingDialog = new Dialog(currentActivity, R.style.AppTheme);
        try {
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog.setContentView(R.layout.loading_ad);
        loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        loadingDialog.setCancelable(true);
        loadingDialog.show();
    }
}
