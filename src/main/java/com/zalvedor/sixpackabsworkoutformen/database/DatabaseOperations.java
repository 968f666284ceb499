/*
 * Reads and writes the per-day workout rows of the table that DatabaseHelper defines, keyed by day
 * labels such as "Day 1". Each public method opens the database through the helper, runs one query
 * or write and closes it again, keeping the handle in the shared sqlite field that the next call
 * overwrites. insertExcALLDayData seeds 31 rows with zero progress and counter and with JSON cycle
 * counts read from resources. The getters look a day up by its label, and the insertExc methods
 * overwrite one column of an existing row. CheckDBEmpty reports whether any rows exist at all.
 */
package com.zalvedor.sixpackabsworkoutformen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.beanclass.WorkoutData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseOperations {

    private Context context;
    private DatabaseHelper dbHelper;
    private SQLiteDatabase sqlite;

    /**
     * Same day-to-resource table as in DatabaseHelper, indexed by day minus one. The two copies
     * must stay in step, or seeded rows and upgraded rows would get different cycle counts.
     */
    private int[] allDays_cycles = {R.array.day1_cycles, R.array.day2_cycles, R.array.day3_cycles, R.array.day3_cycles,
            R.array.day5_cycles, R.array.day6_cycles, R.array.day7_cycles, R.array.day3_cycles, R.array.day9_cycles,
            R.array.day10_cycles, R.array.day11_cycles, R.array.day3_cycles, R.array.day13_cycles, R.array.day14_cycles,
            R.array.day15_cycles, R.array.day3_cycles, R.array.day17_cycles, R.array.day18_cycles, R.array.day19_cycles,
            R.array.day3_cycles, R.array.day21_cycles, R.array.day22_cycles, R.array.day23_cycles, R.array.day3_cycles,
            R.array.day25_cycles, R.array.day26_cycles, R.array.day27_cycles, R.array.day3_cycles, R.array.day29_cycles,
            R.array.day30_cycles, R.array.challengearray_cycles};

    public DatabaseOperations(Context context) {
        this.context = context;
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Returns 1 when the table has at least one row and 0 when it has none, so a result of 1 means
     * the table is not empty.
     */
    public int CheckDBEmpty()
    {
        String selectAll="SELECT count(*) FROM "+ DatabaseHelper.excDayTable;
        sqlite = this.dbHelper.getReadableDatabase();
        Cursor cur = sqlite.rawQuery(selectAll, null);
        cur.moveToFirst();
        int response = cur.getInt(0);
        cur.close();
        sqlite.close();
        if (response > 0)
            return 1;
        return 0;
    }
    //Delete all rows in a table
    public int deleteTable() {
        // A null where clause removes every row, and the returned count is the number of rows
        // deleted, for example 31 after one full seeding.
        sqlite = this.dbHelper.getWritableDatabase();
        int res = sqlite.delete(DatabaseHelper.excDayTable, null, null);

        sqlite.close();
        return res;
    }
    /**
     * Builds one WorkoutData per row in the order the query returns, filling only day and
     * progress. An exception is only logged, and the rows read so far are returned.
     */
    public List<WorkoutData> getAllDaysProgress() {
        List<WorkoutData> days = new ArrayList<>();
        sqlite = this.dbHelper.getReadableDatabase();
        if (sqlite != null) {
            try {
                Cursor cursor = sqlite.rawQuery("select * from " + DatabaseHelper.excDayTable, null);
                if (cursor.moveToFirst()) {
                    while (!cursor.isAfterLast()) {
                        WorkoutData dayProgress = new WorkoutData();
                        dayProgress.setDay(cursor.getString(cursor.getColumnIndex(DatabaseHelper.dayColumn)));
                        dayProgress.setProgress(cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.progressColumn)));
                        cursor.moveToNext();
                        days.add(dayProgress);
                    }
                }

                cursor.close();
                sqlite.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return days;
    }
    public int getDayExcCounter(String day) {
        int res = 0;
        sqlite = this.dbHelper.getReadableDatabase();
        if (sqlite != null) {

            // Only the first row the cursor returns is read, so if a day was seeded twice the
            // other row is ignored. With no match the result stays 0.
            Cursor cursor = sqlite.rawQuery("select * from " + DatabaseHelper.excDayTable + " where " + DatabaseHelper.dayColumn + " = ?", new String[]{String.valueOf(day)});
            if (cursor.moveToFirst()) {
                res = cursor.getInt(cursor.getColumnIndex(DatabaseHelper.counterColumn));
            }
            sqlite.close();
            cursor.close();
        }
        return res;
    }
    public String getDayExcCycles(String day) {
        String res = "";
        sqlite = this.dbHelper.getReadableDatabase();
        if (sqlite != null) {

            Cursor cursor = sqlite.rawQuery("select * from " + DatabaseHelper.excDayTable + " where " + DatabaseHelper.dayColumn + " = ?", new String[]{String.valueOf(day)});
            if (cursor.moveToFirst()) {
                // Returns the stored JSON text, or the empty string when no row matches. A row
                // whose cycles column is NULL yields null from getString.
                res = cursor.getString(cursor.getColumnIndex(DatabaseHelper.cyclesColumn));
            }

            sqlite.close();
            cursor.close();
        }

        return res;
    }
    public float getExcDayProgress(String day) {
        float res = 0.0f;
        sqlite = this.dbHelper.getReadableDatabase();
        if (sqlite != null) {

            Cursor cursor = sqlite.rawQuery("select * from " + DatabaseHelper.excDayTable + " where " + DatabaseHelper.dayColumn + " = ?", new String[]{String.valueOf(day)});
            if (cursor.moveToFirst()) {
                // Progress defaults to 0.0f when the day has no row, so a missing day looks the
                // same as an untouched one.
                res = cursor.getFloat(cursor.getColumnIndex(DatabaseHelper.progressColumn));
            }
            cursor.close();
            sqlite.close();
        }
        return res;
    }
    public void insertExcALLDayData() {
        try {
            sqlite = this.dbHelper.getWritableDatabase();
            // Inserts without checking for existing rows, so a second call creates a second row
            // for every day.
            for (int idx = 1; idx <= 31; idx++) {
                {

                    // Keys are array positions as strings, so {4, 6} becomes {"0":4,"1":6}, the
                    // same shape DatabaseHelper writes on upgrade.
                    JSONObject finalObject = new JSONObject();

                    int[] cyclesArray = context.getResources().getIntArray(allDays_cycles[idx-1]);
                    int counter = 0;
                    for (int cycles : cyclesArray) {
                        try {
                            finalObject.put(String.valueOf(counter), cycles);
                            counter += 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.e("TAG", "json str databs: "+finalObject.toString() );
                    ContentValues cv = new ContentValues();
                    cv.put(DatabaseHelper.dayColumn, "Day " + idx);
                    cv.put(DatabaseHelper.progressColumn, 0.0);
                    cv.put(DatabaseHelper.counterColumn, 0);
                    cv.put(DatabaseHelper.cyclesColumn, finalObject.toString());
                    if (sqlite != null) {
                        try {
                            // A failed insert for one day is logged and the loop moves on to the
                            // next day. A failed resource lookup instead jumps to the outer catch,
                            // which skips the remaining days and closes the database.
                            sqlite.insert(DatabaseHelper.excDayTable, null, cv);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            if (sqlite != null) {
                sqlite.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sqlite.close();
        }
    }
    public void insertExcCounter(String day,int counter) {
        try {
            // Overwrites only the counter column of the rows whose day equals the label. If no row
            // has that label, nothing is written and no error is raised.
            sqlite = this.dbHelper.getWritableDatabase();

                {
                    ContentValues cv = new ContentValues();
                    cv.put(DatabaseHelper.counterColumn, counter);
                    if (sqlite != null) {
                        try {
                            sqlite.update(DatabaseHelper.excDayTable, cv, DatabaseHelper.dayColumn + "=?", new String[]{String.valueOf(day)});

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

            if (sqlite != null) {
                sqlite.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sqlite.close();
        }
    }

    /**
     * Stores the given text as-is in the cycles column, and getDayExcCycles returns it unchanged,
     * so the caller decides its format.
     */
    public void insertExcCycles(String day,String cycles) {
        try {
            sqlite = this.dbHelper.getWritableDatabase();

            {
                ContentValues cv = new ContentValues();
                cv.put(DatabaseHelper.cyclesColumn, cycles);
                if (sqlite != null) {
                    try {
                        sqlite.update(DatabaseHelper.excDayTable, cv, DatabaseHelper.dayColumn + "=?", new String[]{String.valueOf(day)});

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            if (sqlite != null) {
                sqlite.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sqlite.close();
        }
    }

    /**
     * Only updates the progress column of existing rows for the day and never adds a row, so an
     * unknown label changes nothing.
     */
    public void insertExcDayData(String day, float progress) {
        try {
            sqlite = this.dbHelper.getWritableDatabase();

            {
                ContentValues cv = new ContentValues();
                cv.put(DatabaseHelper.progressColumn, progress);
                if (sqlite != null) {
                    try {
                        sqlite.update(DatabaseHelper.excDayTable, cv, DatabaseHelper.dayColumn + "=?", new String[]{String.valueOf(day)});

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            if (sqlite != null) {
                sqlite.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            sqlite.close();
        }
    }
}
