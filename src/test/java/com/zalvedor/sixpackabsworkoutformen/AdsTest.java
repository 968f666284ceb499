package com.zalvedor.sixpackabsworkoutformen;

import static com.zalvedor.sixpackabsworkoutformen.TestSupport.analyticsEvents;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.idle;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zalvedor.sixpackabsworkoutformen.activities.RestDayActivity;
import com.zalvedor.sixpackabsworkoutformen.utils.AbsWomenApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The process lifecycle is one object for the whole JVM, so this class keeps to one test: an
 * earlier test's Application would still be observing it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void theAppOpenAdShowsWhenTheAppComesBack() {
        AbsWomenApplication.isHomeClicked = false;
        ActivityController<RestDayActivity> screen = Robolectric.buildActivity(RestDayActivity.class).setup();
        idle();
        // the host moves the process: in the foreground, out of it, and back
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertTrue(AbsWomenApplication.isHomeClicked);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);

        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(R.id.textloading));
        assertFalse(AbsWomenApplication.isHomeClicked);
        idleFor(1);
        assertEquals(1, paidImpressions());
        idle();
        assertFalse(loading.isShowing());

        // leaving again before the ad's delay is up: the ad waits for the next return
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        screen.pause().stop();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        idleFor(1);
        assertEquals(1, paidImpressions());
        screen.start().resume();
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        idleFor(1);
        assertEquals(2, paidImpressions());
    }

    private static long paidImpressions() {
        return analyticsEvents().stream().filter(event -> event.startsWith("paid_ad_impression")).count();
    }
}
