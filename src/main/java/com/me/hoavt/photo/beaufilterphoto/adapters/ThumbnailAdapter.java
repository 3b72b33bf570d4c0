/*
 * Lists one thumbnail for each resource id in filterIds and reports taps to an optional listener
 * by adapter position. Each bind loads the resource into a bitmap and scales it to a square sized
 * from icon_size_xstand.
 */
package com.me.hoavt.photo.beaufilterphoto.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import library.com.lib_filter.filter.gpu.util.BitmapUtil;
import project.individual.hoavt_58.beautyphotoapp.R;

public class ThumbnailAdapter extends RecyclerView.Adapter {
    private static final String TAG = ThumbnailAdapter.class.getSimpleName();
    private Context context = null;
    /**
     * The constructor swaps in the caller's list reference, so later changes to that list show up
     * after the adapter is notified.
     */
    private List<Integer> filterIds = new ArrayList<>();
    private OnItemClickListener listener = null;

    public ThumbnailAdapter(Context context, List<Integer> filterIds) {
        super();
        this.context = context;
        this.filterIds = filterIds;
    }

    @Override
    public ThumbnailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ThumbnailHolder) holder, position);
    }

    public ThumbnailHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_imageview, parent, false);
        return new ThumbnailHolder(v);
    }

    public void bindHolder(ThumbnailHolder holder, final int position) {
        Integer id = filterIds.get(position);
        // getDimension returns pixels as a float; the cast truncates it, and the same number is
        // used for width and height.
        int thumbnailSize = (int) context.getResources().getDimension(R.dimen.icon_size_xstand);
        // The bitmap is decoded and scaled again on the main thread at every bind; no result is
        // kept between binds.
        Bitmap src = BitmapUtil.loadBitmap(context, id);
        holder.imageView.setImageBitmap(BitmapUtil.scaleBitmap(src, thumbnailSize, thumbnailSize));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the position captured at bind time.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filterIds.size();
    }

    /**
     * Returns this so that a listener can be attached in the same expression that builds the
     * adapter.
     */
    public ThumbnailAdapter setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageview);
        }
    }
}
