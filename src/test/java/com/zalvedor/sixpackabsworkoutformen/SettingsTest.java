/*
 * Robolectric tests of the settings tab of Main2Activity. settings() builds the home screen,
 * closes the notification view, switches to the settings tab and runs the looper so that tab's
 * views exist. The tests then click rows and number-picker buttons and check the timer
 * preferences, the language preferences, the reminder preferences with its alarm, the day table
 * after a reset, and the intents the share, feedback, rate and policy rows start.
 */
package com.zalvedor.sixpackabsworkoutformen;

import static com.zalvedor.sixpackabsworkoutformen.TestSupport.app;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.daysWithProgress;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.defaultPrefs;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.idle;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalvedor.sixpackabsworkoutformen.activities.Main2Activity;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;
import com.zalvedor.sixpackabsworkoutformen.fragments.ExerciseTimeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set by settings(), which has to run first, because press() and the tests look up views
     * through this field.
     */
    private Main2Activity home;

    private Main2Activity settings() {
        home = Robolectric.buildActivity(Main2Activity.class).setup().get();
        home.findViewById(R.id.close_notification).performClick();
        ((BottomNavigationView) home.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_notifications);
        // Lets the tab switch finish so the settings views can be found.
        idle();
        return home;
    }

    private static SharedPreferences timerPrefs() {
        // The same preferences file that the player reads its ready countdown and rest time from.
        return app().getSharedPreferences(app().getString(R.string.timer_fref_file_name), Context.MODE_PRIVATE);
    }

    /** The − (0) or + (2) button of a number picker. */
    private void press(int pickerId, int button) {
        ((ViewGroup) home.findViewById(pickerId)).getChildAt(button).performClick();
    }

    @Test
    public void soundRestAndCountdownAreStoredInTheTimerPreferences() {
        settings();
        // One toggle stores sound 0.
        home.findViewById(R.id.sound_switch).performClick();
        assertEquals(0, timerPrefs().getInt("sound", -1));
        // One press of + stores 26, and one press of − on the countdown stores 9.
        press(R.id.restTimeNumberPicker, 2);
        assertEquals(26, timerPrefs().getInt("resttime", -1));
        press(R.id.countdownNumberPicker, 0);
        assertEquals(9, timerPrefs().getInt("readytimer", -1));
    }

    @Test
    public void restTimeIsKeptBetweenFiveAndSixtySeconds() {
        timerPrefs().edit().putInt("resttime", 90).apply();
        // Opening settings clamps the stored 90 down to 60, and + at 60 stays at 60.
        settings();
        assertEquals(60, timerPrefs().getInt("resttime", -1));
        press(R.id.restTimeNumberPicker, 2);
        assertEquals(60, timerPrefs().getInt("resttime", -1));

        timerPrefs().edit().putInt("resttime", 2).apply();
        // A new home is built, so the stored 2 is read again and raised to 5.
        settings();
        assertEquals(5, timerPrefs().getInt("resttime", -1));
    }

    @Test
    public void aChosenLanguageIsStoredAndTheScreenReloadsInIt() {
        settings();
        home.findViewById(R.id.rllanguage).performClick();
        idle();
        // Row 3 of the language list is the one that stores "fr" and position 3.
        row(home.findViewById(R.id.recycler_language), 3).findViewById(R.id.flag_layout).performClick();

        assertEquals("fr", app().getSharedPreferences("language_file", 0).getString("languageToLoad", null));
        assertEquals(3, app().getSharedPreferences("radio_button", 0).getInt("position", -1));
        // Choosing a language finishes the screen and starts it again. The reloaded screen's first
        // tab title being in French shows the new locale was applied.
        assertTrue(home.isFinishing());
        Intent reload = shadowOf(home).getNextStartedActivity();
        Main2Activity reloaded = Robolectric.buildActivity(Main2Activity.class, reload).setup().get();
        assertEquals("Accueil", ((BottomNavigationView) reloaded.findViewById(R.id.nav_view)).getMenu().getItem(0).getTitle().toString());
    }

    @Test
    public void aReminderTimeIsStoredAndTheAlarmSetToIt() {
        settings();
        // This opens ExerciseTimeFragment in the lang_frag container, which the test checks before
        // using its time picker.
        home.findViewById(R.id.reminder_setting).performClick();
        idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.lang_frag) instanceof ExerciseTimeFragment);
        TimePicker picker = home.findViewById(R.id.reminder_time_picker);
        picker.setHour(19);
        picker.setMinute(45);
        // Setting the time stores the hour, the minute and user_selection, schedules the alarm and
        // removes the fragment.
        home.findViewById(R.id.reminder_set).performClick();
        idle();

        assertTrue(defaultPrefs().getBoolean("user_selection", false));
        assertEquals(19, defaultPrefs().getInt("notification_hour", -1));
        assertEquals(45, defaultPrefs().getInt("notification_minute", -1));
        Calendar at = Calendar.getInstance();
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // The alarm time is read back in the default time zone, so it should match the 19:45
        // picked above.
        at.setTimeInMillis(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime);
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, at.get(Calendar.MINUTE));
        assertEquals(null, home.getSupportFragmentManager().findFragmentById(R.id.lang_frag));
    }

    @Test
    public void restartSetsEveryDayBackToZero() {
        // Days 1, 2 and 30 are at 100 and Day 2 has a counter of 6, so the reset has to clear both
        // progress and counters.
        DatabaseOperations db = daysWithProgress(100f, 1, 2, 30);
        db.insertExcCounter("Day 2", 6);
        settings();
        home.findViewById(R.id.restartProgress_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        for (int day = 1; day <= 31; day++) {
            assertEquals(0f, db.getExcDayProgress("Day " + day), 0f);
            assertEquals(0, db.getDayExcCounter("Day " + day));
        }
    }

    @Test
    public void shareFeedbackRateAndPolicyRowsSendTheirIntents() {
        settings();
        home.findViewById(R.id.rlShareApp).performClick();
        // Sharing and feedback go through a chooser, whose EXTRA_INTENT holds the intent that was
        // built.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app().getPackageName()));
        home.findViewById(R.id.rlFeedback).performClick();
        Intent mail = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        home.findViewById(R.id.rlRateUs).performClick();
        assertEquals("market://details?id=com.zalvedor.sixpackabsworkoutformen", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.privacy_policy).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("privacy-policy.html"));
        home.findViewById(R.id.terms_n_condn).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().endsWith("terms-and-conditions.html"));
    }
}
