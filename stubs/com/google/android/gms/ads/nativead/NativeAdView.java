/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): only the members the app calls. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The frame a native ad is shown in. */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
