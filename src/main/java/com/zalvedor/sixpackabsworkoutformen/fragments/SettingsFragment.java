/*
 * Settings screen that reads and writes workout timer preferences and links out to other screens
 * and apps. The rest picker, the countdown picker and the sound switch load from a private
 * preference file in onCreateView and write each change straight back with apply. onStart and
 * onResume reload the stored values into the pickers. onCreate stores default wake and sleep times
 * through library. Row clicks open the language or exercise-time fragments, a progress reset
 * dialog, share and feedback intents, or store and policy pages. mPreferences and both pickers are
 * set in onCreateView, which the lifecycle runs before onStart, onResume or the switch listener
 * touch them.
 */
package com.zalvedor.sixpackabsworkoutformen.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.database.DatabaseOperations;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;
import com.zalvedor.sixpackabsworkoutformen.utils.Library;
import com.travijuu.numberpicker.library.NumberPicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the checked-change listener itself so the sound switch can register this fragment
 * directly.
 */
public class SettingsFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    /**
     * Recipient placed in EXTRA_EMAIL by both feedback intents.
     */
    private String MAIL_TO = "support@mail.example";
    /**
     * Package name probed in the feedback handler; when it is found, the intent is pinned to it
     * with setPackage.
     */
    private final String GMAIL_PACKAGE = "com.google.android.gm";
    private SharedPreferences mPreferences;
    /**
     * Cached copy of the stored resttime value; the initializer is replaced whenever preferences
     * are loaded.
     */
    private int rest_time_shared_pref = 25;
    private int ready_togo_shared_pref = 15;
    /**
     * Bound to views in onCreateView; onStart and onResume dereference them, so they rely on the
     * view having been created first.
     */
    private NumberPicker restTimeNumberPicker, countdownNumberPicker;
    private SharedPreferences launchDataPreferences;
    /**
     * Mutated in onCreate to build both default times; it starts at the date and moment the
     * fragment object was constructed.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Set in onCreate before the two time-saving helpers run, since both format through it.
     */
    private SimpleDateFormat timeFormat;
    private Library library;
    private DatabaseOperations databaseOperations;

    /**
     * Shows a full-screen, title-less confirmation dialog; Yes resets stored progress, No only
     * dismisses.
     */
    private void launchDialogue() {
        final Dialog d = new Dialog(requireActivity(), R.style.Theme_Dialog);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        d.setContentView(R.layout.repeat_confirm_addialog_layout);
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView yesButton = d.findViewById(R.id.btnYes);
        yesButton.setOnClickListener(view -> {
            try {
                // The dialog closes before the database writes, so the reset runs with no dialog
                // on screen.
                d.dismiss();
                // Writes zero progress and a zero counter for ids Day 1 through Day 31, so i = 7
                // gives the id Day 7. Any exception stops the loop at that day and is only
                // printed.
                for (int i = 1; i <= 31; i++) {
                    String excId = "Day " + i;
                    databaseOperations.insertExcDayData(excId,
                            0f);
                    databaseOperations.insertExcCounter(excId,
                            0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        TextView noButton = d.findViewById(R.id.btnNo);
        noButton.setOnClickListener(view -> d.dismiss());
        d.show();
    }

    /**
     * Adds ExerciseTimeFragment on top of whatever is in the lang_frag container rather than
     * replacing it, and records the transaction on the back stack so Back removes it.
     */
    private void launchExerciseTimeFrag() {
        ExerciseTimeFragment exerciseTimeFragment = new ExerciseTimeFragment();
        FragmentTransaction transaction = requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.lang_frag, exerciseTimeFragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }
    /**
     * Same add-and-back-stack pattern as launchExerciseTimeFrag, here for LanguageFragment in the
     * same container.
     */
    private void launchLanguageFrag() {
        LanguageFragment languageFragment = new LanguageFragment();
        FragmentTransaction transaction =  requireActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.lang_frag, languageFragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Shares a plain-text promotion through a chooser of ACTION_SEND handlers.
     */
    private void shareApp() {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_SUBJECT, requireActivity().getResources()
                .getString(R.string.app_name));

        // The store link is derived from the running package name, so it follows the installed
        // application id.
        String applink = "https://play.google.com/store/apps/details?id="
                + requireActivity().getPackageName();
        // The message joins the app-name sentence with spaces, puts blank lines before the
        // keeps-fit and download lines, and ends with the link.
        String accurateMessage = (getResources().getString(R.string.amazingapp)
                + " "
                + getResources().getString(R.string.app_name)
                + " "
                + getResources().getString(R.string.awesome)
                + "\n" + "\n"
                + getResources().getString(R.string.keepsfit)
                + "\n" + "\n"
                + getResources().getString(R.string.download)
                + " \n"
                + applink);
        i.putExtra(Intent.EXTRA_TEXT, accurateMessage);
        i.putExtra(Intent.EXTRA_STREAM, accurateMessage);
        i.setType("text/plain");
        startActivity(Intent.createChooser(i, "Share image by..."));
    }

    /**
     * Formats with timeFormat, so 18:00 becomes 06:00 PM, and saves the text under the key
     * getSleepTime via library.
     */
    private void updateSleepTimeEdit(Date date) {
        String date_string = timeFormat.format(date);
        library.saveString("getSleepTime", date_string,
                requireActivity().getApplicationContext());
    }

    /**
     * Same as updateSleepTimeEdit but under the key getWakeUpTime; 10:00 formats as 10:00 AM.
     */
    private void updateWakeTimeEdit(Date date) {
        String date_string = timeFormat.format(date);
        library.saveString("getWakeUpTime", date_string,
                requireActivity().getApplicationContext());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SharedPreferences.Editor mEditor = mPreferences.edit();
        switch (buttonView.getId()) {
            case R.id.sound_switch:
                if (!isChecked) {
                    mEditor.putInt("sound", 0);
                    Toast.makeText(getActivity(), getResources().getString(R.string.off), Toast.LENGTH_SHORT)
                            .show();

                } else {
                    mEditor.putInt("sound", 1);
                    Toast.makeText(getActivity(), getResources().getString(R.string.on), Toast.LENGTH_SHORT)
                            .show();
                }
                break;

        }
        mEditor.apply();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The English locale keeps the AM/PM marker in English whatever the device language, so
        // stored time strings share one form.
        timeFormat = new SimpleDateFormat("hh:mm a", new Locale("en"));
        library = new Library();
        // The calendar keeps its date; only hour, minute and second are replaced before each save,
        // and the stored text carries just the clock time.
        calendar.set(Calendar.HOUR_OF_DAY, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Runs on every creation of the fragment, so the stored wake and sleep times are reset to
        // 10:00 AM and 06:00 PM each time.
        updateWakeTimeEdit(calendar.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        updateSleepTimeEdit(calendar.getTime());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        launchDataPreferences = PreferenceManager.getDefaultSharedPreferences(
                requireActivity().getApplicationContext());
        library = new Library();
        Context context = getActivity();
        CommonMethods commonMethods = new CommonMethods(context);
        commonMethods.updateLocale();
        //Fetch preferences
        mPreferences = requireActivity().getSharedPreferences(
                getResources().getString(R.string.timer_fref_file_name), Context.MODE_PRIVATE);
        // A missing sound key defaults to 1, so sound starts enabled.
        int sound_pref = mPreferences.getInt("sound", 1);

        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        databaseOperations = new DatabaseOperations(getActivity());

        SwitchCompat switch_sound = v.findViewById(R.id.sound_switch);
        switch_sound.setOnCheckedChangeListener(this);

        if (sound_pref == 1) {
            switch_sound.setChecked(true);
        } else {
            switch_sound.setChecked(false);
        }

        // Defaults 15 and 10 apply only when the keys were never written.
        rest_time_shared_pref = mPreferences.getInt("resttime", 15);
        ready_togo_shared_pref = mPreferences.getInt("readytimer", 10);
        restTimeNumberPicker = v.findViewById(R.id.restTimeNumberPicker);
        restTimeNumberPicker.setValue(rest_time_shared_pref);
        int version_code=0;
        try {
            // Reads this build's version code; on lookup failure it stays 0 and the range rules
            // below are skipped.
            version_code = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // From version code 6 on, the rest picker is limited to 5 through 60. A stored 90 is shown
        // as 60 and rewritten as 60, while a stored 3 is rewritten as 5 in preferences.
        if (version_code >= 6){
            restTimeNumberPicker.setMin(5);
            restTimeNumberPicker.setMax(60);
            if (rest_time_shared_pref > 60){
                restTimeNumberPicker.setValue(60);
                SharedPreferences.Editor mEditor = mPreferences.edit();
                mEditor.putInt("resttime",60);
                mEditor.apply();
            }
            if (rest_time_shared_pref < 5){
                Log.e("TAG", "rest_time_shared_pref is < 5" );
                SharedPreferences.Editor mEditor = mPreferences.edit();
                mEditor.putInt("resttime",5);
                mEditor.apply();
            }
        }

        // Each picker change is saved immediately; apply writes asynchronously, so there is no
        // save step and no failure result to handle here.
        restTimeNumberPicker.setValueChangedListener((value, action) -> {
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putInt("resttime", value);
            mEditor.apply();
        });
        countdownNumberPicker = v.findViewById(R.id.countdownNumberPicker);
        // The countdown picker range is 5 through 35, set before the stored readytimer value is
        // applied.
        countdownNumberPicker.setMax(35);
        countdownNumberPicker.setMin(5);
        countdownNumberPicker.setBackgroundColor(getResources().getColor(R.color.background));
        countdownNumberPicker.setValue(ready_togo_shared_pref);

        countdownNumberPicker.setValueChangedListener((value, action) -> {
            SharedPreferences.Editor mEditor = mPreferences.edit();
            mEditor.putInt("readytimer", value);
            mEditor.apply();
        });

        v.findViewById(R.id.rllanguage).setOnClickListener(view -> launchLanguageFrag());

        v.findViewById(R.id.rlFeedback).setOnClickListener(v1 -> {
            boolean installed;
            try {
                // getApplicationInfo throws NameNotFoundException when the package is absent, and
                // that is the only signal used to choose between the two intents.
                getActivity().getPackageManager().getApplicationInfo(GMAIL_PACKAGE, PackageManager.GET_META_DATA);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            // With the mail app present the intent is pinned to it. Otherwise the same recipient,
            // subject and body go through a chooser of ACTION_SEND handlers.
            if (installed) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/email");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{MAIL_TO});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback on " + getActivity().getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                intent.setPackage(GMAIL_PACKAGE);
                getActivity().startActivity(intent);
            } else {
                //Gmail is not installed.
                Intent emailintent = new Intent(
                        Intent.ACTION_SEND);
                emailintent.setType("text/email");
                emailintent.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{MAIL_TO});
                emailintent.putExtra(Intent.EXTRA_SUBJECT,
                        "Feedback on " + getActivity().getResources().getString(R.string.app_name));
                emailintent.putExtra(Intent.EXTRA_TEXT, "Dear ...,");
                getActivity().startActivity(Intent.createChooser(emailintent, "Send Feedback:"));
            }
        });

        v.findViewById(R.id.rlRateUs).setOnClickListener(view -> {
            //Open activity of the installed App in Google Play Store
            try {
                // The market scheme opens the store app; if no activity handles it,
                // ActivityNotFoundException triggers the web fallback for the same hard-coded
                // package id.
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.zalvedor.sixpackabsworkoutformen")));
            } catch (ActivityNotFoundException anfe) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.zalvedor.sixpackabsworkoutformen")));
            }
        });

        v.findViewById(R.id.rlShareApp).setOnClickListener(view -> shareApp());
        v.findViewById(R.id.reminder_setting).setOnClickListener(view -> launchExerciseTimeFrag());
        // Restart progress goes through the confirmation dialog rather than resetting directly.
        v.findViewById(R.id.restartProgress_setting).setOnClickListener(view -> launchDialogue());

        v.findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the policy page with ACTION_VIEW in whichever app handles the link.
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/p/privacy-policy.html")));
            }
        });
        v.findViewById(R.id.terms_n_condn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/p/terms-and-conditions.html")));
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        //fetch preferences
        rest_time_shared_pref = mPreferences.getInt("resttime", 25);
        ready_togo_shared_pref = mPreferences.getInt("readytimer", 10);
        restTimeNumberPicker.setValue(rest_time_shared_pref);
        countdownNumberPicker.setValue(ready_togo_shared_pref);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Same reload as onResume, run when the fragment becomes visible; on a normal start both
        // run, onStart first.
        rest_time_shared_pref = mPreferences.getInt("resttime", 25);
        ready_togo_shared_pref = mPreferences.getInt("readytimer", 10);
        restTimeNumberPicker.setValue(rest_time_shared_pref);
        countdownNumberPicker.setValue(ready_togo_shared_pref);
    }
}
