/*
 * Shows a full-screen vertical list of languages, built from two parallel resource arrays of names
 * and flags handed to LanguageAdapter. The toolbar's navigation button leaves the screen through
 * the activity's back handling.
 */
package com.zalvedor.sixpackabsworkoutformen.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.adapters.LanguageAdapter;

public class LanguageFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language, container, false);

        Toolbar toolbar = view.findViewById(R.id.language_toolbar);
        toolbar.setNavigationOnClickListener(v -> requireActivity().onBackPressed());

        RecyclerView recyclerView = view.findViewById(R.id.recycler_language);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        // The names and flags come from separate arrays, so their entries are matched by position.
        String[] mArray = getResources().getStringArray(R.array.languagenames);
        TypedArray flagArray = getResources().obtainTypedArray(R.array.languageflags);
        LanguageAdapter adapter = new LanguageAdapter(mArray, flagArray, getActivity(), false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        return view;
    }
}
