/*
 * Assembles the filter groups offered to the user and the asset paths for the overlay pickers.
 * Both group builders make eleven shader groups, named from SHADER_FILTER_NAMES and filled by
 * FilterGroupLoader, followed by eleven classic groups, named from CLASSIC_FILTER_NAMES and filled
 * by GpuFilterGroupLoader. getFilterItems builds the same names and icons with no entries. The
 * overlay methods only build numbered asset paths from the count constants.
 */
package com.me.hoavt.photo.beaufilterphoto.filters;

import android.content.Context;
import android.graphics.Bitmap;

import com.me.hoavt.photo.beaufilterphoto.model.FilterEntry;
import com.me.hoavt.photo.beaufilterphoto.model.FilterGroup;

import java.util.ArrayList;

import library.com.lib_filter.filter.gpu.BaseFilter;
import library.com.lib_filter.filter.gpu.GpuFilterGroupLoader;

public class FilterPresets {
    /**
     * Each array holds eleven names, one per group, indexed 0 to 10 by the loops below, so a
     * shorter array would throw ArrayIndexOutOfBoundsException.
     */
    public static  String[] CLASSIC_FILTER_NAMES = { "Classic", "Food", "Season", "Lomo", "Vintage", "B&W",  "Sweet", "Halo", "Fade", "Film", "Retro" };
    public static  String[] SHADER_FILTER_NAMES = { "X360", "Rosy", "Censor", "Shader", "Kevin",  "Sutro", "Past", "Vivid", "Sunrise", "Calm",  "Pixar" };
    /**
     * Set to ten, but the group loops run up to and including this value (0 to 10 and 1 to 11),
     * which yields eleven groups of each kind.
     */
    public final static int FILTER_COUNT = 10;               //滤镜图片个数
    public final static int FLARE_COUNT = 6;                  //光照图片个数
    public final static int TEXTURE_COUNT = 10;               //纹理图片个数
    public final static int SPLASH_COUNT = 15;                //粒子图片个数
    public final static int BLUR_COUNT = 10;                  //模糊图片个数

    /**
     * Returns 22 groups that carry only names and icon paths. Shader group i uses icon mode(i+1)
     * and classic group i uses mode i, so X360 and Classic both use mode1.png.
     */
    public static ArrayList<FilterGroup> getFilterItems() {
        ArrayList<FilterGroup> list=new ArrayList<>();

        for (int i = 0; i <= FILTER_COUNT; i++) {
            FilterGroup item=new FilterGroup();
            item.setName(
                    SHADER_FILTER_NAMES[i]);
            item.setIconPath("filter/image/mode" + (i + 1) + ".png");
            list.add(item);
        }
        for (int i = 1; i <= FILTER_COUNT+1; i++) {
            FilterGroup item=new FilterGroup();
            item.setName(
                    CLASSIC_FILTER_NAMES[i - 1]);
            item.setIconPath("filter/image/mode" + i + ".png");
            list.add(item);
        }
        return list;
    }

    /**
     * Returns the same 22 groups filled with entries. Each entry carries exactly one source:
     * shader entries hold a FilterItem with a null GPU filter, and classic entries hold the
     * reverse.
     */
    public static ArrayList<FilterGroup> loadFilterItems(Context context, Bitmap bitmap) {
        ArrayList<FilterGroup> list=new ArrayList<>();
        for (int i = 0; i <= FILTER_COUNT; i++) {
            ArrayList<FilterEntry> items=new ArrayList<>();
            // Indexes here are 0-based and match the GROUP_ ids, so group 0 gives ten entries,
            // group 2 gives eleven and group 10 gives eight.
            FilterGroupLoader loader = new FilterGroupLoader(context, i, bitmap);
            int count = loader.getCount();
            for (int j = 0; j < count; j++) {
                FilterEntry item=new FilterEntry();
                item.setFilterItem(loader.getItem(j));
                item.setGpuFilter((BaseFilter)null);
                items.add(item);
            }
            FilterGroup item1=new FilterGroup();
            item1.setItems(items);
            item1.setName(
                    SHADER_FILTER_NAMES[i]);
            item1.setIconPath("filter/image/mode" + (i + 1) + ".png");
            list.add(item1);
        }
        for (int i = 1; i <= FILTER_COUNT+1; i++) {
            ArrayList<FilterEntry> items=new ArrayList<>();
            // The loader receives the 1-based i while the name comes from i - 1, so i = 1 builds
            // the Classic group from loader index 1.
            GpuFilterGroupLoader loader = new GpuFilterGroupLoader(context, i, bitmap);
            int count = loader.getCount();
            for (int j = 0; j < count; j++) {
                FilterEntry item=new FilterEntry();
                item.setGpuFilter((BaseFilter)loader.getFilter(j));
                item.setFilterItem((FilterGroupLoader.FilterItem)null);
                items.add(item);
            }
            FilterGroup item1=new FilterGroup();
            item1.setItems(items);
            item1.setName(
                    CLASSIC_FILTER_NAMES[i - 1]);
            item1.setIconPath("filter/image/mode" + i + ".png");
            list.add(item1);
        }
        return list;
    }

    /**
     * Each path method returns a raw ArrayList of Strings numbered from 1 to its count, for
     * example f1.png to f6.png here.
     */
    public static ArrayList getFlareIconPaths() {
        ArrayList list = new ArrayList<>();
        for (int i = 1; i <= FLARE_COUNT; i++) {
            list.add("overlay/flares/flare_icon/f" + i + ".png");
        }
        return list;
    }
    public static ArrayList getTexturePaths() {
        ArrayList list = new ArrayList<>();
        for (int i = 1; i <= TEXTURE_COUNT; i++) {
            list.add("overlay/texture/vintage_" + i + ".jpg");
        }
        return list;
    }
    /**
     * Uses TEXTURE_COUNT, so it yields ten paths, overlay_1.jpg to overlay_10.jpg.
     */
    public static ArrayList getNoisePaths() {
        ArrayList list = new ArrayList<>();
        for (int i = 1; i <= TEXTURE_COUNT; i++) {
            list.add("overlay/noise/overlay_" + i + ".jpg");
        }
        return list;
    }
    public static ArrayList getSplashIconPaths() {
        ArrayList list = new ArrayList<>();
        for (int i = 1; i <= SPLASH_COUNT; i++) {
            list.add("overlay/splash/splash_icon/splash_" + i + ".png");
        }
        return list;
    }
    public static ArrayList getBlurIconPaths() {
        ArrayList list = new ArrayList<>();
        for (int i = 1; i <= BLUR_COUNT; i++) {
            list.add("overlay/blur/blur_icon/blur_" + i + ".png");
        }
        return list;
    }
}
