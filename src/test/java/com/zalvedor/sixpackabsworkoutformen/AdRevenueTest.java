/*
 * Tests CommonMethods' revenue logging. Each paid impression is logged at once with its value in
 * dollars, while the daily total builds up in the TroasCache preference until it reaches one cent;
 * it is then logged once and reset.
 */
package com.zalvedor.sixpackabsworkoutformen;

import static com.zalvedor.sixpackabsworkoutformen.TestSupport.analyticsEvents;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.AdValue;
import com.zalvedor.sixpackabsworkoutformen.utils.AbsWomenApplication;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdRevenueTest {

    @Test
    public void revenueIsSummedAndLoggedFromOneCent() {
        CommonMethods commonMethods = new CommonMethods(TestSupport.app());
        // Ad values are in micros, so 4000 is 0.004 dollars, the value the logged event must
        // contain.
        AdValue impression = new AdValue(AdValue.PRECISION_ESTIMATED, "USD", 4000);
        commonMethods.Paid_Ad_Impression(impression, "unit-1");
        assertTrue(analyticsEvents().stream().anyMatch(event -> event.startsWith("paid_ad_impression") && event.contains("value=0.004") && event.contains("adunitid=unit-1")));

        // Two impressions sum to 0.008, below one cent, so they are only stored and no daily event
        // is logged yet.
        commonMethods.Daily_Ads_Revenue(impression);
        commonMethods.Daily_Ads_Revenue(impression);
        assertFalse(analyticsEvents().stream().anyMatch(event -> event.startsWith("Daily_Ads_Revenue")));
        assertEquals(0.008f, AbsWomenApplication.sharedPref.getFloat("TroasCache", 0f), 1e-6f);
        // The third brings the total to 0.012, reaching one cent: exactly one daily event is
        // logged and the cache drops to 0.
        commonMethods.Daily_Ads_Revenue(impression);
        assertEquals(1, analyticsEvents().stream().filter(event -> event.startsWith("Daily_Ads_Revenue")).count());
        // The default of -1 makes this check pass only if the key was actually written as 0, not
        // merely absent.
        assertEquals(0f, AbsWomenApplication.sharedPref.getFloat("TroasCache", -1f), 0f);
    }
}
