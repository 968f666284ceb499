/*
 * Shows the screen reached after a workout ends. It formats the elapsed time and exercise count
 * passed in the intent, fills an optional cross-promotion grid from stored JSON and loads a native
 * ad. For days other than "challenge" it also counts finished days from the database and logs an
 * analytics event. Leaving is routed through onBackPressed, which chooses an exit from
 * daysCompletionCounter and shareCounter, and the share image reuses that path. On first use it
 * saves the current clock time as the reminder time and sets the alarm.
 */
package com.zalvedor.sixpackabsworkoutformen.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.adapters.FirstScreenCrossPromoAdapter;
import com.zalvedor.sixpackabsworkoutformen.beanclass.WorkoutData;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;
import com.zalvedor.sixpackabsworkoutformen.fragments.FitnessFragment;
import com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo.AppsList;
import com.zalvedor.sixpackabsworkoutformen.utils.AdmobAds;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;
import com.zalvedor.sixpackabsworkoutformen.utils.Constants;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class CompletionExcActivity extends AppCompatActivity {

    private Context context;
    private CommonMethods commonMethods;
    private List<WorkoutData> workoutDataList;
    /**
     * Adjusted count of finished days, compared with Constants.TOTAL_DAYS on back press; it stays
     * 0 when the counting block in onCreate is skipped.
     */
    private int daysCompletionCounter = 0;
    /**
     * Zero means the share prompt has not been shown yet, so the second back press finishes
     * directly.
     */
    private int shareCounter = 0;
    private boolean clickAllowed = true;
    /**
     * Stays null when the cross-promotion section is hidden.
     */
    private List<AppsList> arrPackageData ;
    // Removes this app itself from the cross-promotion list
    private void RemoveExistingAppsListPkgName(List<AppsList> arrPackageData){
        // Only the first entry whose package matches, ignoring case, is removed; removal waits
        // until after the loop so the list is not changed while it is walked, and pos stays -1
        // when nothing matches.
        int pos=-1;
        for (int i=0;i<arrPackageData.size();i++){
            AppsList appsList=arrPackageData.get(i);
            if (appsList.getAppPackage().equalsIgnoreCase(context.getPackageName())){
                pos=i;
                break;
            }
        }
        if (pos != -1) {
            arrPackageData.remove(pos);
        }
    }
    private void shareAllApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.app_name));
        final String appPackageName = this.getApplicationContext().getPackageName();
        String link = "https://play.google.com/store/apps/details?id=" + appPackageName;
        String body = this.getResources().getString(R.string.amazingapp) + " " + this.getResources().getString(R.string.app_name) + " " + this.getResources().getString(R.string.awesome) + "\n\n" + this.getResources().getString(R.string.keepsfit) + "\n\n" + this.getResources().getString(R.string.download) + " " + "\n" + link;

        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
        shareIntent.putExtra(Intent.EXTRA_STREAM, body);

        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }
    /**
     * Static accessors let the anonymous listener and the Timer task read and change clickAllowed
     * on a given instance; the setters return the value they store.
     */
    public static boolean getClickAllowed(CompletionExcActivity activity){
        return  activity.clickAllowed;
    }
    public static boolean setClickAllowed(CompletionExcActivity activity, boolean clickAllowed){
        activity.clickAllowed = clickAllowed;
        return clickAllowed;
    }
    public static int setShareCounter(CompletionExcActivity activity, int shareitCounter){
        activity.shareCounter = shareitCounter;
        return shareitCounter;
    }
    private void shareConfirmDialog() {
        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        // A failure in this window setup only prints a stack trace instead of ending the method.
        try {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.setContentView(R.layout.share_app_dailog);
            dialog.setCancelable(false);
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(Objects.requireNonNull(dialog.getWindow()).getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set again outside the try so the full-screen size holds even if the block above failed;
        // the following setCancelable(true) overrides the earlier false, so back can still close
        // the dialog.
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

        ImageView shareit = dialog.findViewById(R.id.shareit);
        shareit.setOnClickListener(view -> {
            dialog.dismiss();
                shareAllApp();

        });
        ImageView close_share = dialog.findViewById(R.id.close_share);
        close_share.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();
        // Counted when the dialog is shown, not when the user shares or closes it, so any later
        // back press skips the prompt and finishes.
        shareCounter++;
    }
    public void allCompletionDialogCreate() {

        final Dialog dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.all_day_completion_dialogue);
        Objects.requireNonNull(dialog.getWindow()).setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView btnYes = dialog.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(view -> {
            DatabaseOperations databaseOperations = new DatabaseOperations(CompletionExcActivity.this);
            // Yes resets progress and the counter to 0 for the keys "Day 1" through "Day 31", sets
            // MainActivity.MODE to "MAIN" and closes this screen; No only closes it.
            for (int i=1;i<=31;i++) {
                String dayNumber = "Day "+ i;
                databaseOperations.insertExcDayData(dayNumber,0f);
                databaseOperations.insertExcCounter(dayNumber,0);
            }
            if (workoutDataList != null) {
                workoutDataList.clear();
            }
            MainActivity.MODE="MAIN";
            CompletionExcActivity.this.finish();
            dialog.dismiss();
        });
        TextView btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(view -> {
            dialog.dismiss();
            CompletionExcActivity.this.finish();
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // When the adjusted count equals Constants.TOTAL_DAYS the reset dialog shows; otherwise
        // the share prompt appears if it has not been shown, else the activity finishes.
        if(Constants.TOTAL_DAYS-daysCompletionCounter==0) {
            allCompletionDialogCreate();
        } else {
            if (shareCounter == 0) {
                shareConfirmDialog();
            } else {
                CompletionExcActivity.this.finish();
            }
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        context = this;
        commonMethods = new CommonMethods(CompletionExcActivity.this);
        commonMethods.updateLocale();
        commonMethods.settingWindowFeature(CompletionExcActivity.this);
        setContentView(R.layout.exc_completion_layout);
        int exerciseNoCtr = getIntent().getIntExtra("totalExc", 0);
        int totalTime = getIntent().getIntExtra("totalTime", 0);

        LinearLayout nativeAdContainer = findViewById(R.id.nativeAdContainer);
        AdmobAds admobAds = new AdmobAds(context, nativeAdContainer, Constants.ADMOB_AD_UNIT_ALL_EXE_COMPLETED_AD_ID);
        admobAds.refreshAd();

        TextView trynewapptext = findViewById(R.id.trynewapp_text);

        RecyclerView recyclerView_cross_promtion = findViewById(R.id.recycler_view_crosspromtion);

        ImageView shareimage = findViewById(R.id.shareimage_Congrats);
        TextView durationtxt = findViewById(R.id.congrts_duration);
        TextView exerciseCountTxt = findViewById(R.id.congrts_ExNo);
        TextView completetxt = findViewById(R.id.congrts_complete);
        SharedPreferences prefs_crosspromotion = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences crossPrefs = this.getSharedPreferences("user", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        Type listType;
        String json_string = crossPrefs.getString("json_string", "");
        // The key defaults to "0", and "0" blanks the JSON, so the grid appears only when this key
        // holds another value and the "user" preferences hold a non-empty json_string.
        String crosspromotion_day_completion = prefs_crosspromotion.getString("crosspromotion_day_completion","0");
        switch (crosspromotion_day_completion){
            case "0":
                json_string = "";
                break;

        }
        if (json_string.isEmpty())
        {
            trynewapptext.setVisibility(View.GONE);
        }
        else {
            listType = new TypeToken<List<AppsList>>() {

            }.getType();
            trynewapptext.setVisibility(View.VISIBLE);
            arrPackageData = gson.fromJson(json_string, listType);
            // Three columns; this app's own entry is dropped before the adapter gets the list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            RemoveExistingAppsListPkgName(arrPackageData);
            recyclerView_cross_promtion.setAdapter(new FirstScreenCrossPromoAdapter(CompletionExcActivity.this, arrPackageData));
            recyclerView_cross_promtion.setLayoutManager(gridLayoutManager);

        }


        String hourText;
        String minuteText;
        // Splits totalTime into whole sixties and remainder, each padded to two digits: 125 gives
        // hour 2 and min 5, shown as "02:05"; 6000 or more gives a three-digit first part.
        int hour = totalTime / 60;
        int min = totalTime % 60;
        hourText = hour < 10 ? "0" + hour : "" + hour;
        minuteText = min < 10 ? ":0" + min : ":" + min;
        durationtxt.setText(hourText.concat(minuteText));
        exerciseCountTxt.setText(String.valueOf(exerciseNoCtr));
        completetxt.setText(getString(R.string.finished));

        shareimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // clickAllowed is cleared on the first tap and set back by a Timer thread 1000
                // ms later, so repeated taps within that second do nothing.
                if (getClickAllowed(CompletionExcActivity.this)) {
                    setClickAllowed(CompletionExcActivity.this, false);
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            setClickAllowed(CompletionExcActivity.this, true);
                        }
                    }, 1000);
                    // Zeroing shareCounter makes the back path show the share prompt again, unless
                    // the reset dialog takes precedence.
                    setShareCounter(CompletionExcActivity.this, 0);
                    CompletionExcActivity.this.onBackPressed();
                }
            }
        });

        if(!FitnessFragment.day.equals("challenge")) {

            if (workoutDataList != null) {
                workoutDataList.clear();
            }
            DatabaseOperations databaseOperations = new DatabaseOperations(CompletionExcActivity.this);
            workoutDataList = databaseOperations.getAllDaysProgress();
            // getAllDaysProgress must return at least Constants.TOTAL_DAYS entries, since get(i)
            // is called for each index below it; a day counts when its progress is 99 or more.
            for (int i = 0; i < Constants.TOTAL_DAYS; i++) {
                if (workoutDataList.get(i).getProgress() >= 99) {
                    daysCompletionCounter++;
                }
            }
            // Adds a third of the count, rounded down: 21 finished days become 21 + 7 = 28, and 5
            // become 5 + 1 = 6.
            daysCompletionCounter = daysCompletionCounter + daysCompletionCounter / 3;

            // Throws if the intent has no extras; a missing day_number reads as 0, giving the
            // event name EveryDay_completed_0.
            int daysCount = Objects.requireNonNull(getIntent().getExtras()).getInt("day_number");
            Bundle bundle = new Bundle();
            bundle.putInt("open_time", daysCount);
            FirebaseAnalytics.getInstance(this).
                    logEvent("EveryDay_completed_" + daysCount, bundle);

        }
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Until the user picks a reminder time, the current hour and minute are saved and the
            // alarm is set with them; apply updates the in-memory preferences at once, so the
            // reads just after return the values just written.
            if (!sharedPreferences.getBoolean("user_selection", false)) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("notification_hour", calendar.get(Calendar.HOUR_OF_DAY));
                editor.putInt("notification_minute", calendar.get(Calendar.MINUTE));
                editor.apply();
                commonMethods.setAlarm(sharedPreferences.getInt("notification_hour", calendar.get(Calendar.HOUR_OF_DAY)), sharedPreferences.getInt("notification_minute", calendar.get(Calendar.MINUTE)), 0, false);
            }



    }
}
