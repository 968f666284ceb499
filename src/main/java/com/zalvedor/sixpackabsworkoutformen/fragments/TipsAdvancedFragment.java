/*
 * Shows one advanced tip, chosen by the "pos" argument, with a one-based title above it.
 */
package com.zalvedor.sixpackabsworkoutformen.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalvedor.sixpackabsworkoutformen.R;

/**
 * One page of the advanced tips: the tip at index "pos", 0 to 9.
 */
public class TipsAdvancedFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tips_advanced, container, false);
        // requireArguments throws if the fragment was made without arguments. pos must be a valid
        // index of advanced_tips: pos 0 shows as tip 1 with the first entry, and an index past the
        // end throws.
        int pos = requireArguments().getInt("pos");
        ((TextView) view.findViewById(R.id.tip_title)).setText(getString(R.string.tip_number, pos + 1));
        ((TextView) view.findViewById(R.id.tip_text)).setText(getResources().getStringArray(R.array.advanced_tips)[pos]);
        return view;
    }
}
