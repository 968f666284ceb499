/*
 * Shows other apps in an exit dialog, one card per AppsListDialog entry, with its name and icon.
 * Tapping a card builds a Play Store details URL from that entry's package name and passes it to
 * CommonMethods.actionView.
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
import com.zalvedor.sixpackabsworkoutformen.retrofit_cross_promo.AppsListDialog;
import com.zalvedor.sixpackabsworkoutformen.utils.CommonMethods;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ExitDialogCrossPromoAdapter extends RecyclerView.Adapter<ExitDialogCrossPromoAdapter.ViewHolder> {

    private List<AppsListDialog> appsLists;
    private Context context;

    public ExitDialogCrossPromoAdapter(Context context, List<AppsListDialog> appsLists) {
        this.appsLists = appsLists;
        this.context = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView image;
        public CardView card;

        public ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tv1);
            image = view.findViewById(R.id.absW);
            card = view.findViewById(R.id.cross_promo_two);
        }

    }

    @Override
    public int getItemCount() {
        // The list must be non-null, and its size is the row count.
        return appsLists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.title.setText(appsLists.get(position).getAppName());
        // Picasso fetches the icon asynchronously, scales it to 400 by 400 pixels, and shows the
        // progress_image drawable until it arrives.
        Picasso.with(context).load(appsLists.get(position).getIconUrl()).resize(400, 400).placeholder(R.drawable.progress_image).into(holder.image);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is looked up by the holder's position at tap time, so a recycled
                // holder opens the app it currently shows.
                String link = appsLists.get(holder.getAdapterPosition()).getAppPackage();
                // For package p, the URL is the details page with id=p. A new CommonMethods is
                // made for each tap.
                new CommonMethods(context).actionView("https://play.google.com/store/apps/details?id=" + link);
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row, parent, false);
        return new ViewHolder(rootView);
    }
}
