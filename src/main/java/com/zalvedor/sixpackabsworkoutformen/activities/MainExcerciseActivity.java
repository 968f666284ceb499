/*
 * Runs one day's workout as a chain of phases on the main thread. onCreate reads the exercise list
 * from the intent and the timer settings from preferences, then calls startPhase. startPhase shows
 * a phase and posts tick once a second, and finishPhase moves to the next phase; it is reached
 * from tick at zero or from the button. These three methods share the fields current, phase and
 * secondsLeft, and only finishPhase increments current. After each exercise, the index of the next
 * one and the day's percentage are written through DatabaseOperations.
 */
package com.zalvedor.sixpackabsworkoutformen.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.getkeepsafe.android.multistateanimation.MultiStateAnimation;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.beanclass.WorkoutData;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;
import com.zalvedor.sixpackabsworkoutformen.utils.Constants;

import java.util.ArrayList;

/**
 * The workout player. It plays the day's exercises from the one that the stored counter names (a
 * finished day starts again at the first): a ready countdown, then each exercise with a rest
 * between two. A timed exercise (one frame) counts its seconds down and goes on by itself; after
 * the others the user taps done. Every countdown can be skipped. Each finished exercise stores the
 * day's counter and progress, and the last one opens the completion screen.
 */
public class MainExcerciseActivity extends AppCompatActivity {

    /**
     * Values of phase; READY and REST share one branch of startPhase and differ only in their
     * label.
     */
    private static final int READY = 0;
    private static final int EXERCISE = 1;
    private static final int REST = 2;

    /**
     * Ticks are posted on the main looper, so tick and finishPhase may touch the views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The Runnable is built once and kept, because removeCallbacks matches this exact instance; a
     * fresh method reference made at each call would never be removed.
     */
    private final Runnable tick = this::tick;
    private ArrayList<WorkoutData> workoutDataList;
    private String day;
    private int dayValueNumber;
    private DatabaseOperations databaseOperations;
    private boolean soundOn;
    /**
     * Seconds of each rest, from the "resttime" preference or Constants.REST_TIME when unset.
     */
    private int restTime;
    /** The exercise on screen, or the next one during a countdown. */
    private int current;
    private int phase;
    /**
     * Seconds still to count in the current phase; 0 means no tick is posted and only the button
     * moves on.
     */
    private int secondsLeft;
    /**
     * Counts only exercises finished in this run, so a day resumed at index 5 of 12 reports 7, not
     * 12.
     */
    private int exercisesDone = 0;
    /**
     * Elapsed-realtime clock at start; it includes the ready countdown and every rest in the total
     * time.
     */
    private long startedAt;
    private TextView phaseText, countText, nextText;
    private ImageView animationView;
    private Button actionButton;
    private ProgressBar progressBar;
    private MultiStateAnimation animation;
    private ToneGenerator toneGenerator;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonMethods commonMethods = new CommonMethods(this);
        commonMethods.updateLocale();
        commonMethods.settingWindowFeature(this);
        setContentView(R.layout.activity_main_exercise);
        phaseText = findViewById(R.id.player_phase);
        countText = findViewById(R.id.player_count);
        nextText = findViewById(R.id.player_next);
        animationView = findViewById(R.id.player_animation);
        actionButton = findViewById(R.id.player_action);
        progressBar = findViewById(R.id.player_progress);

        workoutDataList = (ArrayList<WorkoutData>) getIntent().getSerializableExtra("workoutDataList");
        day = getIntent().getStringExtra("day");
        // Only passed on to the completion screen; 1 when the extra is missing.
        dayValueNumber = getIntent().getIntExtra("day_value_number", 1);
        SharedPreferences timerPreferences = getSharedPreferences(getString(R.string.timer_fref_file_name), MODE_PRIVATE);
        soundOn = timerPreferences.getInt("sound", 1) == 1;
        restTime = timerPreferences.getInt("resttime", Constants.REST_TIME);
        // Ready countdown in seconds, 10 when never set; 0 leaves the ready screen waiting for the
        // skip button.
        int readyTime = timerPreferences.getInt("readytimer", 10);

        databaseOperations = new DatabaseOperations(this);
        current = databaseOperations.getDayExcCounter(day);
        // A stored counter at or past the end means the day was finished, so it starts over; with
        // 12 exercises, a stored 12 becomes 0.
        if (current >= workoutDataList.size()) {
            current = 0;
        }
        progressBar.setMax(workoutDataList.size());
        actionButton.setOnClickListener(view -> finishPhase());
        startedAt = SystemClock.elapsedRealtime();
        startPhase(READY, readyTime);
    }

    private void startPhase(int newPhase, int seconds) {
        phase = newPhase;
        WorkoutData exercise = workoutDataList.get(current);
        // An exercise with fewer than two frames is timed: its excCycles are seconds, not repeats.
        boolean timed = exercise.getImageIdList().length < 2;
        // Progress shows exercises already done; during a rest before index 3, the bar stands at
        // 3.
        progressBar.setProgress(current);
        showAnimation(exercise.getImageIdList());
        if (phase == EXERCISE) {
            phaseText.setText(exercise.getExcName());
            nextText.setText("");
            actionButton.setText(R.string.done);
            // An untimed exercise gets 0, so no tick is posted and it waits for the done button; a
            // timed exercise with 0 cycles also waits.
            secondsLeft = timed ? exercise.getExcCycles() : 0;
            countText.setText(timed ? String.valueOf(secondsLeft) : getString(R.string.reps, exercise.getExcCycles()));
        } else {
            phaseText.setText(phase == READY ? R.string.ready : R.string.rest);
            nextText.setText(getString(R.string.next) + ": " + exercise.getExcName());
            actionButton.setText(R.string.skip);
            secondsLeft = seconds;
            countText.setText(String.valueOf(secondsLeft));
        }
        beep();
        // Clears any pending tick before a new countdown may be posted, so two ticks never run at
        // once.
        handler.removeCallbacks(tick);
        if (secondsLeft > 0) {
            handler.postDelayed(tick, 1000);
        }
    }

    private void tick() {
        // Runs once a second; at zero it ends the phase itself, so a 30-second exercise calls
        // finishPhase after the thirtieth tick.
        secondsLeft--;
        countText.setText(String.valueOf(secondsLeft));
        if (secondsLeft > 0) {
            handler.postDelayed(tick, 1000);
        } else {
            finishPhase();
        }
    }

    /**
     * Ends what is on screen: a countdown leads to its exercise, and an exercise counts as done,
     * is stored, and leads to a rest or, after the last, to the completion screen.
     */
    private void finishPhase() {
        // Needed when the button ends a phase early: otherwise the pending tick would still fire
        // and end the next phase too.
        handler.removeCallbacks(tick);
        if (phase != EXERCISE) {
            startPhase(EXERCISE, 0);
            return;
        }
        // current now names the next exercise, and that index is the value stored as the day's
        // counter.
        current++;
        exercisesDone++;
        databaseOperations.insertExcCounter(day, current);
        // Percent of the day done, from the new index: after the third of 12 exercises, 3 * 100 /
        // 12 = 25.
        databaseOperations.insertExcDayData(day, current * 100f / workoutDataList.size());
        if (current < workoutDataList.size()) {
            startPhase(REST, restTime);
        } else {
            Intent intent = new Intent(this, CompletionExcActivity.class);
            intent.putExtra("totalExc", exercisesDone);
            // Whole seconds since onCreate; the division drops the remainder, so 95.9 seconds
            // becomes 95.
            intent.putExtra("totalTime", (int) ((SystemClock.elapsedRealtime() - startedAt) / 1000));
            intent.putExtra("day_number", dayValueNumber);
            startActivity(intent);
            // The player closes, so going back from the completion screen does not return to it.
            finish();
        }
    }

    private void showAnimation(int[] frames) {
        // The earlier animation is cleared before its view gets a new one.
        if (animation != null) {
            animation.clearAnimation();
        }
        // The section loops, showing each frame for one second; a single frame stays still.
        MultiStateAnimation.SectionBuilder section = new MultiStateAnimation.SectionBuilder("exercise")
                .setOneshot(false)
                .setFrameDuration(1000);
        for (int frame : frames) {
            section.addFrame(frame);
        }
        animation = new MultiStateAnimation.Builder(animationView).addSection(section).build(this);
        animation.transitionNow("exercise");
    }

    private void beep() {
        if (!soundOn) {
            return;
        }
        // The tone generator is made on first use, at volume 80 on the music stream, and is
        // released in onDestroy.
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a countdown that would otherwise keep calling into a destroyed activity.
        handler.removeCallbacks(tick);
        if (animation != null) {
            animation.clearAnimation();
        }
        if (toneGenerator != null) {
            toneGenerator.release();
        }
    }
}
