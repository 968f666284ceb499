/*
 * Shows a grid of workout days with an overall progress bar, a percentage and a days-left count,
 * all recomputed from the database. onCreate rebuilds the day table when it holds fewer than 31
 * rows, then totals progress. onRestart repeats that total after a day screen returns. Tapping a
 * day goes through onClickDay, which opens a rest screen, the day's workout, or a confirmation
 * dialog that resets a finished day. An interstitial is loaded at start and shown on back. The
 * static MODE flag lets another screen make this one finish on resume.
 */
package com.zalvedor.sixpackabsworkoutformen.activities;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zalvedor.rateapp.RateThisApp;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.adapters.AllDayAdapter;
import com.zalvedor.sixpackabsworkoutformen.beanclass.WorkoutData;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;
import com.zalvedor.sixpackabsworkoutformen.interfaces.ClickOnDay;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;
import com.zalvedor.sixpackabsworkoutformen.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MainActivity extends AppCompatActivity implements ClickOnDay {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Running sum in which each day adds its progress percentage times 4.348/100, so a day at 100
     * adds 4.348; it is cast to int for display.
     */
    private double total_progress = 0;
    private AllDayAdapter adapter;
    private DatabaseOperations databaseOperations;
    private List<WorkoutData> workoutDataList;
    /**
     * Index of the last tapped day; it stays -1 until a tap, and onRestart then refreshes only
     * that entry from the database.
     */
    private int workoutPosition = -1;
    private SharedPreferences launchDataPreferences;
    private SharedPreferences.Editor editor;
    private TextView percentScore, dayleft;
    /**
     * Day labels "Day 1" to "Day N", indexed like the adapter positions and passed to DayActivity
     * and the database.
     */
    private ArrayList<String> arr;
    private InterstitialAd interstitial;
    /**
     * Completed-day count, raised by one for every three completed days before the days-left text
     * is computed.
     */
    private int daysCompletionConter = 0;
    private Context context;
    /**
     * When another screen sets this to "MAIN", onResume resets it to "NA" and finishes this
     * activity.
     */
    public static String MODE = "NA";
    public CommonMethods commonMethods;


    /**
     * Loads an interstitial asynchronously; it can only be shown after onAdLoaded stores it in the
     * field.
     */
    private void setAdmobAd() {
        AdRequest adrequest = new AdRequest.Builder().build();
        InterstitialAd.load(this,"ca-app-pub-0000000000000000/2222222222", adrequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("TAG",loadAdError.getMessage());
                interstitial = null;
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
               interstitial=interstitialAd;
                Log.e("TAG","onAdLoaded");
                interstitial.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        // Each paid impression is reported to the helper both per ad unit and into
                        // the daily revenue total.
                        commonMethods.Paid_Ad_Impression(adValue,"ca-app-pub-0000000000000000/2222222222");
                        commonMethods.Daily_Ads_Revenue(adValue);
                    }
                });
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Resetting after dismissal or a failed show means each loaded ad is shown
                        // at most once.
                        interstitial = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        interstitial = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }
                });
            }
        });

    }

    private void showInterstitialAd() {
        if (interstitial != null) {
            interstitial.show(this);
        }
    }

    /**
     * Asks whether to restart a day that is already complete; the dialog is full screen with no
     * title.
     */
    public void excRepeatConfirmDialog(final int pos) {
        final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.repeat_day_confirm_addialog_layout);
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView btnYes = dialog.findViewById(R.id.btnYes);
        TextView btnNo = dialog.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(v -> {
            try {
                String day_num = arr.get(pos);
                // Resets the stored progress and counter for that day to zero before the list is
                // reloaded from the database.
                databaseOperations.insertExcDayData(day_num, 0f);
                databaseOperations.insertExcCounter(day_num, 0);

                workoutDataList=databaseOperations.getAllDaysProgress();
                // A new adapter is built from the reloaded list, so the listener has to be
                // attached to it again.
                adapter = new AllDayAdapter(workoutDataList, context);
                adapter.setOnClickDay(MainActivity.this);
                recyclerView.setAdapter(adapter);
                int progressCounter = 0;

                for (int i = 0; i < Constants.TOTAL_DAYS; i++) {
                    // Counts completed days using the same 99 threshold as onClickDay.
                    if (workoutDataList.get(i).getProgress() >= 99) {
                        progressCounter++;
                    }
                }
                // Integer division adds one per three completed days, for example 6 completed days
                // give 6 + 2 = 8.
                progressCounter = progressCounter + (progressCounter / 3);
                // Takes away a full day's share on the assumption that the reset day had been
                // complete, rather than totalling again from the database.
                total_progress=total_progress-4.348;
                dayleft.setText(Constants.TOTAL_DAYS - progressCounter + " " + getString(R.string.dayleft));
                // With no completed days left the bar and text are forced to zero instead of
                // showing the running total.
                if(progressCounter>0) {

                    progressBar.setProgress((int) total_progress);
                    percentScore.setText((int) (total_progress) + "%");
                }
                else if(progressCounter==0) {

                    progressBar.setProgress(0);
                    percentScore.setText("0%");
                }
                Intent intent = new Intent(this, DayActivity.class);
                intent.putExtra("day", day_num);
                intent.putExtra("day_num", pos);
                // The extras carry the label, the index and the freshly reloaded progress of the
                // reset day.
                intent.putExtra("progress", workoutDataList.get(pos).getProgress());
                startActivity(intent);
                dialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        btnNo.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        commonMethods = new CommonMethods(MainActivity.this);
        commonMethods.updateLocale();
        commonMethods.settingWindowFeature(MainActivity.this);
        setContentView(R.layout.activity_main);
        setAdmobAd();
        percentScore = findViewById(R.id.percentScore);
        dayleft = findViewById(R.id.daysLeft);
        databaseOperations = new DatabaseOperations(MainActivity.this);
        // A newly created activity has no list yet, so this clear only matters if the field
        // already holds one.
        if (workoutDataList != null) {
            workoutDataList.clear();
        }
        progressBar = findViewById(R.id.progress);
        workoutDataList = databaseOperations.getAllDaysProgress();
        launchDataPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Fewer than 31 rows triggers a full rebuild: the table is dropped, the days are inserted
        // again, and the flag is cleared and then set around the insert.
        if (workoutDataList.size() < 31) {
            databaseOperations.deleteTable();
            editor = launchDataPreferences.edit();
            editor.putBoolean("daysInserted", false);
            editor.apply();
            databaseOperations.insertExcALLDayData();
            editor.putBoolean("daysInserted", true);
            editor.apply();
            workoutDataList = databaseOperations.getAllDaysProgress();
        }

        for (int i = 0; i < Constants.TOTAL_DAYS; i++) {
            // Progress is read from the database by day label while completion is checked on the
            // list, so the two come from separate queries.
            total_progress = (float) (total_progress + (databaseOperations.getExcDayProgress("Day " + (i + 1)) * 4.348 / 100));
            if (workoutDataList.get(i).getProgress() >= 99) {
                daysCompletionConter++;
            }
        }

        // For example 4 completed days become 4 + 1 = 5, which is above 4 and leads to the rate
        // prompt.
        daysCompletionConter = daysCompletionConter + (daysCompletionConter / 3);

        progressBar.setProgress((int) total_progress);
        percentScore.setText((int) total_progress + "%");
        dayleft.setText(Constants.TOTAL_DAYS - daysCompletionConter + " " + getString(R.string.dayleft));
        recyclerView = findViewById(R.id.recycler);
        // Starts a non-touch vertical nested scroll only when no parent is already handling one.
        if (!recyclerView.hasNestedScrollingParent(ViewCompat.TYPE_NON_TOUCH))
            recyclerView.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH);
        // Three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(MainActivity.this, 3);
        adapter = new AllDayAdapter(workoutDataList, context);
        adapter.setOnClickDay(this);
        arr = new ArrayList<>();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        for (int i = 1; i <= Constants.TOTAL_DAYS; i++) {
            arr.add("Day " + i);
        }
        // [START - NOTIFICATION Channels]
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            Objects.requireNonNull(notificationManager).createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        // The rate dialog is shown only when the adjusted completion count exceeds 4 and the rate
        // helper reports it has not already been rated.
        if (daysCompletionConter > 4) {
            RateThisApp rateThisApp = new RateThisApp(context);
            boolean hasRated = rateThisApp.showRateUsDialog();
            if (!hasRated) {
                rateThisApp.showRateDialog(context, "com.zalvedor.sixpackabsworkoutformen");
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only the tapped day's list entry is refreshed from the database before the totals and
        // the grid are recomputed.
        if (workoutPosition != -1) {
            workoutDataList.get(workoutPosition).setProgress(databaseOperations.getExcDayProgress("Day " + (workoutPosition + 1)));
        }
        // Both totals are reset because they are accumulators; without this they would double on
        // every restart.
        total_progress = 0;
        daysCompletionConter = 0;
        for (int i = 0; i < Constants.TOTAL_DAYS; i++) {
            total_progress = (float) (total_progress + (databaseOperations.getExcDayProgress("Day " + (i + 1)) * 4.348 / 100));
            if (workoutDataList.get(i).getProgress() >= 99) {
                daysCompletionConter++;
            }
        }
        daysCompletionConter = daysCompletionConter + (daysCompletionConter / 3);
        progressBar.setProgress((int) total_progress);
        percentScore.setText((int) total_progress + "%");
        dayleft.setText(Constants.TOTAL_DAYS - daysCompletionConter + " " + getString(R.string.dayleft));
        // Redraws the grid so the refreshed progress of the tapped day is shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested after the default back handling, and finish closes this
        // screen either way.
        super.onBackPressed();
        showInterstitialAd();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MODE.equalsIgnoreCase("MAIN")) {
            MODE = "NA";
            finish();
        }
    }

    @Override
    public void onClickDay(int workout) {
        workoutPosition = workout;
        // Every fourth position is a rest day: index 3 gives (3 + 1) % 4 = 0 and opens the rest
        // screen, while index 2 does not.
        if ((workout + 1) % 4 == 0) {
            Intent intent = new Intent(context, RestDayActivity.class);
            startActivity(intent);
        } else if (workoutDataList.get(workout).getProgress() < 99) {
            Intent intent = new Intent(context, DayActivity.class);
            intent.putExtra("day", arr.get(workout));
            intent.putExtra("day_num", workout);
            startActivity(intent);
        } else {
            excRepeatConfirmDialog(workout);
        }
    }

    public static InterstitialAd getInterstitial(MainActivity mainActivity) {
        return mainActivity.interstitial;
    }

    /**
     * Replaces the stored interstitial and returns the value it assigned.
     */
    public static InterstitialAd setInterstitial(MainActivity mainActivity,InterstitialAd interstitialAd) {
        return mainActivity.interstitial= interstitialAd;
    }
}
