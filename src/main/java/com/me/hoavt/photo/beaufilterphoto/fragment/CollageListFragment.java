/*
 * Shows a horizontal list of sample collage items and reports taps by position. onViewCreated
 * first binds and centers the RecyclerView, then loadItems fills a list with two SVG items parsed
 * from assets and three TextItems. ItemAdapter renders each entry in one shared row layout that
 * holds both an SvgImageView and a CharacterTextView, showing only the one that matches the item's
 * class. A listener set through setOnItemClickListener receives the adapter position of the tapped
 * row.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.me.hoavt.photo.beaufilterphoto.customviews.CharacterTextView;
import com.me.hoavt.photo.beaufilterphoto.customviews.SvgImageView;
import com.me.hoavt.photo.beaufilterphoto.model.TextItem;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.lib_collage.svg.PathScaler;
import com.me.hoavt.photo.lib_collage.svg.SVGItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import project.individual.hoavt_58.beautyphotoapp.R;

public class CollageListFragment extends BaseFragment {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_SHAPE = 1;
    public static final int TYPE_COLLAGE = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_IMAGE = 4;


    private static final String TAG = CollageListFragment.class.getSimpleName();

    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    /**
     * Mixed list of SVGItem and TextItem objects in the order loadItems adds them; the adapter is
     * handed this same list.
     */
    private ArrayList items;
    /**
     * Read at click time, so a listener set after the rows are bound still receives taps; while it
     * is null, taps are ignored.
     */
    private OnItemClickListener listener = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycerview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);

        // Runs after bindViews because setupRecycler uses the recyclerView that bindViews finds.
        setupRecycler();
    }

    private void setupRecycler() {
        loadItems();


        adapter = new ItemAdapter(context, items);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadItems() {
        // Everything loads inside one try block, so if an asset fails to load or parse, the items
        // already added stay and the rest are skipped; the exception is only printed and the
        // shorter list is still shown.
        items = new ArrayList<>();
        try {

            items.add(PathScaler.load(context, "collage/shape/shape_1.xml"));

            items.add(PathScaler.load(context, "collage/simple/simple_1.xml"));

            Typeface font = Typeface.createFromAsset(context.getAssets(), "font/Catamaran-ExtraBold.ttf");
            TextItem textItem = new TextItem(true, "A", font);
            items.add(textItem);

            Typeface font1 = Typeface.createFromAsset(context.getAssets(), "font/Chewy-Regular.ttf");
            textItem = new TextItem(true, "A", font1);
            items.add(textItem);

            // The first two text items pair a letter with a font loaded from the app's assets;
            // this third one uses the single-argument constructor.
            textItem = new TextItem("あ");
            items.add(textItem);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);

        // FrameLayout params with center gravity replace the inflated params, so the list wraps
        // its content and sits centered in its parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        recyclerView.setLayoutParams(params);
    }


    public CollageListFragment setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Uses a single view type; each bind decides which of the holder's two views is visible, which
     * also resets recycled holders.
     */
    private class ItemAdapter extends RecyclerView.Adapter {
        private final String tag = ItemAdapter.class.getSimpleName();

        private Context context;
        private List items = new ArrayList<>();


        public ItemAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
        }


        public class ItemViewHolder extends RecyclerView.ViewHolder {
            private SvgImageView svgView;
            private CharacterTextView textView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                svgView = itemView.findViewById(R.id.svg_imageview);
                // The SVG view is passed the standard icon size through setWidth once, when the
                // holder is created.
                svgView.setWidth(getResources().getDimensionPixelSize(R.dimen.icon_size_standard));
                textView = itemView.findViewById(R.id.character_textview);
            }
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_svg_view, parent, false);
            return new ItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        public void bindItem(ItemViewHolder holder, final int position) {
            // A null entry skips the whole bind, leaving a recycled holder with its previous
            // content and click listener.
            Object object = items.get(position);
            if (object != null) {
                Logger.log(tag, "item=" + object);
                // An entry that is neither a TextItem nor an SVGItem gets no content or visibility
                // change but is still made clickable.
                if (object instanceof TextItem) {
                    Logger.log(tag, "item at " + position + "=" + ((TextItem) object).getText());
                    holder.textView.setText(((TextItem) object).getText());
                    holder.textView.setTextFont(((TextItem) object).getTypeface());
                    holder.textView.invalidate();
                    toggleViews(holder, false);
                } else if (object instanceof SVGItem) {

                    holder.svgView.setItem((SVGItem) object);
                    holder.svgView.invalidate();
                    toggleViews(holder, true);
                }
                // Clicks report the position captured at bind time rather than reading it from the
                // holder.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onItemClick(position);
                        }
                    }
                });
            }

        }

        /**
         * Exactly one of the two views is visible; GONE rather than INVISIBLE means the hidden
         * view takes no space.
         */
        private void toggleViews(ItemViewHolder holder, boolean isSvgView) {
            holder.svgView.setVisibility(isSvgView ? View.VISIBLE : View.GONE);
            holder.textView.setVisibility(isSvgView ? View.GONE : View.VISIBLE);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
