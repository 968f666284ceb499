package com.zalvedor.sixpackabsworkoutformen.utils;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.8f;
    private static final float MAX_SCALE = 1f;

    @Override
    public void transformPage(@NonNull View view, float position) {
        // Position is clamped to [-1, 1], so off-screen pages keep the minimum scale.
        if (position < -1) { // [-Infinity,-1)
            position = -1; // This page is way off-screen to the left.
        }
        if (position > 1) { // (1,+Infinity]
            position = 1; // This page is way off-screen to the right.
        }

        float scaleFactorDiff = position < 0
                ? position + 1f : 1f - position;
        // Scale goes from 0.8 at the edges to 1 at center. For example, position 0.5 gives 0.8 +
        // 0.5 * 0.2 = 0.9.
        float scaleFactor = MIN_SCALE + scaleFactorDiff * (MAX_SCALE - MIN_SCALE);

        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);

    }
}
