/*
 * Robolectric tests that play workout days through the day screen and the player, then check the
 * completion screen, reading the results back from the day table. setUp seeds the table with every
 * day at zero and fixes the ready countdown at 5 s and the rest at 7 s, which the expected texts
 * and idleFor steps depend on. player() clicks the day screen's start button and replays the
 * intent it started, because Robolectric does not launch activities itself. The completion tests
 * build CompletionExcActivity straight from an intent and check the alarm, the preferences and the
 * dialogs it opens.
 */
package com.zalvedor.sixpackabsworkoutformen;

import static com.zalvedor.sixpackabsworkoutformen.TestSupport.app;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.daysWithProgress;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.defaultPrefs;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.idle;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zalvedor.sixpackabsworkoutformen.activities.CompletionExcActivity;
import com.zalvedor.sixpackabsworkoutformen.activities.DayActivity;
import com.zalvedor.sixpackabsworkoutformen.activities.MainActivity;
import com.zalvedor.sixpackabsworkoutformen.activities.MainExcerciseActivity;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;
import com.zalvedor.sixpackabsworkoutformen.fragments.FitnessFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Read back after the screens have written to it: progress per day and the number of exercises
     * done per day.
     */
    private DatabaseOperations db;

    @Before
    public void setUp() {
        // With no day numbers given, this only seeds the table and leaves every day at 0.
        db = daysWithProgress(0f);
        // The tests expect a "5" countdown and a "7" rest and wait exactly that long, so changing
        // these values means changing those assertions too.
        app().getSharedPreferences(app().getString(R.string.timer_fref_file_name), Context.MODE_PRIVATE).edit()
                .putInt("readytimer", 5).putInt("resttime", 7).putInt("sound", 0).apply();
        // A static field keeps its value from one test to the next, so it is set again before each
        // test.
        FitnessFragment.day = "normal";
    }

    /** The player that the day screen starts for a day. */
    private MainExcerciseActivity player(String day, int dayNum) {
        // day_num is zero-based, so "Day 1" goes with 0, while the completion screen's day_number
        // is one-based, giving 1 for the same day.
        DayActivity dayScreen = Robolectric.buildActivity(DayActivity.class,
                new Intent(app(), DayActivity.class).putExtra("day", day).putExtra("day_num", dayNum)).setup().get();
        dayScreen.findViewById(R.id.buttonTwo).performClick();
        // Lets work posted by the click run before the started intent is read.
        idle();
        return Robolectric.buildActivity(MainExcerciseActivity.class, shadowOf(dayScreen).getNextStartedActivity()).setup().get();
    }

    /**
     * Throws if the id is missing or the view is not a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aDayIsPlayedToTheEndAndStored() {
        // The names and counts are aligned by index, so counts[i] belongs to exercises[i].
        String[] exercises = app().getResources().getStringArray(R.array.day1);
        int[] counts = app().getResources().getIntArray(R.array.day1_cycles);
        MainExcerciseActivity player = player("Day 1", 0);
        assertEquals("Ready to go", text(player, R.id.player_phase));
        assertEquals("5", text(player, R.id.player_count));
        // idleFor adds 100 ms to the 5 s, so the countdown has surely reached zero.
        idleFor(5);
        for (int i = 0; i < exercises.length; i++) {
            assertEquals(exercises[i], text(player, R.id.player_phase));
            // The first seven exercises show a repetition count such as "x12" and end on a tap.
            // The rest are timed and end on their own.
            if (i < 7) {
                assertEquals("x" + counts[i], text(player, R.id.player_count));
                player.findViewById(R.id.player_action).performClick();
            } else {
                // the three holds and stretches that end day 1 count their seconds down
                assertEquals(String.valueOf(counts[i]), text(player, R.id.player_count));
                idleFor(counts[i]);
            }
            // The counter is checked before the rest starts, so it grows by one for each finished
            // exercise.
            assertEquals(i + 1, db.getDayExcCounter("Day 1"));
            // No rest follows the last exercise. The player finishes instead.
            if (i + 1 < exercises.length) {
                assertEquals("Rest", text(player, R.id.player_phase));
                assertEquals("7", text(player, R.id.player_count));
                idleFor(7);
            }
        }

        assertTrue(player.isFinishing());
        assertEquals(100f, db.getExcDayProgress("Day 1"), 0f);
        Intent done = shadowOf(player).getNextStartedActivity();
        assertEquals(CompletionExcActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(exercises.length, done.getIntExtra("totalExc", 0));
        assertEquals(1, done.getIntExtra("day_number", 0));
        // Only a lower bound, because each idleFor runs 100 ms past its seconds.
        assertTrue(done.getIntExtra("totalTime", 0) >= 5 + 9 * 7 + 16 * 3);
    }

    @Test
    public void aWorkoutLeftMidwayResumesAtTheNextExercise() {
        MainExcerciseActivity player = player("Day 2", 1);
        // The test expects four taps to finish two exercises and leave the player resting, so a
        // tap must also end the ready and rest phases without counting them.
        for (int tap = 0; tap < 4; tap++) {
            player.findViewById(R.id.player_action).performClick();
        }
        assertEquals("Rest", text(player, R.id.player_phase));
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(2, db.getDayExcCounter("Day 2"));
        // Progress is a percentage of the day's exercises. For example, 2 done out of 10 gives 20.
        assertEquals(100f * 2 / app().getResources().getStringArray(R.array.day2).length, db.getExcDayProgress("Day 2"), 0.01f);

        // The new player starts from the stored counter of 2. After one tap ends the ready phase,
        // it shows the third exercise, index 2.
        MainExcerciseActivity again = player("Day 2", 1);
        again.findViewById(R.id.player_action).performClick();
        assertEquals(app().getResources().getStringArray(R.array.day2)[2], text(again, R.id.player_phase));
    }

    @Test
    public void completionShowsTheResultOffersSharingOnceAndMovesTheReminder() {
        // false means the reminder was not picked by the user, so finishing a workout may move it.
        // The last test covers the opposite case.
        defaultPrefs().edit().putBoolean("user_selection", false).apply();
        Intent result = new Intent(app(), CompletionExcActivity.class)
                .putExtra("totalExc", 10).putExtra("totalTime", 125).putExtra("day_number", 3);
        CompletionExcActivity completion = Robolectric.buildActivity(CompletionExcActivity.class, result).setup().get();
        // 125 s shows as minutes and seconds, "02:05".
        assertEquals("02:05", text(completion, R.id.congrts_duration));
        assertEquals("10", text(completion, R.id.congrts_ExNo));
        // The event name carries the one-based day number, here 3.
        assertTrue(TestSupport.analyticsEvents().stream().anyMatch(event -> event.startsWith("EveryDay_completed_3")));
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertTrue(defaultPrefs().contains("notification_hour"));

        // The first back press opens the share dialog instead of leaving. Only after the dialog is
        // closed does a second press finish the screen.
        completion.onBackPressed();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.close_share).performClick();
        completion.onBackPressed();
        assertTrue(completion.isFinishing());
    }

    @Test
    public void completingTheLastDayOffersToResetThePlan() {
        // 23 workout days (rest days are never played) count as 23 + 23 / 3 = 30
        for (int day = 1; day <= 30; day++) {
            if (day % 4 == 0 && day <= 28) {
                continue;
            }
            // Every day that is played is set to 100 with a counter of 5, so the reset below has
            // something to clear.
            db.insertExcDayData("Day " + day, 100f);
            db.insertExcCounter("Day " + day, 5);
        }
        CompletionExcActivity completion = Robolectric.buildActivity(CompletionExcActivity.class,
                new Intent(app(), CompletionExcActivity.class).putExtra("day_number", 30)).setup().get();
        completion.onBackPressed();
        // btnYes in the dialog that the back press opened confirms the reset.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();

        // Days 1 through 31 must all be back at zero, including Day 31, which was never set above.
        for (int day = 1; day <= 31; day++) {
            assertEquals(0f, db.getExcDayProgress("Day " + day), 0f);
            assertEquals(0, db.getDayExcCounter("Day " + day));
        }
        assertEquals("MAIN", MainActivity.MODE);
        assertTrue(completion.isFinishing());
        // MODE is static, so it is set back to "NA" and later tests do not see "MAIN".
        MainActivity.MODE = "NA";
    }

    @Test
    public void aChosenReminderTimeIsNotMovedByAWorkout() {
        defaultPrefs().edit().putBoolean("user_selection", true).putInt("notification_hour", 6).apply();
        Robolectric.buildActivity(CompletionExcActivity.class,
                new Intent(app(), CompletionExcActivity.class).putExtra("day_number", 1)).setup();
        // With user_selection true, the stored hour of 6 survives the completion screen.
        assertEquals(6, defaultPrefs().getInt("notification_hour", -1));
    }
}
