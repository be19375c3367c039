/*
 * Feeds a RecyclerView with full-width image buttons, one per (drawable name, feature number)
 * pair. A click passes the item's feature number to the listener.
 */
package com.telmeLix.adapters;

import android.content.Context;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The start screen's feature buttons: each item is (drawable name, feature number).
 */
public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void openGalleryAt(int position);
    }

    private final Context context;
    private final int count;
    private final ArrayList<Pair<String, Integer>> items;
    private OnItemClickListener listener;

    /**
     * count is kept apart from items, and getItemCount returns it, so it must not exceed
     * items.size() or onBindViewHolder throws.
     */
    public GalleryAdapter(Context context, int count, ArrayList<Pair<String, Integer>> items) {
        this.context = context;
        this.count = count;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView button = new ImageView(context);
        button.setAdjustViewBounds(true);
        // Full width; adjustViewBounds sets the height to keep the image's proportions.
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // ViewHolder is abstract, so an empty anonymous subclass is made.
        return new RecyclerView.ViewHolder(button) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Pair<String, Integer> item = items.get(position);
        ((ImageView) holder.itemView).setImageResource(context.getResources().getIdentifier(item.first, "drawable", context.getPackageName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.openGalleryAt(item.second);
            }
        });
    }

    @Override
    public int getItemCount() {
        return count;
    }
}
