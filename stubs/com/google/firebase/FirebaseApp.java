/* Stand-in for Firebase (Google cloud services, not served whole): no cloud is reached; see each class. */
package com.google.firebase;

import android.content.Context;

/** Holds the application context that the other Firebase stand-ins read. */
public class FirebaseApp {

    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp is not initialized: call FirebaseApp.initializeApp(context) first");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
