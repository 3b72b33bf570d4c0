/*
 * Shows one horizontal RecyclerView whose contents and row layout change with a numeric category:
 * asset images, highlighted presets, filter thumbnails, or a mix of glyphs and SVG shapes. Callers
 * first fill the source lists through the load methods and setIconSource, then call showCategory,
 * which records currentType and currentSubtype and copies the chosen list into the items list the
 * adapter shares. FilterAdapter reads currentType when it creates a row to pick the layout and
 * when it binds a row to pick the binding routine. Taps go to FilterListener along with
 * sourceType, and the back button clears selection and reports sourceType through onSourceChanged.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.me.hoavt.photo.beaufilterphoto.customviews.CharacterTextView;
import com.me.hoavt.photo.beaufilterphoto.customviews.RotateLoading;
import com.me.hoavt.photo.beaufilterphoto.customviews.SvgImageView;
import com.me.hoavt.photo.beaufilterphoto.model.FilterEntry;
import com.me.hoavt.photo.beaufilterphoto.model.FilterGroup;
import com.me.hoavt.photo.beaufilterphoto.model.TextItem;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.beaufilterphoto.filters.FilterPresets;
import com.me.hoavt.photo.beaufilterphoto.filters.FilterGroupLoader.FilterItem;
import com.me.hoavt.photo.lib_collage.PatternList;
import com.me.hoavt.photo.lib_collage.svg.PathScaler;
import com.me.hoavt.photo.lib_collage.svg.SVGItem;
import com.me.hoavt.photo.lib_omoshiroi.cache.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import library.com.lib_filter.filter.callback.BitmapListener;
import library.com.lib_filter.filter.gpu.BaseFilter;

import project.individual.hoavt_58.beautyphotoapp.R;

public class FilterListFragment extends BaseFragment implements View.OnClickListener {
    /**
     * sourceType starts as TYPE_GPU and is passed back unchanged in every listener callback.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_SVG = 1;
    public static final int TYPE_GPU = 2;

    private static final String TAG2 = FilterListFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private ImageView backButton;
    private RecyclerView.Adapter adapter;
    private ArrayList items;

    /**
     * 26 letters, 10 digits and 8 symbols; createFontItems makes one TextItem for each, in this
     * order.
     */
    private final String[] letters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z",
            "0", "1", "2", "3", "4", "5", "6", "7", "8", "9",
            "@", "&", "%", "$", "+", "=", "<", ">"};

    /**
     * Each entry becomes a TextItem with text only, in this order, through createKanaItems.
     */
    private final String[] hiragana = new String[]{"あ", "い", "う", "え", "お",
            "か", "き", "く", "け", "こ",
            "が", "ぎ", "ぐ", "げ", "ご",
            "さ", "し", "す", "せ", "そ",
            "ざ", "じ", "ず", "ぜ", "ぞ",
            "た", "ち", "つ", "て", "と",
            "だ", "ぢ", "づ", "で", "ど",
            "な", "に", "ぬ", "ね", "の",
            "は", "ひ", "ふ", "へ", "ほ",
            "ば", "び", "ぶ", "べ", "ぼ",
            "ぱ", "ぷ", "ぺ", "ぽ",
            "ま", "み", "む", "め", "も",
            "や", "ゆ", "よ",
            "ら", "り", "る", "れ", "ろ",
            "わ", "を",
            "ん"};

    /**
     * Filter groups built from a thumbnail in loadIconItems; category 3 shows the group at the
     * subcategory index.
     */
    private ArrayList iconItems = null;
    /**
     * Preset lists for subcategories 0 to 4 of category 2; each stays null until its load method
     * runs.
     */
    private ArrayList presetItemsA = null;
    private ArrayList presetItemsB = null;
    private ArrayList presetItemsC = null;
    private ArrayList presetItemsD = null;
    private ArrayList presetItemsE = null;

    /**
     * Lists for subcategories 0 to 4 of category 6, in the order shape, simple, bold font, regular
     * font, kana.
     */
    private ArrayList shapeItems = null;
    private ArrayList simpleItems = null;
    private ArrayList boldFontItems = null;
    private ArrayList regularFontItems = null;
    private ArrayList kanaItems = null;
    private ArrayList svgItems = null;

    /**
     * -1 means no category is shown; any other value picks the row layout and the binding routine
     * in FilterAdapter.
     */
    private int currentType = -1;
    private int currentSubtype = -1;

    private FilterListener listener = null;
    /**
     * Row drawn highlighted in preset lists; resetSelection sets it back to 0 on every list
     * change.
     */
    private int selectedPosition = 0;
    /**
     * -1 means no filter thumbnail is chosen; a second tap on the chosen position sends no
     * callback.
     */
    private int selectedGpuPosition = -1;
    private int sourceType = TYPE_GPU;
    /**
     * One spinner shared by all rows; each thumbnail load starts it and each result stops it.
     */
    private RotateLoading loadingView = null;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_backlist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        setListeners();
        setupRecycler();
        loadSvgItems();
    }

    private void loadSvgItems() {
        svgItems = PatternList.getPatternPaths();
    }

    /**
     * Each TextItem gets its own Typeface, created inside the loop from one of two font assets
     * chosen by isBold; activity must be attached for the asset lookup.
     */
    private ArrayList<TextItem> createFontItems(boolean isBold) {
        ArrayList<TextItem> fontItems = new ArrayList<>();
        for (int i = 0; i < letters.length; i++) {
            Typeface typeface = Typeface.createFromAsset(activity.getAssets(), isBold ? "font/Catamaran-ExtraBold.ttf" : "font/Chewy-Regular.ttf");
            TextItem textItem = new TextItem(isBold, letters[i], typeface);
            fontItems.add(textItem);
        }
        return fontItems;
    }

    private ArrayList createKanaItems() {
        ArrayList kanaItems = new ArrayList();
        for (int i = 0; i < hiragana.length; i++) {
            TextItem item = new TextItem(hiragana[i]);
            kanaItems.add(item);
        }
        return kanaItems;
    }

    /**
     * A null or recycled source leaves iconItems as it was, so groups from an earlier source stay
     * in use.
     */
    private void loadIconItems(Context context, Bitmap source) {
        if (source != null && !source.isRecycled()) {
            final int iconWidth = (int) activity.getResources().getDimension(R.dimen.icon_size_small);
            // Keeps the source's aspect ratio at the icon width; multiplying before dividing
            // limits integer truncation. Example: a 4000x3000 source with a 120 px width gives
            // 3000*120/4000 = 90 px high.
            final int iconHeight = source.getHeight() * iconWidth / source.getWidth();
            final Bitmap thumb = Bitmap.createScaledBitmap(source, iconWidth, iconHeight, false);

            // Every filter icon is produced from this small thumbnail, not from the full source
            // bitmap.
            iconItems = FilterPresets.loadFilterItems(context, thumb);
        }
    }


    private void setListeners() {
        backButton.setOnClickListener(this);
    }

    private void setupRecycler() {
        initItems();
        adapter = new FilterAdapter(activity, items);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void initItems() {
        // This list object is handed to the adapter; later code only clears and refills it, so the
        // adapter keeps seeing the current contents.
        this.items = new ArrayList();
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerview);
        backButton = view.findViewById(R.id.btn_back);
        loadingView = view.findViewById(R.id.rotate_loading);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if (listener != null){
                    // Selection is cleared only when a listener is set, just before the current
                    // sourceType is reported.
                    resetSelection();
                    listener.onSourceChanged(sourceType);
                }
                break;
        }
    }

    private void resetSelection() {
        selectedPosition = 0;
        selectedGpuPosition = -1;
    }

    public FilterListFragment setListener(FilterListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Maps category 3 to filter groups, 2 to preset lists, 6 to glyph and shape lists and 1 to SVG
     * pattern items; -1 empties the list. Example: showCategory(2, 1) shows presetItemsB as
     * highlighted, numbered asset images.
     */
    public void showCategory(int category, int subcategory) {
        if (category == -1) {
            currentType = -1;
            items.clear();
            adapter.notifyDataSetChanged();
        } else {
            selectedPosition = 0;

            this.currentType = category;
            this.currentSubtype = subcategory;

            // Any other category records the new type but leaves the item list unchanged.
            if (category == 3) {
                showIconItems(subcategory);

            } else if (category == 2) {
                showPresetItems(subcategory);

            } else if (category == 6) {
                showBuiltinList(subcategory);

            } else if (category == 1) {
                showSvgItems();

            }
        }
    }

    private void showSvgItems() {
        // A null or empty pattern list leaves the previous items shown.
        if (svgItems != null
                && svgItems.size() > 0) {
            updateList(svgItems);
        }
    }

    /**
     * The matching load method must have run first so the chosen list is filled; an unknown
     * subcategory shows an empty list.
     */
    private void showBuiltinList(int subcategory) {
        ArrayList targetItems = new ArrayList();
        switch (subcategory) {
            case 0:
                targetItems = shapeItems;
                break;
            case 1:
                targetItems = simpleItems;
                break;
            case 2:
                targetItems = boldFontItems;
                break;
            case 3:
                targetItems = regularFontItems;
                break;
            case 4:
                targetItems = kanaItems;
                break;
        }
        updateList(targetItems);
    }

    private void showIconItems(int subcategory) {
        if (iconItems != null
                && iconItems.size() > subcategory) {
            // The group's entries are FilterEntry objects, which bindGpuItem casts when binding.
            updateList((ArrayList) ((FilterGroup) iconItems.get(subcategory)).getItems());
        }
    }

    /**
     * Same precondition as the built-in lists: the matching loadPresetItems method must have run;
     * an unknown subcategory shows an empty list.
     */
    private void showPresetItems(int subcategory) {
        final ArrayList presetItems;
        switch (subcategory) {
            case 0:
                presetItems = presetItemsA;
                break;
            case 1:
                presetItems = presetItemsB;
                break;
            case 2:
                presetItems = presetItemsC;
                break;
            case 3:
                presetItems = presetItemsD;
                break;
            case 4:
                presetItems = presetItemsE;
                break;
            default:
                presetItems = new ArrayList();
        }
        updateList(presetItems);
    }

    /**
     * Entries are copied into the shared list, so later changes to the source list do not reach
     * the adapter until the next updateList.
     */
    private void updateList(ArrayList target) {
        resetSelection();
        // re-attaching the adapter discards views inflated for the previous type
        recyclerView.setAdapter(adapter);
        this.items.clear();
        this.items.addAll(target);
        Logger.log(TAG2, "updatelist=" + this.items.size());
        adapter.notifyDataSetChanged();
    }

    public int getCurrentType() {
        return currentType;
    }


    /**
     * Each load method fills its list once; later calls do nothing, even if the assets would now
     * give different results.
     */
    public void loadShapeItems() {
        if (this.shapeItems == null) {
            this.shapeItems = PathScaler.loadItems(activity, 34, "shape/shape_");
        }
    }

    public void loadSimpleItems() {
        if (this.simpleItems == null) {
            this.simpleItems = PathScaler.loadItems(activity, 34, "simple/simple_");
        }
    }

    public void loadBoldFontItems() {
        if (this.boldFontItems == null) {
            this.boldFontItems = createFontItems(true);
        }
    }

    public void loadRegularFontItems() {
        if (this.regularFontItems == null) {
            this.regularFontItems = createFontItems(false);
        }
    }

    public void loadKanaItems() {
        if (this.kanaItems == null) {
            this.kanaItems = createKanaItems();
        }
    }

    /**
     * Preset loaders follow the same load-once rule; their results are asset paths bound by
     * bindHighlightItem.
     */
    public void loadPresetItemsA() {
        if (this.presetItemsA == null) {
            this.presetItemsA = FilterPresets.getTexturePaths();
        }
    }

    public void loadPresetItemsB() {
        if (this.presetItemsB == null) {
            this.presetItemsB = FilterPresets.getFlareIconPaths();
        }
    }

    public void loadPresetItemsC() {
        if (this.presetItemsC == null) {
            this.presetItemsC = FilterPresets.getNoisePaths();
        }
    }

    public void loadPresetItemsD() {
        if (this.presetItemsD == null) {
            this.presetItemsD = FilterPresets.getSplashIconPaths();
        }
    }

    public void loadPresetItemsE() {
        if (this.presetItemsE == null) {
            this.presetItemsE = FilterPresets.getBlurIconPaths();
        }
    }

    /**
     * Must run before showCategory(3, ...) for thumbnails to appear; calling it again with a new
     * bitmap rebuilds the groups.
     */
    public void setIconSource(Context context, Bitmap source) {
        loadIconItems(context, source);
    }

    public int getSourceType() {
        return sourceType;
    }

    /**
     * The value is reported back in every later callback and by the back button.
     */
    public void setSourceType(int type){
        sourceType = type;
    }

    /**
     * Shares the fragment's items list and reads currentType, currentSubtype, the selection fields
     * and listener directly from the fragment.
     */
    public class FilterAdapter extends RecyclerView.Adapter {
        private final String TAG = FilterAdapter.class.getSimpleName();
        private List items = new ArrayList();
        private Context context;

        public class FilterViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView label;
            private SvgImageView svgImage;
            private CharacterTextView charText;

            /**
             * Which views are looked up depends on currentType when the holder is created; the
             * other pair of fields stays null for the life of the holder.
             */
            public FilterViewHolder(View itemView) {
                super(itemView);
                if (currentType == 6) {
                    svgImage = itemView.findViewById(R.id.svg_imageview);
                    // Sizes the SVG view to the standard icon dimension so shapes draw at a fixed
                    // width.
                    svgImage.setWidth(getResources().getDimensionPixelSize(R.dimen.icon_size_standard));

                    charText = itemView.findViewById(R.id.character_textview);

                } else {
                    image = itemView.findViewById(R.id.imageview);
                    label = itemView.findViewById(R.id.textview);
                }
            }
        }

        public FilterAdapter(Context context, List target) {
            this.context = context;
            this.items = target;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public FilterViewHolder createItemHolder(ViewGroup parent, int position) {
            View itemView = null;
            if (currentType == 6) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_svg_view, parent, false);

            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_below_image, parent, false);

            }
            return new FilterViewHolder(itemView);
        }

        /**
         * Only valid for holders created while currentType was 6, since only those have svgImage
         * and charText.
         */
        private void setItemVisibility(FilterViewHolder holder, boolean isSVG) {
            holder.svgImage.setVisibility(isSVG ? View.VISIBLE : View.GONE);
            holder.charText.setVisibility(isSVG ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FilterViewHolder viewHolder = (FilterViewHolder) holder;
            bindItem(viewHolder, position);
        }

        public void bindItem(final FilterViewHolder holder, final int position) {
            // Any other type, including -1, leaves the row as it was.
            switch (currentType) {
                case 1:
                    bindImageItem(holder, position);
                    break;
                case 2:
                    bindHighlightItem(holder, position);
                    break;
                case 3:
                    bindGpuItem(holder, position);
                    break;
                case 6:
                    bindMixedItem(holder, position);
                    break;
            }

        }

        private void bindImageItem(FilterViewHolder holder, final int position) {
            Glide.with(context)
                    .load(Uri.parse("file:///android_asset/" + items.get(position)))
                    .into(holder.image);
            // Labels are 1-based: position 0 shows "1".
            holder.label.setText("" + (position + 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPresetSelected(sourceType, position);
                    }
                }
            });
        }


        private void bindMixedItem(FilterViewHolder holder, int position) {
            // A null entry returns before any view or listener is touched.
            final Object item = items.get(position);
            if (item == null) {
                return;
            }
            Logger.log(TAG, "item=" + item);
            // Text items show the glyph view and hide the SVG view; SVG items do the reverse;
            // other types change neither.
            if (item instanceof TextItem) {
                Logger.log(TAG, "item at " + position + "=" + (((TextItem) item).getText()));
                holder.charText.setText(((TextItem) item).getText());
                holder.charText.setTextFont(((TextItem) item).getTypeface());
                holder.charText.invalidate();

                setItemVisibility(holder, false);

            } else if (item instanceof SVGItem) {
                holder.svgImage.setItem((SVGItem) item);
                holder.svgImage.invalidate();

                setItemVisibility(holder, true);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Sends the item object itself rather than its position.
                        listener.onItemSelected(sourceType, item);
                    }
                }
            });
        }

        private void bindHighlightItem(FilterViewHolder holder, final int position) {
            Glide.with(context)
                    .load(Uri.parse("file:///android_asset/" + items.get(position)))
                    .into(holder.image);

            // Example: with selectedPosition 0, row 0 is drawn in the accent color and every other
            // row is transparent.
            if (position == selectedPosition) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));

            }
            holder.label.setText("" + (position + 1));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous position is captured before it is overwritten, so both the old
                    // and new rows can be redrawn; selectedPosition changes even with no listener,
                    // but rows are redrawn only when one is set.
                    int previousPosition = selectedPosition;
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onFilterSelected(sourceType, currentSubtype, position);
                        notifyItemChanged(previousPosition);
                        notifyItemChanged(position);
                    }
                }
            });
        }

        private void bindGpuItem(final FilterViewHolder holder, final int position) {
            // Filter rows are never highlighted, so the background is set to transparent on each
            // bind.
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            final FilterEntry entry = (FilterEntry) items.get(position);
            // An entry holds either a GPU filter, which is checked first, or a filter item; if it
            // holds neither, no image or label is set.
            if (entry.getGpuFilter() != null) {
                final BaseFilter filterEffect = entry.getGpuFilter();
                Logger.log(TAG, "gpuItem at " + position + "=" + filterEffect.getName());

                // The spinner starts for each thumbnail and stops when that thumbnail's callback
                // delivers its bitmap. A row bound to another position meanwhile keeps its own.
                loadingView.start();
                filterEffect.loadBitmap(new BitmapListener() {
                    @Override
                    public void onBitmapReady(Bitmap resultBitmap) {
                        if (holder.getLayoutPosition() == position) {
                            holder.image.setImageBitmap(resultBitmap);
                        }
                        loadingView.stop();
                    }
                });
                holder.label.setText(filterEffect.getName());

            } else if (entry.getFilterItem() != null) {
                final FilterItem omoshirItem = entry.getFilterItem();
                Logger.log(TAG, "1 omoshiItem at " + position + "=" + omoshirItem.getFilterType().name());
                loadingView.start();
                // Same pattern as the GPU branch: the bitmap arrives through a callback and is
                // applied only if the row still shows this position.
                omoshirItem.loadIconBitmap(context, new ResultCallback() {
                    @Override
                    public void onResult(Bitmap resultBitmap) {
                        if (holder.getLayoutPosition() == position) {
                            holder.image.setImageBitmap(resultBitmap);
                        }
                        loadingView.stop();
                    }
                });
                holder.label.setText(omoshirItem.getName());

            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A repeated tap is only logged; selectedGpuPosition is reset by the back
                    // button or by any list change.
                    if (selectedGpuPosition == position){
                        Logger.log(TAG, "1 double clicked at filter image."+selectedGpuPosition);

                    } else {
                        selectedGpuPosition = position;
                        if (listener != null) {
                            listener.onGpuFilterSelected(sourceType, entry);
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }


    /**
     * onPresetSelected comes from category 1, onFilterSelected from category 2 with
     * currentSubtype, onGpuFilterSelected from category 3, onItemSelected from category 6, and
     * onSourceChanged from the back button.
     */
    public interface FilterListener {
        void onItemSelected(int sourceType, Object item);

        void onGpuFilterSelected(int sourceType, FilterEntry filter);

        void onFilterSelected(int sourceType, int type, int index);

        void onPresetSelected(int sourceType, int index);

        void onSourceChanged(int lastSourceType);
    }
}
