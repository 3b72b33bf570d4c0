/*
 * Shows every preset from FilterPresets as a horizontal strip of thumbnails with titles and
 * reports the tapped index to an OnFilterSelectedListener. onViewCreated finds the RecyclerView,
 * then setUpRecycler copies each FilterGroup's thumbnail path and name into a FilterItem list and
 * hands that list to FilterAdapter. Items are added in the order getFilterItems returns them, so
 * the position given to the listener is the index of the matching FilterGroup in that list.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import com.me.hoavt.photo.beaufilterphoto.model.FilterGroup;
import com.me.hoavt.photo.beaufilterphoto.filters.FilterPresets;

import project.individual.hoavt_58.beautyphotoapp.R;

public class FilterFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Raw list of FilterItem built by loadFilters; the adapter stores this same list reference
     * rather than a copy.
     */
    private ArrayList items;
    private ArrayList<FilterGroup> filters = null;
    private OnFilterSelectedListener listener = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        initViews(v);
        setUpRecycler();
    }

    private void setUpRecycler() {
        loadFilters();
        adapter = new FilterAdapter(context, items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadFilters() {
        items = new ArrayList();
        // A null result leaves items empty, so the strip shows no cells instead of failing.
        filters = FilterPresets.getFilterItems();

        if (filters != null) {
            int total = filters.size();
            for (int i=0; i<total; i++) {
                FilterGroup filter = filters.get(i);
                String path = filter.getThumbnailPath();
                String title = filter.getName();
                items.add(new FilterItem(path, title));
            }
        }
    }

    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.recyclerview);
    }

    /**
     * Returns this for chaining; the adapter reads the listener field at click time, so a listener
     * set after the view is built still receives taps.
     */
    public FilterFragment setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Holds only what a cell shows: an asset path relative to the app's assets folder and a
     * display title.
     */
    private class FilterItem {
        public String path = null;
        public String title = null;

        public FilterItem(String p, String t) {
            path = p;
            title = t;
        }
    }

    /**
     * Data adapter
     */
    private class FilterAdapter extends RecyclerView.Adapter {
        private final String TAG = FilterAdapter.class.getSimpleName();
        /**
         * The initial empty list is always replaced by the constructor argument.
         */
        private List<FilterItem> items = new ArrayList();
        private Context context;

        public FilterAdapter(Context c, List<FilterItem> items) {
            this.context = c;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            bindItem((FilterViewHolder) holder, position);
        }

        public FilterViewHolder createItemView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_over_image, parent, false);
            return new FilterViewHolder(v);
        }

        public void bindItem(FilterViewHolder holder, final int position) {
            FilterItem item = items.get(position);

            Glide.with(context).load(Uri.parse("file:///android_asset/" + item.path)).into(holder.imageView);
            holder.textView.setText(item.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // As an inner class, the adapter reaches the fragment's listener field
                    // directly; a tap while it is null does nothing.
                    if (listener != null) {
                        listener.onFilterSelected(position);
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Keeps the image and text views of item_text_over_image, so binding a recycled cell does
         * not search the view tree again.
         */
        public class FilterViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView textView;

            public FilterViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);
                textView = itemView.findViewById(R.id.textview);
            }
        }
    }

    /**
     * Interface for Fragment's communication
     */
    public interface OnFilterSelectedListener {
        void onFilterSelected(int position);
    }
}
