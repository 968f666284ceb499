/*
 * Shows the exercises planned for one workout day and launches the exercise screen for that day.
 * onCreate reads the "day" and "day_num" extras. It builds two lookup tables keyed by the
 * displayed exercise name: one to a description string id and one to an animation frame array. It
 * also starts loading an interstitial ad. Each onResume turns the day's name array into a
 * WorkoutData list, taking per-exercise cycle counts from the database, and binds it to the
 * RecyclerView. The start button packs that list into an intent and either shows the loaded ad
 * first, whose dismissal or failure to show starts the screen, or starts it directly.
 */
package com.zalvedor.sixpackabsworkoutformen.activities;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.adapters.IndividualDayAdapter;
import com.zalvedor.sixpackabsworkoutformen.beanclass.WorkoutData;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onCreate must fill both name maps and read day_num before onResume calls buildWorkoutDataList,
 * which depends on all three.
 */
public class DayActivity extends AppCompatActivity {
    public CommonMethods commonMethods;
    private AdRequest adRequest;
    /**
     * Stays null until a load succeeds, and is reset to null after the ad is dismissed, fails to
     * show, or fails to load, so the start button falls back to a direct launch.
     */
    private InterstitialAd interstitial;
    private Toolbar mToolbar;
    private TextView mTitle;
    /**
     * Keys are exercise names as resolved from string resources, so a day array entry must match
     * one of these strings exactly for its lookup to succeed.
     */
    private HashMap<String, Integer> hashMapExcAnimResIds;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerAllDaysList;
    /**
     * Assigned only in the start button handler, just before the ad may be shown, so the ad
     * callbacks that launch it always see the current intent.
     */
    private Intent intentMainExerciseActivity;
    /**
     * Used as the database key for cycles and progress; for the challenge it is replaced with "Day
     * 31" in onCreate.
     */
    private String day;
    /**
     * Index into allDays, overwritten by getIntentData in onCreate before any lookup uses it.
     */
    private int day_num = -1;
    private ArrayList<WorkoutData> workoutDataList;
    /**
     * Exercise name to description string resource id; passed to the adapter as well as used for
     * each WorkoutData.
     */
    private HashMap<String, Integer> hashMapExcDescription;
    private Button startExercise;
    private DatabaseOperations databaseOperations;
    /**
     * One string-array resource per day index, 31 entries, so day_num runs from 0 to 30; index 30
     * is the challenge array, e.g. day_num 0 reads R.array.day1.
     */
    private int[] allDays = {
            R.array.day1, R.array.day2, R.array.day3, R.array.day3, R.array.day5,
            R.array.day6, R.array.day7, R.array.day3, R.array.day9, R.array.day10,
            R.array.day11, R.array.day3, R.array.day13, R.array.day14, R.array.day15,
            R.array.day3, R.array.day17, R.array.day18, R.array.day19, R.array.day3,
            R.array.day21, R.array.day22, R.array.day23, R.array.day3, R.array.day25,
            R.array.day26, R.array.day27, R.array.day3, R.array.day29, R.array.day30,
            R.array.challengearray
    };

    /**
     * Throws if the intent carries no extras at all; a missing "day_num" key reads as 0 from
     * getInt.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        day = bundle.getString("day");
        day_num = bundle.getInt("day_num");
    }

    /**
     * Must run after setContentView, because every findViewById here resolves against the
     * day_layout hierarchy.
     */
    private void initView() {
        recyclerAllDaysList = findViewById(R.id.recyclerAllDaysList);
        startExercise = findViewById(R.id.buttonTwo);
        // Vertical, not reversed; attached to the RecyclerView in onResume rather than here.
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mToolbar = findViewById(R.id.mtoolbar);
        mTitle = mToolbar.findViewById(R.id.mtoolbar_title);
        // The database helper is reused by buildWorkoutDataList and by the start button to read
        // cycles and progress.
        databaseOperations = new DatabaseOperations(DayActivity.this);
    }

    /**
     * InterstitialAd.load is asynchronous, so the ad may still be loading when the button is
     * tapped; in that case the workout starts without it.
     */
    private void setAdmobAds() {
        InterstitialAd.load(DayActivity.this,
                "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        // Keeping the reference is what lets the start button show this ad instead
                        // of launching directly.
                        interstitial = interstitialAd;
                        Log.e("TAG", "day onAdLoaded");
                        // Each paid impression's AdValue is handed to both commonMethods reporting
                        // calls along with the ad unit id.
                        interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                commonMethods.Paid_Ad_Impression(adValue, "ca-app-pub-0000000000000000/0000000000");
                                commonMethods.Daily_Ads_Revenue(adValue);
                            }
                        });
                        // Both the dismissed and failed-to-show paths start the exercise screen,
                        // so the user reaches the workout either way.
                        interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Clearing the field means this ad object is shown at most once.
                                interstitial = null;
                                startActivity(intentMainExerciseActivity);  // start MainExercise Activity
                                // Finishing removes this screen from the back stack, so Back from
                                // the exercise screen does not return here.
                                finish();
                                Log.d("TAG", "The ad was dismissed.");

                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // The workout starts without the ad.
                                interstitial = null;
                                startActivity(intentMainExerciseActivity);
                                finish();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("TAG", loadAdError.getMessage());
                        // Leaving the field null makes the start button launch the exercise screen
                        // directly.
                        interstitial = null;
                    }
                });

    }

    /**
     * Rebuilds the whole map on each call; each key is the localized name, so it must be called
     * after resources are available, as in onCreate.
     */
    public void initExcDescriptions() {
        hashMapExcDescription = new HashMap<>();
        hashMapExcDescription.put(getResources().getString(R.string.v_crunch), R.string.v_crunch_desc);
        hashMapExcDescription.put(getResources().getString(R.string.clapping_crunches), R.string.clapping_crunches_desc);
        hashMapExcDescription.put(getResources().getString(R.string.side_crunches_right), R.string.side_crunches_right_desc);
        hashMapExcDescription.put(getResources().getString(R.string.side_crunches_left), R.string.side_crunches_left_desc);
        hashMapExcDescription.put(getResources().getString(R.string.flutter_kicks), R.string.flutter_kicks_desc);
        hashMapExcDescription.put(getResources().getString(R.string.plank), R.string.plank_desc);
        hashMapExcDescription.put(getResources().getString(R.string.reverse_crunches), R.string.reverse_crunches_desc);
        hashMapExcDescription.put(getResources().getString(R.string.bent_leg_twist), R.string.bent_leg_twist_desc);
        hashMapExcDescription.put(getResources().getString(R.string.bicycle_crunches), R.string.bicycle_crunches_desc);
        hashMapExcDescription.put(getResources().getString(R.string.cross_arm_crunches), R.string.cross_arm_crunches_desc);
        hashMapExcDescription.put(getResources().getString(R.string.x_man_crunch), R.string.x_man_crunch_desc);
        hashMapExcDescription.put(getResources().getString(R.string.dumbbell_paddle_boats), R.string.dumbbell_paddle_boats_desc);
        hashMapExcDescription.put(getResources().getString(R.string.dumbbell_crunches), R.string.dumbbell_crunches_desc);
        hashMapExcDescription.put(getResources().getString(R.string.dumbbell_crunch_and_punches), R.string.dumbbell_crunch_and_punches_desc);
        hashMapExcDescription.put(getResources().getString(R.string.side_leg_rise_left), R.string.side_leg_rise_left_desc);
        hashMapExcDescription.put(getResources().getString(R.string.side_leg_rise_right), R.string.side_leg_rise_right_desc);
        hashMapExcDescription.put(getResources().getString(R.string.lying_twist_stretch_right), R.string.lying_twist_stretch_right_desc);
        hashMapExcDescription.put(getResources().getString(R.string.one_down_two_ups), R.string.one_down_two_ups_desc);
        hashMapExcDescription.put(getResources().getString(R.string.dumbbell_toe_touch_crunch_right), R.string.dumbbell_toe_touch_crunch_right_desc);
        hashMapExcDescription.put(getResources().getString(R.string.dumbbell_toe_touch_crunch_left), R.string.dumbbell_toe_touch_crunch_left_desc);
        hashMapExcDescription.put(getResources().getString(R.string.v_hold), R.string.v_hold_desc);
        hashMapExcDescription.put(getResources().getString(R.string.dumbbell_bicycle_passes), R.string.dumbbell_bicycle_passes_desc);
        hashMapExcDescription.put(getResources().getString(R.string.dumbbell_torture_tucks), R.string.dumbbell_torture_tucks_desc);
        hashMapExcDescription.put(getResources().getString(R.string.seated_abs_counterclockwise), R.string.seated_abs_counterclockwise_desc);
        hashMapExcDescription.put(getResources().getString(R.string.seated_abs_clockwise), R.string.seated_abs_clockwise_desc);
        hashMapExcDescription.put(getResources().getString(R.string.ninty_crunch), R.string.ninty_crunch_desc);
        hashMapExcDescription.put(getResources().getString(R.string.dumbbell_side_bend_right), R.string.dumbbell_side_bend_right_desc);
        hashMapExcDescription.put(getResources().getString(R.string.dumbbell_side_bend_left), R.string.dumbbell_side_bend_left_desc);
        hashMapExcDescription.put(getResources().getString(R.string.cross_knee_plank), R.string.cross_knee_plank_desc);
        hashMapExcDescription.put(getResources().getString(R.string.oblique_v_ups_left), R.string.oblique_v_ups_left_desc);
        hashMapExcDescription.put(getResources().getString(R.string.oblique_v_ups_right), R.string.oblique_v_ups_right_desc);
        hashMapExcDescription.put(getResources().getString(R.string.crunches_with_legs_raised), R.string.crunches_with_legs_raised_desc);
        hashMapExcDescription.put(getResources().getString(R.string.alt_v_up), R.string.alt_v_up_desc);
        hashMapExcDescription.put(getResources().getString(R.string.lying_twist_stretch_left), R.string.lying_twist_stretch_left_desc);
        hashMapExcDescription.put(getResources().getString(R.string.childs_pose), R.string.childs_pose_desc);
        hashMapExcDescription.put(getResources().getString(R.string.cobra_stretch), R.string.cobra_stretch_desc);
        hashMapExcDescription.put(getResources().getString(R.string.side_plank_left), R.string.side_plank_left_desc);
        hashMapExcDescription.put(getResources().getString(R.string.side_plank_right), R.string.side_plank_right_desc);
        hashMapExcDescription.put(getResources().getString(R.string.sit_up_twist), R.string.sit_up_twist_desc);
        hashMapExcDescription.put(getResources().getString(R.string.dumbbell_russian_twist), R.string.dumbbell_russian_twist_desc);
        hashMapExcDescription.put(getResources().getString(R.string.heels_to_the_heaven), R.string.heels_to_the_heaven_desc);
        hashMapExcDescription.put(getResources().getString(R.string.v_up), R.string.v_up_desc);
        hashMapExcDescription.put(getResources().getString(R.string.heel_touch), R.string.heel_touch_desc);
    }

    /**
     * Maps each exercise name to an array resource whose items are the frame images read in
     * buildWorkoutDataList.
     */
    public void initExcAnimResIds() {
        hashMapExcAnimResIds = new HashMap<>();
        hashMapExcAnimResIds.put(getResources().getString(R.string.v_crunch), R.array.v_crunch);
        hashMapExcAnimResIds.put(getResources().getString(R.string.clapping_crunches), R.array.clapping_crunches);
        hashMapExcAnimResIds.put(getResources().getString(R.string.flutter_kicks), R.array.flutter_kicks);
        hashMapExcAnimResIds.put(getResources().getString(R.string.plank), R.array.plank);
        hashMapExcAnimResIds.put(getResources().getString(R.string.reverse_crunches), R.array.reverse_crunches);
        hashMapExcAnimResIds.put(getResources().getString(R.string.bent_leg_twist), R.array.bent_leg_twist);

        hashMapExcAnimResIds.put(getResources().getString(R.string.bicycle_crunches), R.array.bicycle_crunches);
        hashMapExcAnimResIds.put(getResources().getString(R.string.cross_arm_crunches), R.array.cross_arm_crunches);
        hashMapExcAnimResIds.put(getResources().getString(R.string.x_man_crunch), R.array.x_man_crunch);
        hashMapExcAnimResIds.put(getResources().getString(R.string.dumbbell_paddle_boats), R.array.dumbbell_paddle_boats);
        hashMapExcAnimResIds.put(getResources().getString(R.string.dumbbell_crunches), R.array.dumbbell_crunches);
        hashMapExcAnimResIds.put(getResources().getString(R.string.dumbbell_crunch_and_punches), R.array.dumbbell_crunch_and_punches);
        hashMapExcAnimResIds.put(getResources().getString(R.string.side_leg_rise_left), R.array.side_leg_rise_left);
        hashMapExcAnimResIds.put(getResources().getString(R.string.side_leg_rise_right), R.array.side_leg_rise_right);
        hashMapExcAnimResIds.put(getResources().getString(R.string.lying_twist_stretch_right), R.array.lying_twist_stretch_right);
        hashMapExcAnimResIds.put(getResources().getString(R.string.one_down_two_ups), R.array.one_down_two_ups);
        hashMapExcAnimResIds.put(getResources().getString(R.string.dumbbell_toe_touch_crunch_right), R.array.dumbbell_toe_touch_crunch_right);

        hashMapExcAnimResIds.put(getResources().getString(R.string.dumbbell_toe_touch_crunch_left), R.array.dumbbell_toe_touch_crunch_left);
        hashMapExcAnimResIds.put(getResources().getString(R.string.v_hold), R.array.v_hold);
        hashMapExcAnimResIds.put(getResources().getString(R.string.dumbbell_bicycle_passes), R.array.dumbbell_bicycle_passes);
        hashMapExcAnimResIds.put(getResources().getString(R.string.dumbbell_torture_tucks), R.array.dumbbell_torture_tucks);
        hashMapExcAnimResIds.put(getResources().getString(R.string.seated_abs_counterclockwise), R.array.seated_abs_counterclockwise);
        hashMapExcAnimResIds.put(getResources().getString(R.string.seated_abs_clockwise), R.array.seated_abs_clockwise);
        hashMapExcAnimResIds.put(getResources().getString(R.string.ninty_crunch), R.array.ninty_crunch);
        hashMapExcAnimResIds.put(getResources().getString(R.string.dumbbell_side_bend_right), R.array.dumbbell_side_bend_right);
        hashMapExcAnimResIds.put(getResources().getString(R.string.dumbbell_side_bend_left), R.array.dumbbell_side_bend_left);
        hashMapExcAnimResIds.put(getResources().getString(R.string.cross_knee_plank), R.array.cross_knee_plank);

        hashMapExcAnimResIds.put(getResources().getString(R.string.oblique_v_ups_left), R.array.oblique_v_ups_left);
        hashMapExcAnimResIds.put(getResources().getString(R.string.oblique_v_ups_right), R.array.oblique_v_ups_right);
        hashMapExcAnimResIds.put(getResources().getString(R.string.crunches_with_legs_raised), R.array.crunches_with_legs_raised);
        hashMapExcAnimResIds.put(getResources().getString(R.string.alt_v_up), R.array.alt_v_up);
        hashMapExcAnimResIds.put(getResources().getString(R.string.lying_twist_stretch_left), R.array.lying_twist_stretch_left);
        hashMapExcAnimResIds.put(getResources().getString(R.string.childs_pose), R.array.childs_pose);
        hashMapExcAnimResIds.put(getResources().getString(R.string.cobra_stretch), R.array.cobra_stretch);
        hashMapExcAnimResIds.put(getResources().getString(R.string.side_plank_left), R.array.side_plank_left);
        hashMapExcAnimResIds.put(getResources().getString(R.string.side_plank_right), R.array.side_plank_right);
        hashMapExcAnimResIds.put(getResources().getString(R.string.dumbbell_russian_twist), R.array.dumbbell_russian_twist);
        hashMapExcAnimResIds.put(getResources().getString(R.string.v_up), R.array.v_up);
        hashMapExcAnimResIds.put(getResources().getString(R.string.side_crunches_right), R.array.side_crunches_right);
        hashMapExcAnimResIds.put(getResources().getString(R.string.side_crunches_left), R.array.side_crunches_left);
        hashMapExcAnimResIds.put(getResources().getString(R.string.sit_up_twist), R.array.sit_up_twist);
        hashMapExcAnimResIds.put(getResources().getString(R.string.heels_to_the_heaven), R.array.heels_to_the_heaven);
        hashMapExcAnimResIds.put(getResources().getString(R.string.heel_touch), R.array.heel_touch);
    }

    /**
     * For each name in the day's array, builds one WorkoutData holding the name, its description
     * id, its cycle count, its index and its frame image ids, in array order.
     */
    public ArrayList<WorkoutData> buildWorkoutDataList() {
        ArrayList<WorkoutData> workoutDataList = new ArrayList<>();
        // For example, day_num 4 reads R.array.day5 and day_num 30 reads R.array.challengearray.
        String[] currentDayExcList = getResources().getStringArray(allDays[day_num]);
        // The stored value is a JSON object keyed by exercise index as text; it may be null when
        // the database has nothing for this day.
        String dayExcCycles = databaseOperations.getDayExcCycles(day);
        JSONObject jsonObject = null;
        // One count per exercise in the day. With no cycles row or JSON that does not parse, every
        // count stays 0.
        int[] excCyclesval = new int[currentDayExcList.length];
        try {
            if (dayExcCycles != null) {
                // A parse failure is caught below and leaves jsonObject null, so every count stays
                // 0.
                jsonObject = new JSONObject(dayExcCycles);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        for (int i = 0; i < currentDayExcList.length; i++) {
            // A name missing from the animation map yields a null Integer, which throws on
            // unboxing; onResume's catch then leaves the list and adapter unchanged.
            TypedArray ta = getResources().obtainTypedArray(hashMapExcAnimResIds.get(currentDayExcList[i]));
            int len = ta.length();
            int[] resIds = new int[len];
            WorkoutData workoutData = new WorkoutData();
            for (int ii = 0; ii < len; ++ii) {
                // Any item that is not a resource reference gives -1 in its slot.
                resIds[ii] = ta.getResourceId(ii, -1);
            }

            // The name is the same string used as the key into both maps.
            workoutData.setExcName(currentDayExcList[i]);
            workoutData.setExcDescResId(hashMapExcDescription.get(currentDayExcList[i]));
            if (jsonObject != null) {
                try {
                    // The key is the exercise's position as a string, e.g. with {"0":20,"1":16},
                    // index 1 gets 16, and index 2 has no key, so getInt throws and its count
                    // stays 0.
                    excCyclesval[i] = jsonObject.getInt(String.valueOf(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Set even without JSON, so every entry carries a count, 0 by default.
            workoutData.setExcCycles(excCyclesval[i]);
            // Position mirrors the index in the day array, the same index used as the JSON key.
            workoutData.setPosition(i);
            workoutData.setImageIdList(resIds);
            workoutDataList.add(workoutData);
            // Releases the TypedArray once its ids have been copied into resIds.
            ta.recycle();
        }

        return workoutDataList;
    }

    /**
     * Setup order matters: views before the ad callbacks and the title, maps and intent data
     * before onResume builds the list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be created before setAdmobAds, because the paid-event callback calls into
        // commonMethods.
        commonMethods = new CommonMethods(DayActivity.this);
        commonMethods.settingWindowFeature(DayActivity.this);
        setContentView(R.layout.day_layout);
        initView();
        // Started early so the load has time to finish before the user taps start.
        setAdmobAds();
        initExcAnimResIds();
        initExcDescriptions();
        // Runs after initView so mTitle exists for the title below, and before onResume so day and
        // day_num are set.
        getIntentData();


        // Throws if the "day" extra is absent, since day would be null. For a normal day the title
        // is one-based, e.g. day_num 4 shows the day label followed by " 5".
        if (!day.equals("challenge")) {
            mTitle.setText(getString(R.string.day) + " " + (day_num + 1)); // set the toolbar title


        } else {
            mTitle.setText(getString(R.string.challenge)); // set the toolbar title
            // From here on the challenge is stored and looked up under this key, both for cycles
            // in buildWorkoutDataList and for progress at launch.
            day = "Day 31";
        }

        mToolbar.setNavigationOnClickListener(view -> finish());  // set the on click listener on back arrow of toolbar

        // set the click listener on play button
        startExercise.setOnClickListener(view -> {
            // Built on each tap, so the extras use the list from the latest onResume and the
            // current progress.
            intentMainExerciseActivity = new Intent(DayActivity.this, MainExcerciseActivity.class);
            Bundle bundle = new Bundle();
            // The list is put as a Serializable extra, which the receiving screen reads under
            // "workoutDataList".
            bundle.putSerializable("workoutDataList", workoutDataList);
            intentMainExerciseActivity.putExtras(bundle);
            intentMainExerciseActivity.putExtra("day", day);
            // Sent one-based, e.g. day_num 0 sends 1; the challenge, day_num 30, sends 31.
            intentMainExerciseActivity.putExtra("day_value_number", day_num + 1);
            // Progress is read fresh from the database for this day key at tap time.
            intentMainExerciseActivity.putExtra("progress", databaseOperations.getExcDayProgress(day));
            // When an ad is loaded, the launch is left to the ad's dismiss or failed-to-show
            // callback instead of happening here.
            if (interstitial != null) {
                interstitial.show(DayActivity.this);
            }else {
                startActivity(intentMainExerciseActivity);  // start MainExercise Activity
                finish();
            }


        });


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter lets the RecyclerView drop its view holders when the screen is
        // destroyed.
        recyclerAllDaysList.setAdapter(null);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Returning true marks the toolbar home tap as handled; other items go to the default
            // handling.
            case android.R.id.home:  //if user presses the toolbar home button
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Rebuild the exercise list each time the screen resumes
    @Override
    public void onResume() {
        super.onResume();

        try {
            // Rebuilt on every resume, so cycle counts saved while on the exercise screen show on
            // return; a new adapter is created each time.
            workoutDataList = buildWorkoutDataList();

            IndividualDayAdapter individualDayAdapter = new IndividualDayAdapter(workoutDataList,
                    this, hashMapExcDescription, day_num, day);
            // The same layout manager instance is set again on each resume.
            recyclerAllDaysList.setLayoutManager(linearLayoutManager);
            recyclerAllDaysList.setAdapter(individualDayAdapter);
            individualDayAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Any failure while building or binding is only printed; the RecyclerView keeps
            // whatever adapter it had before, or none on first resume.
            e.printStackTrace();
        }
    }
}
