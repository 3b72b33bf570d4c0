/*
 * Shows a horizontal strip of crop-ratio choices with exactly one item marked selected.
 * loadRatioItems turns each label into a RatioItem whose ratio field is the label's index and
 * marks the first one selected. RatioAdapter draws each item in a CropRatioView. A tap on an
 * unselected item moves the selection and reports the index with the ratio that view computes.
 * selectedIndex is shared by the fragment and the adapter and always names the item whose selected
 * flag is true; selectRatio moves it from outside without notifying the listener.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.me.hoavt.photo.beaufilterphoto.customviews.CropRatioView;

import java.util.ArrayList;
import java.util.List;

import project.individual.hoavt_58.beautyphotoapp.R;

public class CropRatioFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ArrayList ratioItems;
    /**
     * There are 16 labels; the index of each label, not its text, is the ratio type given to
     * CropRatioView, so the two "Golden" entries at indices 8 and 14 are told apart only by
     * position.
     */
    private String[] ratioLabels = {
            "Free", "Original", "Square", "Circle",
            "10:8", "4:3", "7:5", "6:4", "Golden",
            "16:9", "8:10", "3:4", "5:7", "4:6", "Golden", "9:16"};

    private RatioListener listener = null;
    /**
     * Index of the item whose selected flag is set; updateSelection reads it to clear the old item
     * before moving it.
     */
    private int selectedIndex = 0;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setupRecycler();
    }

    private void setupRecycler() {
        loadRatioItems();
        adapter = new RatioAdapter(activity, ratioItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadRatioItems() {
        this.ratioItems = new ArrayList();
        // Reset together with marking item 0 selected below, so the index and the flags agree
        // after every reload.
        selectedIndex = 0;
        for (int i = 0; i < ratioLabels.length; i++) {
            this.ratioItems.add(new RatioItem(ratioLabels[i], i));
            if (i == 0) {
                ((RatioItem) this.ratioItems.get(i)).selected = true;
            }
        }
    }

    /**
     * Calls before the view exists are ignored because the adapter is still null; the listener is
     * not called on this path, and pos must be a valid index or List.get throws.
     */
    public void selectRatio(int pos) {
        if (adapter != null) {
            ((RatioAdapter) adapter).selectItem(pos);
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
    }

    public CropRatioFragment setListener(RatioListener listener) {
        this.listener = listener;
        return this;
    }

    public interface RatioListener {
        void onRatioSelected(int index, float ratio);
    }

    private class RatioItem {
        public String label = null;
        /**
         * Holds the item's index in ratioLabels, used as the view's ratio type rather than a
         * numeric ratio.
         */
        public int ratio = 0;
        public boolean selected = false;

        public RatioItem(String label, int ratio) {
            this.label = label;
            this.ratio = ratio;
        }
    }

    private class RatioAdapter extends RecyclerView.Adapter {
        private final String TAG = RatioAdapter.class.getSimpleName();
        private List<RatioItem> ratioItems = new ArrayList<>();
        private Context context;

        public class RatioViewHolder extends RecyclerView.ViewHolder {
            public CropRatioView cropView;

            public RatioViewHolder(View itemView) {
                super(itemView);

                cropView = itemView.findViewById(R.id.crop_ratio_view);

            }
        }

        public RatioAdapter(Context context, List<RatioItem> target) {
            this.context = context;
            this.ratioItems = target;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createRatioHolder(parent, viewType);
        }

        public RatioViewHolder createRatioHolder(ViewGroup parent, int position) {
            View itemView = null;

            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cropview, parent, false);
            return new RatioViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RatioViewHolder viewHolder = (RatioViewHolder) holder;
            bindRatio(viewHolder, position);
        }

        public void bindRatio(final RatioViewHolder holder, final int position) {
            final RatioItem ratioItem = ratioItems.get(position);
            holder.cropView
                    .setRatioType(ratioItem.ratio)
                    .setLabel(ratioItem.label)
                    .setActive(ratioItem.selected);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the item that is already selected does nothing and sends no
                    // callback.
                    if (position != selectedIndex) {
                        updateSelection(position);
                        if (listener != null) {
                            // The ratio sent is whatever the bound CropRatioView computes for its
                            // type, alongside the tapped index.
                            listener.onRatioSelected(position, holder.cropView.getRatio());
                        }
                    }
                }
            });
        }

        /**
         * Sets the new flag, clears the old one, then redraws both rows; selectedIndex is
         * overwritten only after the old item has been cleared. Example: with 0 selected and pos
         * 5, item 5 becomes true, item 0 false, and rows 0 and 5 are rebound.
         */
        private void updateSelection(int pos) {
            if (pos != selectedIndex) {
                ratioItems.get(pos).selected = true;
                ratioItems.get(selectedIndex).selected = false;
                notifyItemChanged(pos);
                notifyItemChanged(selectedIndex);

                selectedIndex = pos;
            }
        }

        @Override
        public int getItemCount() {
            return ratioItems.size();
        }

        public void selectItem(int pos) {
            updateSelection(pos);
        }
    }
}
