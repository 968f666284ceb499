/*
 * Exercises DatabaseOperations against the FitDB file in two ways: upgrading a version-1 table
 * that has only day, progress and counter columns, and seeding and then updating a fresh one. Each
 * row is keyed by its "Day N" text and holds a JSON object of exercise counts keyed by position.
 */
package com.zalvedor.sixpackabsworkoutformen;

import static com.zalvedor.sixpackabsworkoutformen.TestSupport.app;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void aVersionOneDatabaseGetsTheCyclesColumnAndTheChallengeDay() throws Exception {
        // The old schema is built by hand with 30 days, Day 2 completed with counter 9. It is
        // closed at version 1 before DatabaseOperations opens the same file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath("FitDB"), null);
        old.execSQL("CREATE TABLE exc_day (day TEXT, progress REAL, counter INTEGER)");
        for (int day = 1; day <= 30; day++) {
            ContentValues row = new ContentValues();
            row.put("day", "Day " + day);
            row.put("progress", day == 2 ? 100.0 : 0.0);
            row.put("counter", day == 2 ? 9 : 0);
            old.insert("exc_day", null, row);
        }
        old.setVersion(1);
        old.close();

        DatabaseOperations db = new DatabaseOperations(app());
        // The upgrade is expected to add the 31st challenge day while keeping the progress and
        // counter of the existing rows.
        assertEquals(31, db.getAllDaysProgress().size());
        assertEquals(100f, db.getExcDayProgress("Day 2"), 0f);
        assertEquals(9, db.getDayExcCounter("Day 2"));
        int[] day5 = app().getResources().getIntArray(R.array.day5_cycles);
        JSONObject cycles = new JSONObject(db.getDayExcCycles("Day 5"));
        for (int i = 0; i < day5.length; i++) {
            assertEquals(day5[i], cycles.getInt(String.valueOf(i)));
        }
        int[] challenge = app().getResources().getIntArray(R.array.challengearray_cycles);
        assertEquals(challenge[0], new JSONObject(db.getDayExcCycles("Day 31")).getInt("0"));
        // each day keeps only its own positions, even after a day with more exercises
        assertEquals(challenge.length, new JSONObject(db.getDayExcCycles("Day 31")).length());
    }

    @Test
    public void theDayTableIsSeededAndUpdatedByDay() throws Exception {
        DatabaseOperations db = new DatabaseOperations(app());
        // CheckDBEmpty returns 0 before seeding and 1 after 31 rows are seeded, so it acts as a
        // present/absent flag rather than a row count.
        assertEquals(0, db.CheckDBEmpty());
        db.insertExcALLDayData();
        assertEquals(1, db.CheckDBEmpty());
        assertEquals("Day 31", db.getAllDaysProgress().get(30).getDay());
        // Day 4 is expected to carry as many counts as the day3_cycles array.
        int[] day4 = app().getResources().getIntArray(R.array.day3_cycles);
        assertEquals(day4.length, new JSONObject(db.getDayExcCycles("Day 4")).length());

        db.insertExcCounter("Day 7", 3);
        db.insertExcDayData("Day 7", 37.5f);
        db.insertExcCycles("Day 7", "{\"0\":1}");
        assertEquals(3, db.getDayExcCounter("Day 7"));
        assertEquals(37.5f, db.getExcDayProgress("Day 7"), 0f);
        assertEquals("{\"0\":1}", db.getDayExcCycles("Day 7"));
        assertEquals(0, db.getDayExcCounter("Day 6"));

        // Updating a day that has no row changes nothing: its reads fall back to 0, 0 and an empty
        // string.
        db.insertExcDayData("Day 99", 50f);
        assertEquals(0f, db.getExcDayProgress("Day 99"), 0f);
        assertEquals(0, db.getDayExcCounter("Day 99"));
        assertEquals("", db.getDayExcCycles("Day 99"));
    }
}
