/*
 * Creates and migrates the SQLite table that holds one row per workout day. Each row stores a day
 * label, a REAL progress value, an integer counter and a JSON text of per-exercise cycle counts.
 * The constructor fixes the database name and version, and the framework then calls onCreate for a
 * new database or onUpgrade when the stored version is lower. On upgrade the cycles column is
 * added and filled for days 1 to 31 from integer array resources, read through the context the
 * constructor keeps.
 */
package com.zalvedor.sixpackabsworkoutformen.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvedor.sixpackabsworkoutformen.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static String excDayTable = "exc_day";
    public static String dayColumn = "day";
    public static String progressColumn = "progress";
    public static String counterColumn = "counter";
    public static String cyclesColumn = "cycles";
    private static String DB_NAME = "FitDB";
    private static int DB_VERSION = 2;
    private Context context;
    /**
     * Resource ids indexed by day minus one, so entry 0 is day 1 and entry 30, the challenge
     * array, is day 31. The array must keep 31 entries for the loops that read idx - 1.
     */
    private int[] allDays_cycles = {R.array.day1_cycles, R.array.day2_cycles, R.array.day3_cycles, R.array.day3_cycles,
            R.array.day5_cycles, R.array.day6_cycles, R.array.day7_cycles, R.array.day3_cycles, R.array.day9_cycles,
            R.array.day10_cycles, R.array.day11_cycles, R.array.day3_cycles, R.array.day13_cycles, R.array.day14_cycles,
            R.array.day15_cycles, R.array.day3_cycles, R.array.day17_cycles, R.array.day18_cycles, R.array.day19_cycles,
            R.array.day3_cycles, R.array.day21_cycles, R.array.day22_cycles, R.array.day23_cycles, R.array.day3_cycles,
            R.array.day25_cycles, R.array.day26_cycles, R.array.day27_cycles, R.array.day3_cycles, R.array.day29_cycles,
            R.array.day30_cycles, R.array.challengearray_cycles};
    /**
     * The schema already includes the cycles column, so a fresh install at this version never
     * depends on the ALTER TABLE in onUpgrade.
     */
    private String CREATE_EXC_DAY_TABLE = "CREATE TABLE " + excDayTable + " ("
            + dayColumn + " TEXT" +
            ", " + progressColumn + " REAL" +
            ", " + counterColumn + " INTEGER ," +
            cyclesColumn + " TEXT" +
            ")";

    public DatabaseHelper(Context context) {
        // Raising DB_VERSION above the value stored on a device is what makes the framework run
        // onUpgrade on existing installs.
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            sqLiteDatabase.execSQL(CREATE_EXC_DAY_TABLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        if (newVersion > oldVersion) {
            String ALTER_TABLE = "ALTER TABLE " + excDayTable + " ADD COLUMN " + cyclesColumn + " TEXT";
            // A failure here, such as the column already existing, is only logged, so the day loop
            // below still runs.
            try {
                sqLiteDatabase.execSQL(ALTER_TABLE);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            for (int idx = 1; idx <= 31; idx++) {
                // Keys are positions as strings. For example, the array {3, 5} becomes
                // {"0":3,"1":5}. The object is new for each day, so no day keeps another's keys.
                JSONObject finalObject = new JSONObject();
                try {
                    // Day idx reads entry idx - 1. A bad resource id throws here, and the outer
                    // catch then breaks the loop, leaving all later days unfilled.
                    int[] cyclesArray = context.getResources().getIntArray(allDays_cycles[idx - 1]);
                    int counter = 0;
                    for (int cycles : cyclesArray) {
                        try {
                            finalObject.put(String.valueOf(counter), cycles);
                            counter += 1;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    ContentValues cv = new ContentValues();
                    // the 31st row is inserted here before its cycles are written
                    if (idx == 31) {
                        cv.put(dayColumn, "Day " + idx);
                        cv.put(progressColumn, 0.0);
                        cv.put(counterColumn, 0);
                        sqLiteDatabase.insert(excDayTable, null, cv);
                    }
                    cv.put(cyclesColumn, finalObject.toString());
                    if (sqLiteDatabase != null) {
                        try {
                            // For idx 5 the filter is built as day='Day 5'. A day with no row
                            // matches nothing and is left unchanged, except day 31, which was
                            // inserted just above.
                            sqLiteDatabase.update(excDayTable, cv, dayColumn + "=" + "'Day " + idx + "'", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    }

}
