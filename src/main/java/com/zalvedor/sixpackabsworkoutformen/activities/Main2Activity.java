/*
 * Hosts the main screen with bottom navigation, swapping the home, dashboard and settings
 * fragments into one container frame. On first launch it seeds the workout database and shows a
 * reminder-time picker overlay, and it loads an interstitial ad to show when the user backs out
 * from the home tab. The ad reference, the picker's hour and minute, and the preference editor are
 * fields shared between onCreate, the click listeners, onBackPressed and onStop. onStop schedules
 * a default reminder through settingAlarm unless the user has already confirmed a time with the
 * set button.
 */
package com.zalvedor.sixpackabsworkoutformen.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;
import com.zalvedor.sixpackabsworkoutformen.fragments.AdvancedTip;
import com.zalvedor.sixpackabsworkoutformen.fragments.FitnessFragment;
import com.zalvedor.sixpackabsworkoutformen.fragments.SettingsFragment;
import com.zalvedor.sixpackabsworkoutformen.utils.AppUtils;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;

public class Main2Activity extends AppCompatActivity {

    /**
     * Holds the loaded interstitial; it is null until loading succeeds and is reset to null after
     * the ad is dismissed, fails to show, or fails to load.
     */
    private InterstitialAd interstitial;
    private BottomNavigationView navView;
    private ConstraintLayout notificationlayout;
    private CommonMethods commonMethods;
    private SharedPreferences launchDataPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Last time read from the picker; settingAlarm also uses it as the fallback when no stored
     * reminder time exists.
     */
    private int hour, minute;
    /**
     * Badge view attached to the second bottom-navigation item until the dashboard tab is opened.
     */
    private View notificationBadge;
    @SuppressLint("RestrictedApi")
    private BottomNavigationItemView itemView;

    /**
     * Starts an asynchronous interstitial load; the ad becomes usable only once onAdLoaded stores
     * it, so an early back press shows nothing.
     */
    private void setAdmobAds() {
        AdRequest adRequest = new AdRequest.Builder().build();


        InterstitialAd.load(Main2Activity.this,
                "ca-app-pub-0000000000000000/1111111111",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitial = ad;
                        // Each paid impression is forwarded twice to the shared helper, once as a
                        // per-ad-unit impression and once into the daily revenue total.
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                commonMethods.Paid_Ad_Impression(adValue,"ca-app-pub-0000000000000000/1111111111");
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the reference after dismissal stops the same ad from
                                // being shown a second time.
                                interstitial = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                interstitial = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });


                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitial = null;
                    }
                });
    }

    /**
     * Selecting the home id programmatically goes through the selection listener, so the home
     * fragment is reloaded as well.
     */
    public static void setHomeItem(Activity activity) {
        BottomNavigationView navView = activity.findViewById(R.id.nav_view);
        navView.setSelectedItemId(R.id.navigation_home);
    }

    /**
     * Maps each bottom-navigation id to a freshly created fragment; returning true marks the item
     * as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.navigation_home:
                fragment = new FitnessFragment();
                loadFragment(fragment);
                return true;
            case R.id.navigation_dashboard:
                // Opening the dashboard tab is what removes the badge added in onCreate.
                removeBadge();
                fragment = new AdvancedTip();
                loadFragment(fragment);
                return true;
            case R.id.navigation_notifications:
                fragment = new SettingsFragment();
                loadFragment(fragment);
                return true;
        }
        // Unknown ids return false, so the tap does not change the selected item.
        return false;
    };


    private void showInterstitialAd() {
        if (interstitial != null) {
            interstitial.show(Main2Activity.this);
        }
    }

    /**
     * Replaces whatever is in the container without adding to the back stack, so switching tabs
     * does not create back-stack entries.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.containerFrame, fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onBackPressed() {
        // An open reminder overlay takes the first back press and is only hidden.
        if (notificationlayout.getVisibility() == View.VISIBLE) {
            notificationlayout.setVisibility(View.GONE);
        } else {
            int count = 0;
            int mNavigationId = navView.getSelectedItemId();
            FragmentManager fragmentManager = getSupportFragmentManager();
            count = fragmentManager.getBackStackEntryCount();
            // From the home tab, back leaves through the default handling and then shows the
            // interstitial if one has loaded.
            if (R.id.navigation_home == mNavigationId) {
                super.onBackPressed();
                showInterstitialAd();
            } else if (count == 0) {
                setHomeItem(this);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        commonMethods = new CommonMethods(Main2Activity.this);
        // The locale and window settings are applied before setContentView so that the inflated
        // layout uses them.
        commonMethods.updateLocale();
        commonMethods.settingWindowFeature(Main2Activity.this);
        setContentView(R.layout.activity_main2);
        setAdmobAds();
        navView = findViewById(R.id.nav_view);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The home fragment is loaded directly because setting the listener does not fire it for
        // the initially selected item.
        loadFragment(new FitnessFragment());

        launchDataPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        DatabaseOperations databaseOperations = new DatabaseOperations(Main2Activity.this);

        boolean daysInserted = launchDataPreferences.getBoolean("daysInserted", false);
        editor = launchDataPreferences.edit();

        // Seeds all day rows once: only when the flag is unset and the database reports zero rows,
        // after which the flag prevents rechecking.
        if (!daysInserted) {
            if (databaseOperations.CheckDBEmpty() == 0) {
                databaseOperations.insertExcALLDayData();
                editor.putBoolean("daysInserted", true);
                editor.apply();
            }
        }

        notificationlayout = findViewById(R.id.notification_layout);
        ImageView closeNotification = findViewById(R.id.close_notification);
        TimePicker picker = findViewById(R.id.datePicker1);
        Button set = findViewById(R.id.set);
        closeNotification.setOnClickListener(v -> onBackPressed());
        // This editor is the one the set button applies later, so the hour and minute put just
        // below stay pending until that click.
        editor = launchDataPreferences.edit();
        // API 23 added getHour and getMinute; older devices use the deprecated getters that return
        // the same values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hour = picker.getHour();
            minute = picker.getMinute();
        } else {
            hour = picker.getCurrentHour();
            minute = picker.getCurrentMinute();
        }
        editor.putInt("notification_hour", hour);
        editor.putInt("notification_minute", minute);
        // The reminder overlay appears only on the first launch; the flag is saved immediately so
        // later launches start with it hidden.
        boolean showLayout = launchDataPreferences.getBoolean("ShoWNotificationLayout", false);
        if (!showLayout) {
            // This local editor shadows the field, so its apply commits only the overlay flag.
            SharedPreferences.Editor editor = launchDataPreferences.edit();
            editor.putBoolean("ShoWNotificationLayout", true);
            editor.apply();
            notificationlayout.setVisibility(View.VISIBLE);
        } else {
            notificationlayout.setVisibility(View.GONE);
        }
        // Confirming a time saves user_selection, which stops onStop from scheduling the default
        // reminder again.
        set.setOnClickListener(v -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = picker.getHour();
                minute = picker.getMinute();
            } else {
                hour = picker.getCurrentHour();
                minute = picker.getCurrentMinute();
            }
            editor.putBoolean("user_selection", true);
            editor.putInt("notification_hour", hour);
            editor.putInt("notification_minute", minute);
            editor.apply();
            // The values are read back from preferences right after apply, which updates the
            // in-memory preferences immediately.
            commonMethods.setAlarm(launchDataPreferences.getInt("notification_hour", hour), launchDataPreferences.getInt("notification_minute", minute), 0, true);
            notificationlayout.setVisibility(View.GONE);
        });

        // Reaches into the bottom navigation's internal views: child 0 is the menu view, and its
        // child at index 1 is the second tab that receives the badge.
        @SuppressLint("RestrictedApi") BottomNavigationMenuView menuView = (BottomNavigationMenuView) navView.getChildAt(0);
        itemView = (BottomNavigationItemView) menuView.getChildAt(1);
        notificationBadge = LayoutInflater.from(this)
                .inflate(R.layout.badge, menuView, false);
        // The badge is attached only while AppUtils.ifTipWatched is false.
        if (!AppUtils.ifTipWatched)
            itemView.addView(notificationBadge);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Each time the screen stops, a default reminder is scheduled if the user never confirmed
        // a time.
        settingAlarm();
    }

    @SuppressLint("RestrictedApi")
    public void removeBadge() {
        itemView.removeView(notificationBadge);
    }


    public void settingAlarm() {
        // Falls back to the hour and minute fields when no reminder time has been saved.
        if (!launchDataPreferences.getBoolean("user_selection", false))
            commonMethods.setAlarm(launchDataPreferences.getInt("notification_hour", hour), launchDataPreferences.getInt("notification_minute", minute), 0, true);

    }

    /**
     * Static accessors let other classes reach this activity's helper and interstitial without
     * extra instance methods.
     */
    public static CommonMethods getCommonMethods(Main2Activity main2Activity) {
        return main2Activity.commonMethods;
    }

    public static InterstitialAd getInterstitial(Main2Activity main2Activity) {
        return main2Activity.interstitial;
    }

    /**
     * Replaces the stored interstitial and returns the same value it assigned.
     */
    public static InterstitialAd setInterstitial(Main2Activity main2Activity,InterstitialAd interstitialAd) {
        return main2Activity.interstitial=interstitialAd;
    }
}
