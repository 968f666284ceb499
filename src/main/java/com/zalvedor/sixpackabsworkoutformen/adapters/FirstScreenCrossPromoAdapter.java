/*
 * Shows other apps on the first screen, one card per AppsList entry, with its name and an icon
 * loaded by Picasso. Tapping a card opens that entry's Play Store details page through
 * CommonMethods.actionView, with the package name as the id parameter.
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

import com.zalvedor.sixpackabsworkoutformen.R;
import com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo.AppsList;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder> {

    private Context context;
    private List<AppsList> appsLists;

    public FirstScreenCrossPromoAdapter(Context context, List<AppsList> appsLists) {
        this.context = context;
        this.appsLists = appsLists;
    }

    public class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public CardView card;

        public FirstScreenCrossPromoHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.imageCrossPromoFirst);
            title = view.findViewById(R.id.tvCrossPromoFirst);
            card = view.findViewById(R.id.cross_promo_first);
        }
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and its size is the row count.
        return appsLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FirstScreenCrossPromoHolder holder, int position) {
        // The title is set before the icon load, so it still appears if that load throws.
        holder.title.setText(appsLists.get(position).getAppName());
        try {
            // Unlike the exit-dialog adapter, this loads the image at its own size with no
            // placeholder. Any exception raised while starting the load is printed, and the row
            // still gets its click listener.
            Picasso.with(context).load(appsLists.get(position).getIconUrl()).into(holder.icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looking the entry up with getAdapterPosition at tap time keeps the link in step
                // with whichever entry the recycled holder now shows.
                String link = appsLists.get(holder.getAdapterPosition()).getAppPackage();
                new CommonMethods(context).actionView("https://play.google.com/store/apps/details?id=" + link);
                }
        });
    }

    @NonNull
    @Override
    public FirstScreenCrossPromoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_firstscreen_crosspromo, parent, false);
        return new FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder(rootView);
    }
}
