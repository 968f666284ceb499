/*
 * Checks the cross-promotion home screen against the local server. The fetched list must end up in
 * the "user" preferences, then drive the grid and the store links. The promoted-apps dialog on
 * back is built from the cached dialog list alone. The first test stops the server before any
 * assertion, so everything after the wait reads only what the app already saved.
 */
package com.zalvedor.sixpackabsworkoutformen;

import static com.zalvedor.sixpackabsworkoutformen.TestSupport.app;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.defaultPrefs;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.idle;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.sixpackabsworkoutformen.activities.CrossPromoMainActivity;

import crosspromo.CrossPromoServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {

    /**
     * The "user" preferences, opened in private mode (0), hold the cached lists and their version.
     */
    private static SharedPreferences user() {
        return app().getSharedPreferences("user", 0);
    }

    @Test
    public void theListComesFromTheServerIsCachedAndShownWithoutThisApp() throws Exception {
        CrossPromoServer server = CrossPromoServer.start();
        CrossPromoMainActivity home;
        try {
            home = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
            // Polls up to 100 times at 50 ms, about five seconds, because the fetch finishes off
            // the main thread. Each idle lets its posted results land, and the loop ends once both
            // the list and its version are stored.
            for (int wait = 0; wait < 100 && !(user().contains("json_string") && user().contains("fbhealthmVersion")); wait++) {
                Thread.sleep(50);
                idle();
            }
        } finally {
            server.stop();
        }
        assertEquals(2, user().getInt("fbhealthmVersion", 0));
        assertTrue(user().getString("json_string", "").contains("com.example.runcoach"));
        // The dialog list must leave out the app's own package, so the app never promotes itself.
        assertFalse(user().getString("json_string_dialog", "").contains(app().getPackageName()));

        RecyclerView grid = home.findViewById(R.id.recycler_view_crosspromtion);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Yoga Steps", ((TextView) row(grid, 0).findViewById(R.id.tvCrossPromoFirst)).getText().toString());
        assertEquals("Water Log", ((TextView) row(grid, 1).findViewById(R.id.tvCrossPromoFirst)).getText().toString());

        // Row 2 is the third app; while the network is up, its click should open that app's store
        // page.
        row(grid, 2).findViewById(R.id.cross_promo_first).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.runcoach", shadowOf(home).getNextStartedActivity().getDataString());
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
        // Both mobile and wifi are marked disconnected, so the app's connectivity check sees no
        // network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // Clearing the started activities makes the following null check prove that the second
        // click launched nothing.
        shadowOf(home).clearNextStartedActivities();
        row(grid, 2).findViewById(R.id.cross_promo_first).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app().getString(R.string.checkinternettoast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsThePromotedAppsDialog() {
        // The exit dialog is turned on through the default preferences and fed a two-app list
        // directly, so no server is needed.
        defaultPrefs().edit().putString("crosspromotion_exit", "1").apply();
        user().edit().putString("json_string_dialog",
                "[{\"appName\":\"Yoga Steps\",\"iconUrl\":\"http://localhost:1/y.png\",\"appPackage\":\"com.example.yogasteps\"},"
                        + "{\"appName\":\"Run Coach\",\"iconUrl\":\"http://localhost:1/r.png\",\"appPackage\":\"com.example.runcoach\"}]").apply();
        CrossPromoMainActivity home = Robolectric.buildActivity(CrossPromoMainActivity.class).setup().get();
        home.onBackPressed();

        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(2, ((RecyclerView) exit.findViewById(R.id.recyclerAdd)).getAdapter().getItemCount());
    }
}
