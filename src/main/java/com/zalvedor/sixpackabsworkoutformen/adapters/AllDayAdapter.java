/*
 * Lists workout days in a RecyclerView, one card per day, with WorkoutData entries indexed by row
 * position. Each row is either a rest day, with a label and image, or a workout day, with its
 * number and a progress bar. Card taps go to the ClickOnDay listener given to setOnClickDay, and
 * do nothing until one is set.
 */
package com.zalvedor.sixpackabsworkoutformen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.beanclass.WorkoutData;
import com.zalvedor.sixpackabsworkoutformen.interfaces.ClickOnDay;

import java.util.List;

public class AllDayAdapter extends  RecyclerView.Adapter<AllDayAdapter.ViewHolder> {

    private List<WorkoutData> workoutData;
    private Context context;
    /**
     * Optional listener; it stays null until setOnClickDay is called, and it is checked before
     * each use.
     */
    private ClickOnDay clickOnDay;

    public AllDayAdapter(List<WorkoutData> workoutData, Context context) {
        this.workoutData = workoutData;
        this.context = context;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView dayText;
        public ImageView restImage;
        public CardView cardView;
        public NumberProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
            dayText = view.findViewById(R.id.row_day);
            cardView = view.findViewById(R.id.card_view_one);
            restImage = view.findViewById(R.id.restImageView);
            progressBar = view.findViewById(R.id.seekBar);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty view. Otherwise the count is one less than the number of
        // entries, so the last entry is never bound; for example, 31 entries give 30 rows.
        if (workoutData == null) {
            return 0;

        } else {
            return (workoutData.size() - 1);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        holder.progressBar.setMax(100);
        // Rows are numbered from 1, so position 3 is day 4.
        int dayNum = position + 1;

            // every fourth day within the first 28 is a rest day
            if ((dayNum) % 4 == 0 && position <= 27) {

                // Only positions 3, 7, … 27 (days 4 to 28) reach this branch. Past position 27,
                // every row is a workout day, even when its number is a multiple of 4.
                holder.progressBar.setVisibility(View.GONE);

                holder.dayText.setText(R.string.restday);
                holder.dayText.setTextColor(context.getResources().getColor(R.color.colorPrimary));

                holder.restImage.setVisibility(View.VISIBLE);
            } else {
                // Holders are recycled, so each branch resets every view it touches; a holder last
                // used for a rest day must get its colour, image and bar back.
                holder.dayText.setTextColor(context.getResources().getColor(R.color.heading_color));
                holder.restImage.setVisibility(View.GONE);
                holder.dayText.setText(context.getResources().getString(R.string.day)+" "+dayNum);
                holder.progressBar.setVisibility(View.VISIBLE);

                // The progress is cast to int first, and anything above 97 shows a full bar. So
                // 98.4 becomes 98 and shows 100, while 97.9 becomes 97 and shows 97.
                if ((int)workoutData.get(position).getProgress()>97) {
                    holder.progressBar.setProgress(100);

                } else {
                    holder.progressBar.setProgress((int) workoutData.get(position).getProgress());
                }
            }
        holder.cardView.setOnClickListener(view -> {
                if (clickOnDay != null) {
                    // getAdapterPosition reports the row's position when the tap happens, not the
                    // position captured at bind time.
                    clickOnDay.onClickDay(holder.getAdapterPosition());
                }
        });

    }

    @NonNull
    @Override
    public AllDayAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView= LayoutInflater.from(parent.getContext()).inflate(R.layout.all_days_row,parent,false);
        return new AllDayAdapter.ViewHolder(rootView);

    }

    public void setOnClickDay(ClickOnDay clickOnDay) {
        this.clickOnDay = clickOnDay;
    }
}
