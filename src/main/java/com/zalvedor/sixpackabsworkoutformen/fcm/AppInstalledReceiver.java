package com.zalvedor.sixpackabsworkoutformen.fcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvedor.sixpackabsworkoutformen.utils.AppUtils;

/**
 * Counts an install of the app that a push message promoted: when the added package is the one
 * saved from the message, an analytics event is logged.
 */
public class AppInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) || intent.getData() == null) {
            return;
        }
        String installed = intent.getData().getSchemeSpecificPart();
        String promoted = context.getSharedPreferences(AppUtils.FCM_CROSS_PROMO_PREF, Context.MODE_PRIVATE).getString("appPackageNameFromFCM", null);
        if (installed != null && installed.equals(promoted)) {
            Bundle bundle = new Bundle();
            bundle.putString("package", installed);
            FirebaseAnalytics.getInstance(context).logEvent("fcm_promoted_app_installed", bundle);
        }
    }
}
