/*
 * Drives Main2Activity, the tabbed home: the fitness, tips and settings tabs, the daily reminder
 * prompt and its alarm, the native ad, and the rewarded video that gates the challenge day and the
 * tips. MobileAds supplies the rewarded and native ads, and its no-fill and early-close switches
 * are static, like the AppUtils flags. setUp clears those flags before building the activity, and
 * tearDown turns the switches off. Each test starts from the activity built in setUp, and its
 * controller is kept so the activity can be paused and resumed around an ad.
 */
package com.zalvedor.sixpackabsworkoutformen;

import static com.zalvedor.sixpackabsworkoutformen.TestSupport.app;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.defaultPrefs;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.idle;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvedor.sixpackabsworkoutformen.activities.CrossPromoMainActivity;
import com.zalvedor.sixpackabsworkoutformen.activities.DayActivity;
import com.zalvedor.sixpackabsworkoutformen.activities.Main2Activity;
import com.zalvedor.sixpackabsworkoutformen.activities.MainActivity;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;
import com.zalvedor.sixpackabsworkoutformen.fragments.AdvancedTip;
import com.zalvedor.sixpackabsworkoutformen.fragments.FitnessFragment;
import com.zalvedor.sixpackabsworkoutformen.fragments.SettingsFragment;
import com.zalvedor.sixpackabsworkoutformen.receiver.NotificationReceiver;
import com.zalvedor.sixpackabsworkoutformen.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    /**
     * Kept so tests can move this same activity through pause and resume while a video plays.
     */
    private ActivityController<Main2Activity> homeScreen;
    private Main2Activity home;

    @Before
    public void setUp() {
        // These static flags outlive a test, so they are cleared before each activity is built and
        // every test starts with the tips and the challenge locked.
        AppUtils.ifTipWatched = false;
        AppUtils.ifTipUnlocked = false;
        AppUtils.videoOfTheDay = false;
        homeScreen = Robolectric.buildActivity(Main2Activity.class).setup();
        home = homeScreen.get();
        // Runs whatever setup posted to the main looper before any assertion.
        idle();
    }

    @After
    public void tearDown() {
        MobileAds.setNoFill(false);
        MobileAds.setUserClosesEarly(false);
    }

    private BottomNavigationView nav() {
        return home.findViewById(R.id.nav_view);
    }

    /**
     * Returns the fragment now in the container; tests compare it by type to see which tab's
     * screen is showing.
     */
    private Object shownFragment() {
        return home.getSupportFragmentManager().findFragmentById(R.id.containerFrame);
    }

    /**
     * The navigation view's first child is its menu view, whose children are the tab item views in
     * menu order; position 1 is the tips tab.
     */
    private View tabs(int position) {
        return ((android.view.ViewGroup) nav().getChildAt(0)).getChildAt(position);
    }

    @Test
    public void tabsSwitchTheBadgeGoesAndBackGoesHomeThenLeaves() {
        assertTrue(shownFragment() instanceof FitnessFragment);
        assertNotNull(tabs(1).findViewById(R.id.tips_badge));
        assertEquals(31, new DatabaseOperations(app()).getAllDaysProgress().size());
        // Opening the home seeds all 31 days and records that in daysInserted.
        assertTrue(defaultPrefs().getBoolean("daysInserted", false));

        home.findViewById(R.id.close_notification).performClick();
        nav().setSelectedItemId(R.id.navigation_dashboard);
        idle();
        assertTrue(shownFragment() instanceof AdvancedTip);
        // Visiting the tips tab removes its badge view.
        assertNull(tabs(1).findViewById(R.id.tips_badge));
        nav().setSelectedItemId(R.id.navigation_notifications);
        idle();
        assertTrue(shownFragment() instanceof SettingsFragment);

        // Back from a non-home tab returns to the home tab; back from the home tab finishes the
        // activity.
        home.onBackPressed();
        idle();
        assertEquals(R.id.navigation_home, nav().getSelectedItemId());
        assertTrue(shownFragment() instanceof FitnessFragment);
        home.onBackPressed();
        assertTrue(home.isFinishing());

        // A second launch must not seed again, so the day count stays at 31.
        Robolectric.buildActivity(Main2Activity.class).setup();
        assertEquals(31, new DatabaseOperations(app()).getAllDaysProgress().size());
    }

    @Test
    public void theReminderPromptShowsOnceAndSetStoresTheTimeAndTheAlarm() {
        // The prompt shows because no reminder time has been chosen yet.
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification_layout).getVisibility());
        TimePicker picker = home.findViewById(R.id.datePicker1);
        picker.setHour(7);
        picker.setMinute(30);
        // Set stores the picker's hour and minute and marks the choice as made. It also schedules
        // an alarm whose pending intent targets NotificationReceiver.
        home.findViewById(R.id.set).performClick();

        assertEquals(View.GONE, home.findViewById(R.id.notification_layout).getVisibility());
        assertTrue(defaultPrefs().getBoolean("user_selection", false));
        assertEquals(7, defaultPrefs().getInt("notification_hour", -1));
        assertEquals(30, defaultPrefs().getInt("notification_minute", -1));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertEquals(NotificationReceiver.class.getName(),
                shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // With user_selection stored, a new activity hides the prompt from the start.
        Main2Activity again = Robolectric.buildActivity(Main2Activity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.notification_layout).getVisibility());
    }

    @Test
    public void theDailyAlarmShowsTheReminderThatOpensTheApp() {
        // The receiver is called directly, rather than through the alarm, with an intent that
        // names it.
        new NotificationReceiver().onReceive(app(), new Intent(app(), NotificationReceiver.class));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification must use the app's default channel and open
        // CrossPromoMainActivity when tapped.
        Notification reminder = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.default_notification_channel_id), reminder.getChannelId());
        assertEquals(CrossPromoMainActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theFirstBannerOpensThePlanAndTheHomeShowsANativeAd() {
        LinearLayout adContainer = home.findViewById(R.id.nativeAdContainer);
        // The native ad view is placed as the container's first child once the ad loads during
        // setUp.
        assertTrue(adContainer.getChildAt(0) instanceof NativeAdView);
        home.findViewById(R.id.cv1).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChallengeOpensAfterARewardedAd() {
        // cv2 opens a confirmation dialog, and its yes button starts the rewarded video.
        home.findViewById(R.id.cv2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // the video covers the screen and pays out; the screen is back before the ad reports its close
        homeScreen.pause();
        // Tasks run one at a time, and the loop stops as soon as the reward sets videoOfTheDay.
        // Any later callbacks, such as the close report, stay queued until after resume.
        while (!AppUtils.videoOfTheDay) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        homeScreen.resume();
        // After resume, idle delivers the remaining callbacks; the challenge day is then started
        // with its "day" extra set to "challenge".
        idle();
        Intent challenge = shadowOf(home).getNextStartedActivity();
        assertEquals(DayActivity.class.getName(), challenge.getComponent().getClassName());
        assertEquals("challenge", challenge.getStringExtra("day"));

        // The captured intent is replayed into DayActivity to check that the challenge shows its
        // own title and one row per challenge exercise.
        DayActivity day = Robolectric.buildActivity(DayActivity.class, challenge).setup().get();
        assertEquals("Challenge", ((TextView) day.findViewById(R.id.mtoolbar_title)).getText().toString());
        assertEquals(app().getResources().getStringArray(R.array.challengearray).length,
                ((androidx.recyclerview.widget.RecyclerView) day.findViewById(R.id.recyclerAllDaysList)).getAdapter().getItemCount());

        // back from the challenge, a second try plays a newly loaded video
        homeScreen.pause().resume();
        // Two seconds of looper time let the reloaded video arrive, so the second try plays
        // without waiting.
        idleFor(2);
        home.findViewById(R.id.cv2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        idle();
        assertEquals(DayActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChallengeStaysLockedWhenTheVideoFailsOrIsClosedEarly() {
        // With the early-close switch on, the video ends without a reward: nothing starts, and the
        // user is asked to watch the video.
        MobileAds.setUserClosesEarly(true);
        home.findViewById(R.id.cv2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(app().getString(R.string.plzwatchvideo), ShadowToast.getTextOfLatestToast());

        // With no fill, a fresh activity gets no video and no native ad. The confirmation leads
        // straight to the unavailable toast, and the ad container stays hidden.
        MobileAds.setNoFill(true);
        Main2Activity other = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle();
        other.findViewById(R.id.close_notification).performClick();
        other.findViewById(R.id.cv2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        assertEquals(app().getString(R.string.videoadsunavailabletoast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(other).getNextStartedActivity());
        assertFalse(((LinearLayout) other.findViewById(R.id.nativeAdContainer)).isShown());
    }

    @Test
    public void tipsOpenAfterTheVideoAndPageWithTheArrows() {
        home.findViewById(R.id.close_notification).performClick();
        nav().setSelectedItemId(R.id.navigation_dashboard);
        idle();
        // On the tips tab, the unlock dialog covers the pages until the video is watched.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tip_dialog).getVisibility());
        home.findViewById(R.id.btnWatchVideo).performClick();
        idle();
        // A completed video hides the dialog and shows the app bar along with the pager.
        assertEquals(View.GONE, home.findViewById(R.id.tip_dialog).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.appBarLayout).getVisibility());

        ViewPager pages = home.findViewById(R.id.viewPager);
        // The pager holds 10 tips; next moves to page 1, whose title reads Tip 2.
        assertEquals(10, pages.getAdapter().getCount());
        home.findViewById(R.id.nexttip).performClick();
        idle();
        assertEquals(1, pages.getCurrentItem());
        assertEquals("Tip 2", ((TextView) pages.getChildAt(1).findViewById(R.id.tip_title)).getText().toString());
        home.findViewById(R.id.previoustip).performClick();
        assertEquals(0, pages.getCurrentItem());
        // On the first page the previous arrow is hidden, since no page comes before it.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.previoustip).getVisibility());
    }

    @Test
    public void tipsSendTheUserHomeWithoutTheReward() {
        home.findViewById(R.id.close_notification).performClick();
        nav().setSelectedItemId(R.id.navigation_dashboard);
        idle();
        // Closing the unlock dialog without watching sends the user back to the home tab.
        home.findViewById(R.id.btnCloseDialog).performClick();
        idle();
        assertEquals(R.id.navigation_home, nav().getSelectedItemId());

        MobileAds.setUserClosesEarly(true);
        nav().setSelectedItemId(R.id.navigation_dashboard);
        idle();
        home.findViewById(R.id.btnWatchVideo).performClick();
        idle();
        // Here an early close yields the unavailable toast, returns to the home tab and leaves the
        // tips locked.
        assertEquals(app().getString(R.string.videoadsunavailabletoast), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.navigation_home, nav().getSelectedItemId());
        assertFalse(AppUtils.ifTipUnlocked);

        // closing the wait for a video that is still loading: it is not shown once it loads
        MobileAds.setUserClosesEarly(false);
        nav().setSelectedItemId(R.id.navigation_dashboard);
        // Only the pending fragment transaction runs, not the whole looper. The tips screen is
        // then up while the video is still loading, so its wait dialog can be closed.
        home.getSupportFragmentManager().executePendingTransactions();
        home.findViewById(R.id.btnWatchVideo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.closeadload).performClick();
        // Idling now lets the video finish loading; because the wait was closed, the video is not
        // shown and the tips stay locked.
        idle();
        assertEquals(R.id.navigation_home, nav().getSelectedItemId());
        assertFalse(AppUtils.ifTipUnlocked);
    }
}
