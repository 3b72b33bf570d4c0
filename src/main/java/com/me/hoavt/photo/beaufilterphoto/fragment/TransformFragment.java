/*
 * Offers five transform icons (crop, rotate, horizontal flip, vertical flip and skew) as a
 * horizontal, centred strip. The icon ids go to a ThumbnailAdapter with this fragment set as its
 * item-click listener. Clicks arrive in onItemClick, which forwards the position to an
 * OnTransformSelectedListener.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import com.me.hoavt.photo.beaufilterphoto.adapters.ThumbnailAdapter;

import project.individual.hoavt_58.beautyphotoapp.R;

public class TransformFragment extends BaseFragment implements ThumbnailAdapter.OnItemClickListener {

    public static final int ITEM_ZERO = 0;
    public static final int ITEM_ONE = 1;
    public static final int ITEM_TWO = 2;
    public static final int ITEM_THREE = 3;
    public static final int ITEM_FOUR = 4;
    public static final int ITEM_FIVE = 5;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * Raw list of drawable resource ids; its order fixes the position reported for each icon, 0
     * for ic_crop up to 4 for ic_skew.
     */
    private ArrayList icons;
    private OnTransformSelectedListener listener = null;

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
        loadIcons();
        // The value returned by setOnItemClickListener is what gets attached to the RecyclerView,
        // with this fragment registered as its item-click listener.
        adapter = new ThumbnailAdapter(context, icons).setOnItemClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadIcons() {
        icons = new ArrayList();
        icons.add(R.drawable.ic_crop);
        icons.add(R.drawable.ic_rotate);
        icons.add(R.drawable.ic_flip_horizontal);
        icons.add(R.drawable.ic_flip_vertical);
        icons.add(R.drawable.ic_skew);
    }

    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.recyclerview);

        // Replaces the inflated layout's parameters so the strip is only as wide as its icons; the
        // centre gravity, honoured by a FrameLayout parent, keeps it in the middle.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        recyclerView.setLayoutParams(params);
    }

    @Override
    public void onItemClick(int position) {
        // Passes the adapter position through unchanged; with no listener set the tap is dropped.
        if (listener != null) {
            listener.onTransformSelected(position);
        }
    }

    /**
     * Returns this for chaining; the listener is read on each tap, so it may be set before or
     * after the view exists.
     */
    public TransformFragment setOnTransformSelectedListener(OnTransformSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Interface for Fragment's communication
     */
    public interface OnTransformSelectedListener {
        void onTransformSelected(int position);
    }
}
