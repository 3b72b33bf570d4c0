/*
 * Builds the fixed list of shader filter presets for one of eleven groups and lets callers read
 * them by position. The constructor matches groupIndex against the GROUP_ constants, then fills
 * the list through createItem, which pairs each GlFilter constant with a short label and the
 * caller's source bitmap. Callers then use getCount and getItem. Each FilterItem later renders its
 * own preview by handing its bitmap and filter type to BitmapRenderer together with a callback.
 */
package com.me.hoavt.photo.beaufilterphoto.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.lib_omoshiroi.render.filter.GlFilter;
import com.me.hoavt.photo.lib_omoshiroi.cache.ResultCallback;
import com.me.hoavt.photo.lib_omoshiroi.util.DebugTrace;
import com.me.hoavt.photo.lib_omoshiroi.cache.BitmapRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * The group is fixed at construction, and no method adds, removes or reorders items afterwards, so
 * an index handed to a caller stays valid for the loader's whole life.
 */
public class FilterGroupLoader {
    /**
     * Group ids run from 0 to 10 with no gaps. The constructor's blocks appear in a different
     * order (0, 1, 7, 5, 8, 6, 4, 2, 9, 3, 10), which has no effect because at most one condition
     * can be true.
     */
    public final static int GROUP_0 = 0;   public final static int GROUP_1 = 1;
    public final static int GROUP_2 = 2;   public final static int GROUP_3 = 3;
    public final static int GROUP_4 = 4;   public final static int GROUP_5 = 5;
    public final static int GROUP_6 = 6;   public final static int GROUP_7 = 7;
    public final static int GROUP_8 = 8;   public final static int GROUP_9 = 9;
    public final static int GROUP_10 = 10;


    /**
     * Equals the number of ids above. FilterPresets loops over indexes 0 through 10 (up to and
     * including FILTER_COUNT), which lines up with these eleven groups.
     */
    public final static int GROUP_COUNT = 11;
    private Context context;
    /**
     * Starts empty and is filled once by the constructor. Items keep the order in which they are
     * added there, so index 0 of group 0 is the None entry.
     */
    private List<FilterItem> filterItems = new ArrayList<>();
    private int groupIndex;

    /**
     * A groupIndex outside 0 to 10 matches no block, which leaves the list empty so that getCount
     * returns 0. Every item of the group gets the same bitmap reference, and nothing here copies
     * or scales it, so later changes to that Bitmap show up in every item.
     */
    public FilterGroupLoader(Context context, int groupIndex, Bitmap bitmap) {
        this.context = context;
        this.groupIndex = groupIndex;
        // Only logs how many GlFilter constants exist; it does not affect which items are built.
        Logger.log("size1122","len="+GlFilter.values().length);
        // Group 0 holds ten items and starts with GlFilter.NONE, the unfiltered entry.
        if (groupIndex == GROUP_0) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.NONE, "None", bitmap));
            filterItems.add(createItem(GlFilter.BLUEORANGE_FILTER, "BlueO", bitmap));
            filterItems.add(createItem(GlFilter.INVERT_COLOR, "Invert", bitmap));
            filterItems.add(createItem(GlFilter.GREEN_HOUSE_FILTER, "House", bitmap));
            filterItems.add(createItem(GlFilter.COOL, "Cool", bitmap));
            filterItems.add(createItem(GlFilter.BRIGHTNESS_FILTER,"Bright", bitmap));
            filterItems.add(createItem(GlFilter.CRAYON,"Crayon", bitmap));
            filterItems.add(createItem(GlFilter.SKETCH, "Sketch", bitmap));
            filterItems.add(createItem(GlFilter.CROSSHATCH_FILTER,"Cross", bitmap));
            filterItems.add(createItem(GlFilter.MONEY_FILTER,"Money", bitmap));
        }
        if (groupIndex == GROUP_1) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.ROSY, "Rosy",bitmap));
            filterItems.add(createItem(GlFilter.BEAUTIFY_A, "BeauA",bitmap));
            filterItems.add(createItem(GlFilter.BEAUTIFY_FU_B,"BeauFuB", bitmap));
            filterItems.add(createItem(GlFilter.BEAUTIFY_FU_C,"BeauFuC", bitmap));
            filterItems.add(createItem(GlFilter.BEAUTIFY_FU_D, "BeauFuD", bitmap));
            filterItems.add(createItem(GlFilter.BEAUTIFY_FU_E, "BeauFuE", bitmap));
            filterItems.add(createItem(GlFilter.BEAUTIFY_FU_F, "BeauFuF", bitmap));
            filterItems.add(createItem(GlFilter.NATURE,"Nature", bitmap));
            filterItems.add(createItem(GlFilter.FRESH,"Fresh", bitmap));
            filterItems.add(createItem(GlFilter.GRASS,"Grass", bitmap));
        }
        if (groupIndex == GROUP_7) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.VIVID,"Vivid", bitmap));
            filterItems.add(createItem(GlFilter.CLEAN,"Clean", bitmap));
            filterItems.add(createItem(GlFilter.SWEETY, "Sweety",bitmap));
            filterItems.add(createItem(GlFilter.WALDEN,"Walden", bitmap));
            filterItems.add(createItem(GlFilter.LOLITA,"Lolita", bitmap));
            filterItems.add(createItem(GlFilter.BRANNAN, "Brannan",bitmap));
            filterItems.add(createItem(GlFilter.CRISP, "Crisp",bitmap));
            filterItems.add(createItem(GlFilter.VALENCIA,"Valencia", bitmap));
            filterItems.add(createItem(GlFilter.FUORIGIN,"Fuorigin", bitmap));
            filterItems.add(createItem(GlFilter.ANTIQUE, "Antique",bitmap));
        }
        if (groupIndex == GROUP_5) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.SUTRO, "Sutro",bitmap));
            filterItems.add(createItem(GlFilter.VIGNETTE_FILTER, "Vignette",bitmap));
            filterItems.add(createItem(GlFilter.REMINISCENCE_FILTER, "Scence",bitmap));
            filterItems.add(createItem(GlFilter.ROCOCO,"Rococo", bitmap));
            filterItems.add(createItem(GlFilter.AMARO,"Amaro", bitmap));
            filterItems.add(createItem(GlFilter.BROOKLYN, "Brooklyn",bitmap));
            filterItems.add(createItem(GlFilter.HUDSON, "Hudson",bitmap));
            filterItems.add(createItem(GlFilter.LOMO,"Lomo", bitmap));
            filterItems.add(createItem(GlFilter.RISE,"Rise", bitmap));
            filterItems.add(createItem(GlFilter.SIERRA, "Sierra",bitmap));
        }
        if (groupIndex == GROUP_8) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.SUNRISE,"Sunrise", bitmap));
            filterItems.add(createItem(GlFilter.SUNSET2,"Sunset2", bitmap));
            filterItems.add(createItem(GlFilter.SUNSET, "Sunset",bitmap));
            filterItems.add(createItem(GlFilter.SWEETS, "Sweets",bitmap));
            filterItems.add(createItem(GlFilter.TENDER,"Tender", bitmap));
            filterItems.add(createItem(GlFilter.VALENCIA2, "Valencia2",bitmap));
            filterItems.add(createItem(GlFilter.CORAL, "Coral",bitmap));
            filterItems.add(createItem(GlFilter.PINK, "Pink",bitmap));
            filterItems.add(createItem(GlFilter.EMERALD,"Emerald", bitmap));
            filterItems.add(createItem(GlFilter.EVERGREEN, "EGreen",bitmap));
        }
        if (groupIndex == GROUP_6) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.PAST_TIME_FILTER, "Past",bitmap));
            filterItems.add(createItem(GlFilter.BLACK_WHITE_FILTER, "BW",bitmap));
            filterItems.add(createItem(GlFilter.N1977, "N1977",bitmap));
            filterItems.add(createItem(GlFilter.MOON_LIGHT_FILTER,"Moon", bitmap));
            filterItems.add(createItem(GlFilter.PRINTING_FILTER, "Print",bitmap));
            filterItems.add(createItem(GlFilter.MULTIPLY_FILTER,"Muti", bitmap));
            filterItems.add(createItem(GlFilter.SHIFT_COLOR_FILTER, "Shift",bitmap));
            filterItems.add(createItem(GlFilter.GRAY_SCALE,"GrayScale", bitmap));
            filterItems.add(createItem(GlFilter.URBAN,"Urban", bitmap));
            filterItems.add(createItem(GlFilter.BEACH,"Beach", bitmap));
        }
        if (groupIndex == GROUP_4) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.KEVIN, "Kevin",bitmap));
            filterItems.add(createItem(GlFilter.TOY_FILTER, "Toy",bitmap));
            filterItems.add(createItem(GlFilter.BLACK_CAT,"BlackCat", bitmap));
            filterItems.add(createItem(GlFilter.EARLY_BIRD, "Ebird",bitmap));
            filterItems.add(createItem(GlFilter.HEFE,"Hefe", bitmap));
            filterItems.add(createItem(GlFilter.TOASTER, "Toaster",bitmap));
            filterItems.add(createItem(GlFilter.WARM, "Warm",bitmap));
            filterItems.add(createItem(GlFilter.XPROII,"Xproii", bitmap));
            filterItems.add(createItem(GlFilter.FILL_LIGHT_FILTER,"Light", bitmap));
            filterItems.add(createItem(GlFilter.MX_PRO_FILTER,"MxPro", bitmap));
        }
        // Group 2 is the only group with eleven items: getCount() returns 11 and getItem(10)
        // returns the Lego entry.
        if (groupIndex == GROUP_2) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.FAST_BLUR_FILTER,"Blur", bitmap));
            filterItems.add(createItem(GlFilter.POLYGONIZATION_FILTER, "Polygon",bitmap));
            filterItems.add(createItem(GlFilter.CRACKED_FILTER, "Crack",bitmap));
            filterItems.add(createItem(GlFilter.ASCII_ART_FILTER, "Ascii",bitmap));
            filterItems.add(createItem(GlFilter.LICHTENSTEINESQUE_FILTER,"Stein", bitmap));
            filterItems.add(createItem(GlFilter.REFRACTION_FILTER, "Refract",bitmap));
            filterItems.add(createItem(GlFilter.TRIANGLES_MOSAIC_FILTER,"Mosaic", bitmap));
            filterItems.add(createItem(GlFilter.NOISE_WARP_FILTER,"Warp", bitmap));
            filterItems.add(createItem(GlFilter.MAPPING_FILTER,"Map", bitmap));
            filterItems.add(createItem(GlFilter.TILE_MOSAIC_FILTER,"Tile", bitmap));
            filterItems.add(createItem(GlFilter.LEGOFIED_FILTER,"Lego", bitmap));
        }
        if (groupIndex == GROUP_9) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.CALM, "Calm",bitmap));
            filterItems.add(createItem(GlFilter.INKWELL,"Inkwell", bitmap));
            filterItems.add(createItem(GlFilter.FREUD,"Freud", bitmap));
            filterItems.add(createItem(GlFilter.HEALTHY, "Healthy",bitmap));
            filterItems.add(createItem(GlFilter.VINTAGE,"Vintage", bitmap));
            filterItems.add(createItem(GlFilter.SAKURA,"Sakura", bitmap));
            filterItems.add(createItem(GlFilter.MX_LOMO_FILTER, "MXLomo",bitmap));
            // GlFilter.BEACH with the same label also appears in group 6. Each loader creates its
            // own FilterItem, so the two entries are separate objects.
            filterItems.add(createItem(GlFilter.BEACH,"Beach", bitmap));
            filterItems.add(createItem(GlFilter.NASHVILLE, "Ville",bitmap));
            filterItems.add(createItem(GlFilter.NOSTALGIA,"Nostal", bitmap));
        }
        if (groupIndex == GROUP_3) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.EDGE_DETECTION_FILTER,"Edge", bitmap));
            filterItems.add(createItem(GlFilter.PIXELIZE_FILTER,"Pixel", bitmap));
            filterItems.add(createItem(GlFilter.EM_INTERFERENCE_FILTER,"Ference", bitmap));
            filterItems.add(createItem(GlFilter.CHROMATIC_ABERRATION_FILTER,"Chrom", bitmap));
            filterItems.add(createItem(GlFilter.BASICDEFORM_FILTER,"Deform", bitmap));
            filterItems.add(createItem(GlFilter.CONTRAST_FILTER, "Contrast",bitmap));
            filterItems.add(createItem(GlFilter.BRA_SIZE_TEST_LEFT,"BraLeft", bitmap));
            filterItems.add(createItem(GlFilter.BRA_SIZE_TEST_RIGHT, "BraRight",bitmap));
            filterItems.add(createItem(GlFilter.SPHERE_REFLECTOR,"Sphere", bitmap));
            filterItems.add(createItem(GlFilter.MX_FACE_BEAUTY_FILTER,"MxFace", bitmap));
        }
        // Group 10 has eight items, so valid getItem indexes here are 0 to 7.
        if (groupIndex == GROUP_10) {
            filterItems.clear();
            filterItems.add(createItem(GlFilter.PIXAR, "Pixar",bitmap));
            filterItems.add(createItem(GlFilter.FAIRY_TALE, "Fairy",bitmap));
            filterItems.add(createItem(GlFilter.LATTE, "Latte",bitmap));
            filterItems.add(createItem(GlFilter.ROMANCE, "Romance",bitmap));
            filterItems.add(createItem(GlFilter.SKIN_WHITEN, "Whiten",bitmap));
            filterItems.add(createItem(GlFilter.WHITE_CAT,"WhiteCat", bitmap));
            filterItems.add(createItem(GlFilter.WALDEN2, "Walden2",bitmap));
            filterItems.add(createItem(GlFilter.SUNNY_FILTER,"Sunny", bitmap));
        }
    }

    /**
     * Builds one entry through the setters. The label is free display text that is not derived
     * from the enum name, so MOON_LIGHT_FILTER becomes Moon.
     */
    private FilterItem createItem(GlFilter filterType, String name, Bitmap bitmap) {
        FilterItem item=new FilterItem();
        item.setFilterType(filterType);
        item.setName(name);
        item.setBitmap(bitmap);
        return item;
    }

    /**
     * Size of the chosen group: 10 for most groups, 11 for group 2, 8 for group 10 and 0 for an
     * unknown index.
     */
    public int getCount() {
        return filterItems.size();
    }

    /**
     * Reads straight from the backing ArrayList, so an index below 0, or at or above getCount(),
     * throws IndexOutOfBoundsException. No bounds check or fallback is done here.
     */
    public FilterItem getItem(int index) {
        return filterItems.get(index);
    }

    /**
     * A non-static inner class, so each item keeps a reference to the loader that built it and can
     * only be constructed through a loader instance. Fields start as null and are filled by
     * setters; createItem sets all three.
     */
    public class FilterItem {
        private String name;
        private GlFilter filterType;
        private Bitmap bitmap;

        public FilterItem() {
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public String getName() {
            return name;
        }

        /**
         * Stores the reference as given, without copying.
         */
        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public GlFilter getFilterType() {
            return filterType;
        }

        public void setFilterType(GlFilter filterType) {
            this.filterType = filterType;
        }

        /**
         * Requires filterType to be set, because the log line calls filterType.name(), which
         * throws NullPointerException on null. The method returns nothing: whatever BitmapRenderer
         * produces from the stored bitmap and filter type reaches the caller only through the
         * listener passed in.
         */
        public void loadIconBitmap(Context context, ResultCallback listener) {
            Logger.log(DebugTrace.TAG, "getAsyncIconBitmap: " +
                    "filterType=" + filterType.name() + "_src=" + bitmap +
                    "_wbAsyncPostIconListener=" + listener);
            BitmapRenderer.render(context, bitmap, filterType, listener);
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
