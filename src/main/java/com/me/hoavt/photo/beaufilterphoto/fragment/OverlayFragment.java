/*
 * Lists five overlay images bundled in the app's assets as a horizontal, centred strip of
 * thumbnails with titles and reports the tapped index to an OnOverlaySelectedListener.
 * onViewCreated finds the RecyclerView and gives it wrap-content, centred layout parameters, then
 * setUpRecycler builds the item list and attaches OverlayAdapter. The index given to the listener
 * is the item's position, 0 for bg1.png through 4 for bg5.png.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import project.individual.hoavt_58.beautyphotoapp.R;

public class OverlayFragment extends BaseFragment {

    public static final int ITEM_ZERO = 0;
    public static final int ITEM_ONE = 1;
    public static final int ITEM_TWO = 2;
    public static final int ITEM_THREE = 3;
    public static final int ITEM_FOUR = 4;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    final private int columnCount = 5;
    /**
     * Raw list of OverlayItem filled by loadOverlays; the adapter stores this same list reference.
     */
    private ArrayList items;
    private OnOverlaySelectedListener listener = null;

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
        loadOverlays();
        adapter = new OverlayAdapter(context, items);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadOverlays() {
        items = new ArrayList();

        // File numbers start at 1 while titles start at 0: i = 2 gives overlay/image/bg2.png with
        // titles[1], "Light\nLeak", whose newline splits the label over two lines. n must not
        // exceed the number of titles, or titles[i-1] throws.
        String folder = "overlay/image/";
        int n = 5;
        String[] titles = {
            "Dusty", "Light\nLeak", "Noise", "Splash", "Shadow"
        };
        for (int i=1; i<=n; i++) {
            String path = folder+"bg"+i+".png";
            String title = titles[i-1];
            items.add(new OverlayItem(path, title));
        }
    }

    private void initViews(View v) {
        recyclerView = v.findViewById(R.id.recyclerview);

        // Replaces the inflated layout's parameters so the strip is only as wide as its items; the
        // centre gravity, honoured by a FrameLayout parent, keeps a short strip in the middle.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        recyclerView.setLayoutParams(params);
    }

    /**
     * Returns this for chaining; the adapter reads the listener on each tap, so it may be set at
     * any time.
     */
    public OverlayFragment setOnOverlaySelectedListener(OnOverlaySelectedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Pairs an asset path, relative to the assets folder, with the label shown under its
     * thumbnail.
     */
    private class OverlayItem {
        public String path = null;
        public String title = null;

        public OverlayItem(String p, String t) {
            path = p;
            title = t;
        }
    }

    /**
     * Data adapter
     */
    private class OverlayAdapter extends RecyclerView.Adapter {
        private final String TAG = OverlayAdapter.class.getSimpleName();
        /**
         * The initial empty list is always replaced by the constructor argument.
         */
        private List<OverlayItem> items = new ArrayList();
        private Context context;

        public OverlayAdapter(Context c, List<OverlayItem> items) {
            this.context = c;
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            bindItem((OverlayViewHolder) holder, position);
        }

        public OverlayViewHolder createItemView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_over_image, parent, false);
            return new OverlayViewHolder(v);
        }

        public void bindItem(OverlayViewHolder holder, final int position) {
            OverlayItem item = items.get(position);

            Glide.with(context).load(Uri.parse("file:///android_asset/" + item.path)).into(holder.imageView);
            holder.textView.setText(item.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onOverlaySelected(position);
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
        public class OverlayViewHolder extends RecyclerView.ViewHolder {
            public ImageView imageView;
            public TextView textView;

            public OverlayViewHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.imageview);
                textView = itemView.findViewById(R.id.textview);
            }
        }
    }

    /**
     * Interface for Fragment's communication
     */
    public interface OnOverlaySelectedListener {
        void onOverlaySelected(int position);
    }
}
