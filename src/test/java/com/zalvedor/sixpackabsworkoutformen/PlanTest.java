/*
 * Covers the 30-day plan (MainActivity), a single day's exercise list (DayActivity), the exercise
 * details screen and the rest day screen. All of them read and write the same day table through
 * DatabaseOperations. Stored counts are JSON objects keyed by exercise position. Days pass between
 * screens as the "Day N" text plus a zero-based day_num.
 */
package com.zalvedor.sixpackabsworkoutformen;

import static com.zalvedor.sixpackabsworkoutformen.TestSupport.app;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.daysWithProgress;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.idle;
import static com.zalvedor.sixpackabsworkoutformen.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalvedor.sixpackabsworkoutformen.activities.DayActivity;
import com.zalvedor.sixpackabsworkoutformen.activities.ExcDetailsActivity;
import com.zalvedor.sixpackabsworkoutformen.activities.MainActivity;
import com.zalvedor.sixpackabsworkoutformen.activities.MainExcerciseActivity;
import com.zalvedor.sixpackabsworkoutformen.activities.RestDayActivity;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /** The day's default counts as stored JSON, with one position changed. */
    private static String cyclesWith(int arrayId, int position, int count) throws Exception {
        // Example: defaults [10, 12, 8], position 1 and count 20 give {"0":10,"1":20,"2":8}; keys
        // follow the array's order from 0.
        JSONObject json = new JSONObject();
        int[] defaults = app().getResources().getIntArray(arrayId);
        for (int i = 0; i < defaults.length; i++) {
            json.put(String.valueOf(i), i == position ? count : defaults[i]);
        }
        return json.toString();
    }

    /**
     * day_num is zero-based, so Day 1 goes with 0 and Day 5 with 4.
     */
    private static Intent dayIntent(String day, int dayNum) {
        return new Intent(app(), DayActivity.class).putExtra("day", day).putExtra("day_num", dayNum);
    }

    @Test
    public void planShowsProgressRestDaysAndOpensEachKindOfDay() {
        daysWithProgress(100f, 1, 2, 3);
        // Day 5 at half progress, besides the three finished days, feeds both the percentage and
        // the fifth row's bar.
        new DatabaseOperations(app()).insertExcDayData("Day 5", 50f);
        MainActivity plan = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // 3 done days count as 3 + 3 / 3 = 4; (300 + 50) * 4.348 / 100 = 15.2
        assertEquals("26 days left", ((TextView) plan.findViewById(R.id.daysLeft)).getText().toString());
        // Four counted days leave 30 - 4 = 26 days, and the score of 15.2 shows as 15%.
        assertEquals("15%", ((TextView) plan.findViewById(R.id.percentScore)).getText().toString());
        RecyclerView grid = plan.findViewById(R.id.recycler);
        assertEquals(30, grid.getAdapter().getItemCount());
        // Row 3 is Day 4, a rest day: it shows the rest image instead of a progress bar and opens
        // RestDayActivity.
        View restRow = row(grid, 3);
        assertEquals("Rest Day", ((TextView) restRow.findViewById(R.id.row_day)).getText().toString());
        assertEquals(View.VISIBLE, restRow.findViewById(R.id.restImageView).getVisibility());
        assertEquals(View.GONE, restRow.findViewById(R.id.seekBar).getVisibility());
        assertEquals(50, ((NumberProgressBar) row(grid, 4).findViewById(R.id.seekBar)).getProgress());

        row(grid, 3).findViewById(R.id.card_view_one).performClick();
        assertEquals(RestDayActivity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
        row(grid, 4).findViewById(R.id.card_view_one).performClick();
        // The Day 5 row starts DayActivity with its day text and the zero-based index 4.
        Intent day5 = shadowOf(plan).getNextStartedActivity();
        assertEquals("Day 5", day5.getStringExtra("day"));
        assertEquals(4, day5.getIntExtra("day_num", -1));

        // A finished day asks whether to repeat it; yes clears its progress and opens it again.
        row(grid, 0).findViewById(R.id.card_view_one).performClick();
        Dialog repeat = ShadowDialog.getLatestDialog();
        repeat.findViewById(R.id.btnYes).performClick();
        assertEquals(0f, new DatabaseOperations(app()).getExcDayProgress("Day 1"), 0f);
        assertEquals("Day 1", shadowOf(plan).getNextStartedActivity().getStringExtra("day"));
        // With Day 1 reset, two done days count as 2 + 2 / 3 = 2 in integer division, leaving 28
        // days. The score is (200 + 50) * 4.348 / 100 = 10.87, shown as 10% with the bar at 10.
        assertEquals("10%", ((TextView) plan.findViewById(R.id.percentScore)).getText().toString());
        assertEquals(10, ((ProgressBar) plan.findViewById(R.id.progress)).getProgress());
        assertEquals("28 days left", ((TextView) plan.findViewById(R.id.daysLeft)).getText().toString());
    }

    @Test
    public void planReseedsAnIncompleteTable() {
        DatabaseOperations db = new DatabaseOperations(app());
        db.insertExcALLDayData();
        db.insertExcDayData("Day 2", 100f);
        // A helper at version 2 with empty callbacks opens the existing file only to delete the
        // Day 31 row, leaving 30 rows without going through DatabaseOperations.
        new android.database.sqlite.SQLiteOpenHelper(app(), "FitDB", null, 2) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase database) {
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase database, int from, int to) {
            }
        }.getWritableDatabase().delete("exc_day", "day = ?", new String[]{"Day 31"});

        // Opening the plan finds the table incomplete and reseeds all of it, which also resets Day
        // 2's progress to 0.
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals(31, db.getAllDaysProgress().size());
        assertEquals(0f, db.getExcDayProgress("Day 2"), 0f);
    }

    @Test
    public void rateIsAskedAfterMoreThanFourCountedDaysUntilRated() {
        // Four done days count as 4 + 4 / 3 = 5, which is above four, so the plan asks for a
        // rating when it opens.
        daysWithProgress(100f, 1, 2, 3, 5);
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        ((androidx.appcompat.app.AlertDialog) rate).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Clearing the recorded dialogs makes the null check below see only what the second launch
        // shows; after a rating, it shows none.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void restDayScreenReturns() {
        RestDayActivity rest = Robolectric.buildActivity(RestDayActivity.class).setup().get();
        rest.findViewById(R.id.rest_day_back).performClick();
        assertTrue(rest.isFinishing());
    }

    @Test
    public void dayListsItsExercisesWithStoredCountsAndPlaysAfterTheAd() throws Exception {
        DatabaseOperations db = daysWithProgress(0f);
        db.insertExcCycles("Day 1", cyclesWith(R.array.day1_cycles, 0, 42));
        ActivityController<DayActivity> controller = Robolectric.buildActivity(DayActivity.class, dayIntent("Day 1", 0)).setup();
        DayActivity day = controller.get();
        idle();

        RecyclerView list = day.findViewById(R.id.recyclerAllDaysList);
        assertEquals(app().getResources().getStringArray(R.array.day1).length, list.getAdapter().getItemCount());
        // Position 0 shows the stored 42 and position 1 its default 9. Position 7 is timed, so it
        // shows seconds instead of a count.
        assertEquals("x42", ((TextView) row(list, 0).findViewById(R.id.exc_count)).getText().toString());
        assertEquals("x9", ((TextView) row(list, 1).findViewById(R.id.exc_count)).getText().toString());
        assertEquals("16 s", ((TextView) row(list, 7).findViewById(R.id.exc_count)).getText().toString());

        // The play button waits for the ad, so no activity starts until the looper runs.
        day.findViewById(R.id.buttonTwo).performClick();
        assertNull(shadowOf(day).getNextStartedActivity());
        idle();
        Intent play = shadowOf(day).getNextStartedActivity();
        assertEquals(MainExcerciseActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Day 1", play.getStringExtra("day"));
        // For day_num 0 the player gets day_value_number 1, and the day screen closes behind it.
        assertEquals(1, play.getIntExtra("day_value_number", 0));
        assertTrue(day.isFinishing());

        // a day whose stored counts can't be read still lists its exercises, at 0
        db.insertExcCycles("Day 3", "");
        DayActivity day3 = Robolectric.buildActivity(DayActivity.class, dayIntent("Day 3", 2)).setup().get();
        RecyclerView list3 = day3.findViewById(R.id.recyclerAllDaysList);
        assertEquals(app().getResources().getStringArray(R.array.day3).length, list3.getAdapter().getItemCount());
        assertEquals("x0", ((TextView) row(list3, 0).findViewById(R.id.exc_count)).getText().toString());
    }

    @Test
    public void detailsSaveTheEditedCountIntoTheDaysJson() throws Exception {
        DatabaseOperations db = daysWithProgress(0f);
        db.insertExcCycles("Day 2", cyclesWith(R.array.day2_cycles, 1, 20));
        DayActivity day = Robolectric.buildActivity(DayActivity.class, dayIntent("Day 2", 1)).setup().get();
        RecyclerView list = day.findViewById(R.id.recyclerAllDaysList);
        // Clicking the third exercise row opens its details with enough extras for that screen to
        // show the exercise's name and description.
        row(list, 2).performClick();
        Intent open = shadowOf(day).getNextStartedActivity();
        assertEquals(ExcDetailsActivity.class.getName(), open.getComponent().getClassName());

        ExcDetailsActivity details = Robolectric.buildActivity(ExcDetailsActivity.class, open).setup().get();
        String name = app().getResources().getStringArray(R.array.day2)[2];
        assertEquals(name, ((TextView) details.findViewById(R.id.exc_details_layout_toolbar_title)).getText().toString());
        assertFalse(((TextView) details.findViewById(R.id.description_exDetail)).getText().toString().isEmpty());
        com.travijuu.numberpicker.library.NumberPicker picker = details.findViewById(R.id.number_picker);
        ((android.view.ViewGroup) picker).getChildAt(2).performClick();
        // Leaving the details screen writes the picker's value back into Day 2's JSON at position
        // 2. Every other position is kept, including the earlier edit of 20 at position 1.
        details.onBackPressed();

        int[] defaults = app().getResources().getIntArray(R.array.day2_cycles);
        JSONObject saved = new JSONObject(db.getDayExcCycles("Day 2"));
        assertEquals(defaults.length, saved.length());
        assertEquals(defaults[0], saved.getInt("0"));
        assertEquals(20, saved.getInt("1"));
        assertEquals(defaults[2] + 1, saved.getInt("2"));
    }
}
