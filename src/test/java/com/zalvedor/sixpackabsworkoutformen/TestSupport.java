package com.zalvedor.sixpackabsworkoutformen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** What the tests share: the main looper, the app's preferences, the day table and the analytics log. */
final class TestSupport {

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds).plusMillis(100));
    }

    static SharedPreferences defaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    /** Seeds the day table and sets the given days (1-based) to the given progress. */
    static DatabaseOperations daysWithProgress(float progress, int... days) {
        DatabaseOperations db = new DatabaseOperations(app());
        db.insertExcALLDayData();
        for (int day : days) {
            db.insertExcDayData("Day " + day, progress);
        }
        return db;
    }

    /** The row at a position of a list, laid out first if needed. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<String> analyticsEvents() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(item -> item.msg).collect(Collectors.toList());
    }
}
