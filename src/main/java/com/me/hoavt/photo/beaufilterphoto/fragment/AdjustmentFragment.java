/*
 * Shows a horizontal strip of adjustment icons and passes each tapped position to an
 * AdjustListener. The fragment inflates a RecyclerView layout, fills a list of drawable ids in a
 * fixed order, and wraps it in a ThumbnailAdapter that calls back into onItemClick. The position
 * is forwarded unchanged, so the order of icons in loadIcons is what gives each position its
 * meaning.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.me.hoavt.photo.beaufilterphoto.adapters.ThumbnailAdapter;

import java.util.ArrayList;

import project.individual.hoavt_58.beautyphotoapp.R;

public class AdjustmentFragment extends BaseFragment implements ThumbnailAdapter.OnItemClickListener {
    /**
     * Each constant equals the index at which loadIcons adds the matching drawable (brightness at
     * 0 through gamma at 12), so a position from onAdjustSelected can be compared directly to
     * these values; reordering the icons without renumbering these would mismatch them.
     */
    public static final int ITEM_BRIGHTNESS = 0;
    public static final int ITEM_CONTRAST = 1;
    public static final int ITEM_SATURATION = 2;
    public static final int ITEM_EXPOSURE = 3;
    public static final int ITEM_HIGHLIGHTS = 4;
    public static final int ITEM_SHADOWS = 5;
    public static final int ITEM_RGB = 6;
    public static final int ITEM_TEMPERATURE = 7;
    public static final int ITEM_VIGNETTE = 8;
    public static final int ITEM_SHARPENING = 9;
    public static final int ITEM_TINT = 10;
    public static final int ITEM_HUE = 11;
    public static final int ITEM_GAMMA = 12;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private ArrayList iconIds;

    private AdjustListener listener = null;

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
        loadIcons();
        // loadIcons must run first so the adapter receives a filled list; the adapter reports taps
        // to this fragment, which relays them.
        adapter = new ThumbnailAdapter(activity, iconIds).setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadIcons() {
        iconIds = new ArrayList();
        iconIds.add(R.drawable.ic_brightness);
        iconIds.add(R.drawable.ic_contrast);
        iconIds.add(R.drawable.ic_saturation);
        iconIds.add(R.drawable.ic_exposure);
        iconIds.add(R.drawable.ic_highlights);
        iconIds.add(R.drawable.ic_shadows);
        iconIds.add(R.drawable.ic_rgb);
        iconIds.add(R.drawable.ic_temperature);
        iconIds.add(R.drawable.ic_vignette);
        iconIds.add(R.drawable.ic_sharpening);
        iconIds.add(R.drawable.ic_tint);
        iconIds.add(R.drawable.ic_hue);
        iconIds.add(R.drawable.ic_gamma);
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
    }

    @Override
    public void onItemClick(int position) {
        // Taps before setListener is called, or after it is cleared with null, are dropped.
        if (listener != null){
            listener.onAdjustSelected(position);
        }
    }

    /**
     * Returns this so creation and listener setup can be chained.
     */
    public AdjustmentFragment setListener(AdjustListener listener) {
        this.listener = listener;
        return this;
    }

    public interface AdjustListener {
        void onAdjustSelected(int position);
    }
}
