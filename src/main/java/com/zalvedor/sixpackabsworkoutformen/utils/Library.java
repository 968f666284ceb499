/*
 * Stores one string under a key in the given context's default shared preferences, written in the
 * background with apply.
 */
package com.zalvedor.sixpackabsworkoutformen.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Library {

    public void saveString(String key, String value, Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putString(key, value);
        edit.apply();
    }
}
