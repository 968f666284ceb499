/* Stand-in for the User Messaging Platform consent SDK (not served): here consent is not required, so ads may be requested. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/** Keeps the consent status of this device; it is known once an info update has succeeded. */
public class ConsentInformation {

    private static final int CONSENT_STATUS_UNKNOWN = 0;
    private static final int CONSENT_STATUS_NOT_REQUIRED = 1;

    private final SharedPreferences store;

    ConsentInformation(Context context) {
        store = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (UserMessagingPlatform.updateFails()) {
                onFailure.onConsentInfoUpdateFailure(new FormError(2, "The consent service could not be reached."));
                return;
            }
            store.edit().putInt("status", CONSENT_STATUS_NOT_REQUIRED).apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return store.getInt("status", CONSENT_STATUS_UNKNOWN);
    }

    public boolean canRequestAds() {
        return getConsentStatus() == CONSENT_STATUS_NOT_REQUIRED;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
