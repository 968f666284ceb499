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

/**
 * Methods that use the stored context need it to be non-null.
 */
public class CommonMethods {

    /**
     * Created once per instance. setAlarm moves it to now before it sets the hour, minute and
     * second.
     */
    private Calendar calendar = Calendar.getInstance();

    private Context context;

    public CommonMethods(Context context) {
        this.context = context;
    }

    /**
     * The amount is in currency units, and the currency is always sent as USD.
     */
    private void LogTroasFirebaseAdRevenueEvent(float f) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", (double) f);
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        firebaseLogEvents("Daily_Ads_Revenue", bundle);
    }

    private void firebaseLogEvents(String str, Bundle bundle) {
        AbsWomenApplication.mFirebaseAnalytics.logEvent(str, bundle);
    }

    /**
     * Adds impression revenue to a cached total. Once the total reaches 0.01 it is logged and
     * reset. For example, 4,000 micros is 0.004, so three impressions give 0.012 and one event is
     * logged. commit writes synchronously.
     */
    public void Daily_Ads_Revenue(AdValue adValue) {
        SharedPreferences.Editor editor = AbsWomenApplication.sharedPref.edit();
        double valueMicros = adValue.getValueMicros();
        double cached = AbsWomenApplication.sharedPref.getFloat("TroasCache", 0.0f);
        // Micros to units, for example 1,500,000 micros becomes 1.5.
        float f = (float) (cached + valueMicros / 1000000.0);
        if (f >= 0.01d) {
            LogTroasFirebaseAdRevenueEvent(f);
            editor.putFloat("TroasCache", 0.0f);
        } else {
            editor.putFloat("TroasCache", f);
        }
        editor.commit();
    }

    /**
     * Logs one event per paid impression, using the currency and precision reported by the
     * AdValue.
     */
    public void Paid_Ad_Impression(AdValue value, String adUnitId) {
        Bundle paidAdImpressionBundle = new Bundle();
        double valueMicros = value.getValueMicros();
        Double.isNaN(valueMicros);
        double revenue = valueMicros / 1000000.0;

        paidAdImpressionBundle.putDouble(FirebaseAnalytics.Param.VALUE, revenue);
        Log.e("TAG", "Paid_Ad_Impression revenue: " + revenue);
        paidAdImpressionBundle.putString(FirebaseAnalytics.Param.CURRENCY, value.getCurrencyCode());
        paidAdImpressionBundle.putString("precision", String.valueOf(value.getPrecisionType()));
        paidAdImpressionBundle.putString("adunitid", adUnitId);
        paidAdImpressionBundle.putString("network", "Admob");
        firebaseLogEvents("paid_ad_impression", paidAdImpressionBundle);
    }

    /**
     * Opens the URI only when some network is connected. Exceptions such as no matching handler
     * are caught and printed.
     */
    public void actionView(String str) {
        if (isConnectedToInternet()) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(str));
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, R.string.checkinternettoast, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true if any network reports CONNECTED. Any exception gives false.
     */
    public boolean isConnectedToInternet() {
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
     * Writes to the default preferences of the context passed in, not the stored one. apply writes
     * asynchronously.
     */
    public void saveBoolean(String str, boolean z, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean(str, z);
        edit.apply();
    }

    public void saveInt(String str, int i, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putInt(str, i);
        edit.apply();
    }

    public void saveString(String str, String str2, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(str, str2);
        edit.apply();
    }

    /**
     * i is hour 0-23, i2 is minute, i3 is second. When z is false, any existing alarm is cancelled
     * first. The repeat interval is 1000 * 60 * 60 * 24 = 86,400,000 ms, which is one day.
     */
    public void setAlarm(int i, int i2, int i3, boolean z) {

        Log.d("TimeSet", "Time" + i + ":" + i2 + ":" + i3);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, i);
        calendar.set(Calendar.MINUTE, i2);
        calendar.set(Calendar.SECOND, i3);
        // A time of day that has passed today first rings tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }

        if (!z) {

            Intent intent = new Intent(context, NotificationReceiver.class);

            // Request code 100 and the same receiver must match those of the alarm below, so that
            // cancel finds the same PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
        }

        Log.d("Tag", "previous alarm canceled");
        Log.d("Tag", "new alarm sets");

        Intent intent1 = new Intent(context.getApplicationContext(), NotificationReceiver.class);
        PendingIntent pendingIntent1 = PendingIntent.getBroadcast(context.getApplicationContext(), 100, intent1, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am1 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am1 != null) {
            am1.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000 * 60 * 60 * 24, pendingIntent1);
        }
    }

    /**
     * requestWindowFeature must run before the activity sets its content view.
     */
    public void settingWindowFeature(AppCompatActivity appCompatActivity) {
        appCompatActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        appCompatActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Reads the saved language code, defaulting to "en", and applies it to this context's
     * Resources.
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
