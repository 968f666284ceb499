package com.zalvedor.sixpackabsworkoutformen.fragments;

import android.content.SharedPreferences;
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
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(requireActivity().getApplicationContext());
        Toolbar toolbar = view.findViewById(R.id.exercise_time_toolbar);
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());

        TimePicker picker = view.findViewById(R.id.reminder_time_picker);
        picker.setHour(preferences.getInt("notification_hour", picker.getHour()));
        picker.setMinute(preferences.getInt("notification_minute", picker.getMinute()));
        view.findViewById(R.id.reminder_set).setOnClickListener(v -> {
            preferences.edit()
                    .putBoolean("user_selection", true)
                    .putInt("notification_hour", picker.getHour())
                    .putInt("notification_minute", picker.getMinute())
                    .apply();
            new CommonMethods(requireContext()).setAlarm(picker.getHour(), picker.getMinute(), 0, false);
            requireActivity().onBackPressed();
        });
        return view;
    }
}
