/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads.nativead;

public class NativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;

    public NativeAd(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
