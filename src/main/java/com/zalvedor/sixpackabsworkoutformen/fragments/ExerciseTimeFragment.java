/*
 * Presets a TimePicker from the default preferences keys notification_hour and
 * notification_minute. If a key is unset, the picker keeps its own time. The set button saves the
 * chosen time with user_selection set to true, then calls CommonMethods.setAlarm with it and
 * returns.
 */
package com.zalvedor.sixpackabsworkoutformen.fragments;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;

/**
 * Picks the time of the daily reminder. Set stores it as the user's own choice and moves the
 * alarm to it; the toolbar goes back without a change.
 */
public class ExerciseTimeFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exercise_time, container, false);
        // The same preferences file holds the time read here and the time written by the set
        // button.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        Toolbar toolbar = view.findViewById(R.id.exercise_time_toolbar);
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());

        TimePicker picker = view.findViewById(R.id.reminder_time_picker);
        // These accessors exist from API 23. Older versions use the deprecated ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The picker's current value is the default, so with nothing stored it keeps the time
            // it opened with.
            picker.setHour(preferences.getInt("notification_hour", picker.getHour()));
            picker.setMinute(preferences.getInt("notification_minute", picker.getMinute()));
        } else {
            picker.setCurrentHour(preferences.getInt("notification_hour", picker.getCurrentHour()));
            picker.setCurrentMinute(preferences.getInt("notification_minute", picker.getCurrentMinute()));
        }
        view.findViewById(R.id.reminder_set).setOnClickListener(v -> {
            int hour, minute;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hour = picker.getHour();
                minute = picker.getMinute();
            } else {
                hour = picker.getCurrentHour();
                minute = picker.getCurrentMinute();
            }
            // apply writes in the background; setAlarm gets hour and minute directly, so it does
            // not depend on the write having finished.
            preferences.edit()
                    .putBoolean("user_selection", true)
                    .putInt("notification_hour", hour)
                    .putInt("notification_minute", minute)
                    .apply();
            new CommonMethods(requireContext()).setAlarm(hour, minute, 0, false);
            // Leaves only after the time is saved and the alarm is set; the toolbar's back button
            // skips both.
            requireActivity().onBackPressed();
        });
        return view;
    }
}
