/* Working replacement for the maker's rate-prompt library (not served): asks for a store rating and remembers a yes. */
package com.zalvedor.rateapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class RateThisApp {

    private static final String PREFS = "rate_this_app";
    private static final String RATED = "rated";

    private final SharedPreferences prefs;

    public RateThisApp(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True when the user already rated, so no prompt is needed. */
    public boolean showRateUsDialog() {
        return prefs.getBoolean(RATED, false);
    }

    /** Asks for a rating; yes opens the store page of packageName and is remembered. */
    public void showRateDialog(Context context, String packageName) {
        new AlertDialog.Builder(context)
                .setTitle("Enjoying the workout?")
                .setMessage("Please rate it in the store. It takes a moment and helps a lot.")
                .setPositiveButton("Rate now", (dialog, which) -> {
                    prefs.edit().putBoolean(RATED, true).apply();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                })
                .setNegativeButton("Later", null)
                .show();
    }
}
