/*
 * Shows a day's WorkoutData list in row_individual_day rows. Tapping a row sends that exercise's
 * data, plus the day's name and number given to the constructor, to ExcDetailsActivity as intent
 * extras.
 */
package com.zalvedor.sixpackabsworkoutformen.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.activities.ExcDetailsActivity;
import com.zalvedor.sixpackabsworkoutformen.beanclass.WorkoutData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The exercises of one day: name, first frame and count, in seconds for a timed exercise (one
 * frame) and in repeats otherwise. A tap opens the exercise's details.
 */
public class IndividualDayAdapter extends RecyclerView.Adapter<IndividualDayAdapter.ViewHolder> {

    private final ArrayList<WorkoutData> workoutDataList;
    private final Context context;
    /**
     * Description resource ids keyed by exercise name; the tapped exercise's name is looked up
     * here.
     */
    private final HashMap<String, Integer> excDescriptions;
    /**
     * Passed on unchanged as "day_num"; the adapter does not read it.
     */
    private final int dayNum;
    private final String day;

    public IndividualDayAdapter(ArrayList<WorkoutData> workoutDataList, Context context,
                                HashMap<String, Integer> excDescriptions, int dayNum, String day) {
        this.workoutDataList = workoutDataList;
        this.context = context;
        this.excDescriptions = excDescriptions;
        this.dayNum = dayNum;
        this.day = day;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView count;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.exc_image);
            name = view.findViewById(R.id.exc_name);
            count = view.findViewById(R.id.exc_count);
        }
    }

    @Override
    public int getItemCount() {
        return workoutDataList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WorkoutData data = workoutDataList.get(position);
        int[] frames = data.getImageIdList();
        holder.name.setText(data.getExcName());
        // Each exercise needs at least one frame, since the row image is always the first; an
        // empty array would throw here.
        holder.image.setImageResource(frames[0]);
        // One frame picks the seconds text and more picks repeats, the same rule as the player.
        // For example, 1 frame with 30 cycles shows seconds, and 4 frames with 12 cycles shows
        // repeats.
        holder.count.setText(context.getString(frames.length < 2 ? R.string.secs : R.string.reps, data.getExcCycles()));
        holder.itemView.setOnClickListener(view -> {
            // The adapter position is read at tap time rather than captured at bind time, so a row
            // that has moved since binding still opens its own exercise.
            WorkoutData tapped = workoutDataList.get(holder.getAdapterPosition());
            Intent intent = new Intent(context, ExcDetailsActivity.class);
            intent.putExtra("framesIdArray", tapped.getImageIdList());
            intent.putExtra("excName", tapped.getExcName());
            intent.putExtra("excNameDescResId", excDescriptions.get(tapped.getExcName()));
            intent.putExtra("excCycle", tapped.getExcCycles());
            intent.putExtra("day", day);
            intent.putExtra("day_num", dayNum);
            // The exercise's own position field is sent, not the row index in this list.
            intent.putExtra("excPosition", tapped.getPosition());
            context.startActivity(intent);
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_individual_day, parent, false));
    }
}
