/*
 * Helpers built around one Context: ad revenue reporting to Firebase Analytics, opening a URL when
 * online, a network check, preference writes, a daily repeating notification alarm, window setup
 * and locale switching. Both revenue methods convert AdMob micro-units to currency units.
 * Daily_Ads_Revenue batches small amounts in the "TroasCache" preference and logs only once the
 * sum reaches 0.01, through the same private logger the impression event uses. The analytics
 * instance and the revenue preferences come from static fields of AbsWomenApplication, so those
 * must be set before these methods run.
 */
package com.zalvedor.sixpackabsworkoutformen.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.receiver.NotificationReceiver;

import java.util.Calendar;
import java.util.Locale;

public class CommonMethods {

    /**
     * Created once per instance. setAlarm moves it to now before it sets the hour, minute and
     * second.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Used by actionView, the network check, setAlarm and updateLocale; the save methods take
     * their own context instead.
     */
    private Context context;

    public CommonMethods(Context context) {
        this.context = context;
    }

    /**
     * The float total is widened to a double, and the currency is fixed as USD whatever the ad
     * reported.
     */
    private void LogTroasFirebaseAdRevenueEvent(float revenue) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", revenue);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        firebaseLogEvents("Daily_Ads_Revenue", bundle);
    }

    private void firebaseLogEvents(String eventName, Bundle bundle) {
        AbsWomenApplication.mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    /**
     * Accumulates revenue until it reaches 0.01. With a cache of 0.004, an ad worth 3,000 micros
     * (0.003) gives 0.007, which is stored. A next ad worth 4,000 micros gives 0.011, which is
     * logged, and the cache resets to 0. commit writes synchronously.
     */
    public void Daily_Ads_Revenue(AdValue adValue) {
        SharedPreferences.Editor editor = AbsWomenApplication.sharedPref.edit();
        double valueMicros = adValue.getValueMicros();
        double cached = AbsWomenApplication.sharedPref.getFloat("TroasCache", 0.0f);
        float total = (float) (cached + valueMicros / 1000000.0);
        if (total >= 0.01d) {
            LogTroasFirebaseAdRevenueEvent(total);
            editor.putFloat("TroasCache", 0.0f);
        } else {
            editor.putFloat("TroasCache", total);
        }
        editor.commit();
    }

    public void Paid_Ad_Impression(AdValue value, String adUnitId) {
        Bundle paidAdImpressionBundle = new Bundle();
        double valueMicros = value.getValueMicros();
        // Micros divided by one million, e.g. 2,500 micros gives 0.0025.
        double revenue = valueMicros / 1000000.0;

        paidAdImpressionBundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        Log.e("TAG", "Paid_Ad_Impression revenue: " + revenue);
        paidAdImpressionBundle.putString(FirebaseAnalytics.Param.CURRENCY, value.getCurrencyCode());
        paidAdImpressionBundle.putString("precision", String.valueOf(value.getPrecisionType()));
        paidAdImpressionBundle.putString("adunitid", adUnitId);
        paidAdImpressionBundle.putString("network", "Admob");
        firebaseLogEvents("paid_ad_impression", paidAdImpressionBundle);
    }

    public void actionView(String url) {
        // When offline only a toast appears. When online the view intent is started, and any
        // launch error, such as no app for the URL, is printed and swallowed.
        if (isConnectedToInternet()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.checkinternettoast, Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isConnectedToInternet() {
        // True as soon as any reported network is in the CONNECTED state; no manager, no connected
        // network or any exception gives false.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                for (NetworkInfo networkInfo : cm.getAllNetworkInfo()) {
                    if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Writes to the default preferences of the passed context, not the stored one; apply saves in
     * the background. saveInt and saveString below follow the same pattern.
     */
    public void saveBoolean(String key, boolean value, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public void saveInt(String key, int value, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public void saveString(String key, String value, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(key, value);
        edit.apply();
    }

    /**
     * hour is 0-23. When skipCancel is false, any existing alarm is cancelled first. The alarm
     * repeats once a day.
     */
    public void setAlarm(int hour, int minute, int second, boolean skipCancel) {

        Log.d("TimeSet", "Time" + hour + ":" + minute + ":" + second);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Starting from now keeps today's date, so only the time of day is replaced.
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        // A time of day that has passed today first rings tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            // For example, at 21:00 a request for 20:00:00 gives today 20:00, which has passed, so
            // the first alarm is tomorrow at 20:00.
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        if (!skipCancel) {

            Intent intent = new Intent(context, NotificationReceiver.class);

            // Request code 100 and the same receiver as the alarm set below, so this PendingIntent
            // matches that one and cancel removes it.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        }

        Log.d("Tag", "previous alarm canceled");
        Log.d("Tag", "new alarm sets");

        Intent intent = new Intent(context.getApplicationContext(), NotificationReceiver.class);
        // FLAG_UPDATE_CURRENT reuses an existing matching PendingIntent and refreshes its extras
        // instead of creating a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 100, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        if (alarmManager != null) {
            // RTC_WAKEUP uses wall-clock time and wakes the device; after the first time the alarm
            // repeats every INTERVAL_DAY.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    public void settingWindowFeature(AppCompatActivity appCompatActivity) {
        // requestWindowFeature only takes effect before the activity's content is set, so this
        // must run before setContentView.
        appCompatActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        appCompatActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reads the saved language code (default "en") from the "language_file" preferences and
     * applies it to this context's resources; resources loaded afterwards use that locale.
     */
    public void updateLocale() {
        SharedPreferences pref = context.getSharedPreferences("language_file", Context.MODE_PRIVATE);
        String languageToLoad = pref.getString("languageToLoad", "en");
        Locale locale = new Locale(languageToLoad);
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);
    }
}
