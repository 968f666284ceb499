/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads;

import com.google.android.gms.ads.nativead.NativeAd;

/** Loads native ads; a loaded one goes to the native-ad listener, a failure to the ad listener. */
public class AdLoader {

    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        nativeListener = builder.nativeListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest request) {
        MobileAds.deliver(new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                nativeListener.onNativeAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adListener.onAdFailedToLoad(error);
            }
        }, new NativeAd("Sample ad: stay hydrated", "A placeholder native ad from the ad stand-in.", "Open"));
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener = new AdListener() {
        };

        public Builder(android.content.Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
