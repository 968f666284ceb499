/*
 * Each call to refreshAd requests one native ad for the ad unit. On success it fills the native_ad
 * layout's headline, body and button, and puts that layout alone in the container. On failure it
 * empties and hides the container.
 */
package com.zalvedor.sixpackabsworkoutformen.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zalvedor.sixpackabsworkoutformen.R;

/**
 * Loads one native ad for an ad unit and shows it in the given container. The container is hidden
 * when no ad can be had.
 */
public class AdmobAds {

    private final Context context;
    /**
     * The shared view that holds the ad; it starts hidden or shown depending on its layout, and is
     * made visible only after an ad loads.
     */
    private final LinearLayout container;
    private final String adUnitId;

    public AdmobAds(Context context, LinearLayout container, String adUnitId) {
        this.context = context;
        this.container = container;
        this.adUnitId = adUnitId;
    }

    /**
     * Every call builds a new AdLoader, so calling it again asks for a fresh ad instead of reusing
     * the last one.
     */
    public void refreshAd() {
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forNativeAd(nativeAd -> {
                    // Inflated with the container as parent but not attached, so its layout
                    // parameters fit and it is added only once filled.
                    NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.native_ad, container, false);
                    TextView headline = adView.findViewById(R.id.ad_headline);
                    TextView body = adView.findViewById(R.id.ad_body);
                    Button callToAction = adView.findViewById(R.id.ad_call_to_action);
                    headline.setText(nativeAd.getHeadline());
                    body.setText(nativeAd.getBody());
                    callToAction.setText(nativeAd.getCallToAction());
                    // The text is set before setNativeAd, so the view already shows the ad's
                    // assets when the ad is bound to it.
                    adView.setNativeAd(nativeAd);
                    // Removing the old views first means a refresh replaces the earlier ad instead
                    // of stacking a second one.
                    container.removeAllViews();
                    container.addView(adView);
                    container.setVisibility(View.VISIBLE);
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // On failure, any ad shown earlier is removed along with the space it
                        // took.
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
