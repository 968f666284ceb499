/* Stand-in for the User Messaging Platform consent SDK (not served): here consent is not required, so ads may be requested. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private static boolean updateFails;
    private static boolean formFails;

    /** Test hook: while set, the consent info update fails, as it does when the service can't be reached. */
    public static void setUpdateFails(boolean value) {
        updateFails = value;
    }

    /** Test hook: while set, the consent form fails to load. */
    public static void setFormFails(boolean value) {
        formFails = value;
    }

    static boolean updateFails() {
        return updateFails;
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** No form is required here, so the form counts as dismissed without error unless it fails to load. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(
                formFails ? new FormError(1, "The consent form could not be loaded.") : null));
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
