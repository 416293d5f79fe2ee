/*
 * Shows a list of TrendingItem in a RecyclerView. onCreateViewHolder inflates a cell, and Holder
 * looks up its logo and name views once per cell. onBindViewHolder loads the logo string with
 * Glide, sets the name text, and sets a click listener that opens the item's url through an
 * ACTION_VIEW intent. The list is kept by reference, so the item count follows that list.
 */
package com.telmelix.ca.selfie.camera.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telmelix.ca.selfie.camera.R;
import com.telmelix.ca.selfie.camera.model.TrendingItem;

import java.util.List;

/**
 * Grid of trending items: logo and name per cell; a tap opens the item's url.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {

    private final Context context;
    /**
     * Not copied; changes to this list appear in the grid only after the adapter is notified.
     */
    private final List<TrendingItem> items;

    public ImageAdapter(Context context, List<TrendingItem> items) {
        this.context = context;
        this.items = items;
    }

    public static class Holder extends RecyclerView.ViewHolder {
        ImageView logo;
        TextView name;

        Holder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.trendingLogo);
            name = itemView.findViewById(R.id.trendingName);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.candy_trending_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Final so the click listener keeps this position's item; rebinding a recycled holder
        // replaces the listener.
        final TrendingItem item = items.get(position);
        Glide.with(context).load(item.getLogo()).into(holder.logo);
        holder.name.setText(item.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is parsed as given, and the system picks the app that handles it.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
            }
        });
    }
}
