/* Stand-in for Firebase (Google cloud services, not served whole): no cloud is reached; see each class. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Writes each event with its parameters to the log (tag "FirebaseAnalytics"). */
public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name);
        if (params != null) {
            for (String key : params.keySet()) {
                text.append(' ').append(key).append('=').append(params.get(key));
            }
        }
        Log.i(TAG, text.toString());
    }

    public static class Param {
        public static final String CURRENCY = "currency";
        public static final String VALUE = "value";
    }
}
