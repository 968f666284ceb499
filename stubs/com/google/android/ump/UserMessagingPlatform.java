/* Stand-in for the User Messaging Platform consent SDK (not served): here consent is not required, so ads may be requested. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** No form is required here, so the form counts as dismissed without error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
