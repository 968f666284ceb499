package com.zalvedor.sixpackabsworkoutformen.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Holds the analytics instance and the preferences that the ad revenue code reads, and starts the
 * app-open ad manager.
 */
public class AbsWomenApplication extends Application {

    public static FirebaseAnalytics mFirebaseAnalytics;
    public static SharedPreferences sharedPref;
    /**
     * Set when the whole app leaves the foreground, so AppOpenAdImp shows its ad on the return.
     */
    public static boolean isHomeClicked = false;

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
            if (event == Lifecycle.Event.ON_STOP) {
                isHomeClicked = true;
            }
        });
        new AppOpenAdImp(this);
    }
}
