/* Working replacement for PushDownAnim (not served): views shrink while pressed and spring back, then the click listener runs. */
package com.thekhaeng.pushdownanim;

import android.animation.TimeInterpolator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class PushDownAnim {

    /**
     * MODE_SCALE is private in this stub, while the library makes it public, so callers can't name
     * the default mode.
     */
    private static final int MODE_SCALE = 0;
    public static final int MODE_STATIC_DP = 1;
    public static final TimeInterpolator DEFAULT_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private final View[] views;
    private int mode = MODE_SCALE;
    private float scale = 0.97f;
    private long durationPush = 50;
    private long durationRelease = 125;
    private TimeInterpolator interpolatorPush = DEFAULT_INTERPOLATOR;
    private TimeInterpolator interpolatorRelease = DEFAULT_INTERPOLATOR;

    private PushDownAnim(View... views) {
        this.views = views;
        for (View view : views) {
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    float pressed = pressedScale(v);
                    v.animate().scaleX(pressed).scaleY(pressed).setDuration(durationPush).setInterpolator(interpolatorPush);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.animate().scaleX(1f).scaleY(1f).setDuration(durationRelease).setInterpolator(interpolatorRelease);
                }
                return false;
            });
        }
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        return new PushDownAnim(views);
    }

    /** The scale while pressed: the factor itself, or in MODE_STATIC_DP the view shrunk by that many dp (1 while it has no width). */
    private float pressedScale(View v) {
        if (mode == MODE_SCALE) {
            return scale;
        }
        if (v.getWidth() == 0) {
            return 1f;
        }
        float shrinkPx = scale * v.getResources().getDisplayMetrics().density;
        return Math.max(0f, (v.getWidth() - 2 * shrinkPx) / v.getWidth());
    }

    public PushDownAnim setScale(int mode, float scale) {
        this.mode = mode;
        this.scale = scale;
        return this;
    }

    public PushDownAnim setDurationPush(long duration) {
        durationPush = duration;
        return this;
    }

    public PushDownAnim setDurationRelease(long duration) {
        durationRelease = duration;
        return this;
    }

    public PushDownAnim setInterpolatorPush(TimeInterpolator interpolator) {
        interpolatorPush = interpolator;
        return this;
    }

    public PushDownAnim setInterpolatorRelease(TimeInterpolator interpolator) {
        interpolatorRelease = interpolator;
        return this;
    }

    public PushDownAnim setOnClickListener(View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
        return this;
    }
}
