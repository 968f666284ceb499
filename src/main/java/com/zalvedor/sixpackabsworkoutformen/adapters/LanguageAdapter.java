/*
 * Lists the app's languages with one radio button per row and applies the one chosen. A tap on a
 * row's flag area or its radio button calls updateLanguage. That method saves the row index in the
 * radio_button preferences and the matching language code in language_file. It then switches the
 * context's Resources to that locale and, unless restartActivity is true, relaunches the current
 * activity. onBindViewHolder reads the saved index back, so exactly one radio button is checked.
 */
package com.zalvedor.sixpackabsworkoutformen.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.sixpackabsworkoutformen.R;

import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    /**
     * When false, choosing a language restarts the hosting activity, so the context must then be
     * an Activity.
     */
    public boolean restartActivity;
    private String[] languageNames;
    private TypedArray lang_flag;
    private Context context;
    /**
     * Set in each ViewHolder constructor, so it is ready before onBindViewHolder runs for any
     * holder.
     */
    private SharedPreferences sharedPreferences;


    public LanguageAdapter(String[] languageNames, TypedArray lang_flag, Context context, boolean restartActivity) {
        this.languageNames = languageNames;
        this.context = context;
        this.lang_flag = lang_flag;
        this.restartActivity = restartActivity;
    }

    /**
     * The order of this table must match the order of languageNames. pos outside 0..12 throws.
     */
    private void updateLanguage(int pos) {
        String[] languages = new String[]{"en", "zh", "ru", "fr", "es", "ar", "ja", "de", "ko", "pt", "it", "in", "nl"};
        // The rebind this requests runs after the method returns, so rows read the position saved
        // below and the check moves to the tapped row.
        notifyDataSetChanged();
        // For example, pos 3 gives "fr".
        String languageCode = languages[pos];
        SharedPreferences.Editor prefEdit = context.getSharedPreferences("radio_button", Context.MODE_PRIVATE).edit();
        prefEdit.putInt("position", pos);
        prefEdit.apply();

        SharedPreferences.Editor editor = context.getSharedPreferences("language_file", Context.MODE_PRIVATE).edit();
        editor.putString("languageToLoad", languageCode);
        editor.apply();
        updateLocale(languageCode);

        if (!restartActivity) {
            // Starting the same intent and finishing this instance rebuilds the screen, so its
            // text loads under the new locale.
            Intent intent = ((Activity) context).getIntent();

            context.startActivity(intent);
            ((Activity) context).finish();
        }
    }

    private void updateLocale(String lang) {
        // Built from a language code alone, with no country or variant.
        Locale locale = new Locale(lang);

        Resources res = context.getResources();

        DisplayMetrics dm = res.getDisplayMetrics();

        Configuration conf = res.getConfiguration();

        conf.locale = locale;

        // This updates the context's Resources in place, so later lookups through it use the new
        // locale.
        res.updateConfiguration(conf, dm);

    }

    @Override
    public int getItemCount() {
        return languageNames.length;
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.languageName.setText(languageNames[position]);

        // Defaults to row 0 when no position has been saved yet.
        holder.radioButton.setChecked(position == sharedPreferences.getInt("position", 0));

        holder.flagLayout.setOnClickListener(view -> {
            updateLanguage(position);
        });

        holder.radioButton.setOnClickListener(view -> {
            updateLanguage(position);
        });
    }

    @NonNull
    @Override
    public LanguageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_row, parent, false);
        return new LanguageAdapter.ViewHolder(rootView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radioButton;
        public TextView languageName;
        public ConstraintLayout flagLayout;

        public ViewHolder(@NonNull View rootView) {
            super(rootView);
            sharedPreferences = context.getSharedPreferences("radio_button", Context.MODE_PRIVATE);
            languageName = rootView.findViewById(R.id.language_name);
            radioButton = rootView.findViewById(R.id.radio_button);
            flagLayout = rootView.findViewById(R.id.flag_layout);
        }
    }
}
