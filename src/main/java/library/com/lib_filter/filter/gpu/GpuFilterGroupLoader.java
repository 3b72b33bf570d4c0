/*
 * Turns a 1-based group number into its row of preset types and hands out one FilterTask per
 * preset. Each task carries the context, the preset's enum name, its type, and the group's shared
 * thumbnail as the source image. The constructor picks the row once; callers then loop getFilter
 * from 0 to getCount() - 1.
 */
package library.com.lib_filter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import static library.com.lib_filter.filter.gpu.FilterType.*;

/**
 * The preset filters of one group, 1 to 11: Classic, Food, Season, Lomo, Vintage, B&W, Sweet,
 * Halo, Fade, Film and Retro, each from its family in FilterType.
 */
public class GpuFilterGroupLoader {
    /**
     * Eleven rows, one per group. Each row holds ten presets except the eighth (halo), which holds
     * seven. Row lengths differ, so callers must bound indexes with getCount rather than assume
     * ten.
     */
    static final FilterType[][] GROUPS = {
            {AMARO, MAYFAIR, RISE, HUDSON, VALENCIA, SIERRA, TOASTER, BRANNAN, WALDEN, HEFE},
            {FOOD_ADJUST_TONE_COOL_SHADOWS, FOOD_BRIGHTEN_MIDTONES, FOOD_CALI, FOOD_CONTRAST_HIGH_KEY,
                    FOOD_DETAILS_PAINT_IN_SATURATION, FOOD_FIRST_CLASS, FOOD_GEMMA, FOOD_ICE, FOOD_LUCIANA, FOOD_ORTON},
            {SEASON_SPRING_GLORIOUS_BABY, SEASON_SPRING_BLOSSOM, SEASON_SPRING_LIGHT, SEASON_SUMMER_CLASSIC,
                    SEASON_SUMMER_INDIAN, SEASON_SUMMER_DAY, SEASON_AUTUMN_DAWOOD_HAMADA, SEASON_AUTUMN_GENTLE,
                    SEASON_AUTUMN_PREMIUM, SEASON_WINTER_ICED},
            {LOMO1, LOMO2, LOMO3, LOMO4, LOMO5, LOMO6, LOMO7, LOMO8, LOMO9, LOMO10},
            {OLD_T7AM, OLD_Y1974, OLD_ABSINTH, OLD_BUENOS_AIRES, OLD_DENIM, OLD_ROYAL_BLUE, OLD_SMOKY,
                    OLD_TOASTER, OLD_OLDPHOTO, OLD_OLDMOVIE},
            {INKWELL, BWRetro, OLD_BK1, OLD_BK2, OLD_BK3, OLD_BK4, OLD_BK5, OLD_BK6, OLD_BK7, OLD_BK8},
            {SWEET_PREMIUM, SWEET_ACTION, SWEET_CERULEAN_BLUE, SWEET_DEEP_PURPLE, SWEET_HAZY_TEAL,
                    SWEET_LAVENDER_HAZE, SWEET_MAGENTA, SWEET_MORNING_GLOW, SWEET_PRIMUEM, SWEET_ROMANCE},
            {HALO1, HALO2, HALO3, HALO4, HALO5, HALO6, HALO7},
            {FADE_BEAUTIFULLY, FADE_COOL_HAZE, FADE_DARK_DESATURATE, FADE_DIFFUSED_MATTE, FADE_EVERYDAY,
                    FADE_LIME, FADE_LUCID, FADE_MIST, FADE_RETRO, FADE_WHITE_WASH},
            {FILM_A4, FILM_A5, FILM_A6, FILM_ADEN, FILM_B1, FILM_B5, FILM_CREMA, FILM_HB1, FILM_LUDWIG, FILM_M5},
            {RETRO_PS, RETRO_A_VOL_1, RETRO_A_VOL_2, RETRO_A_VOL_3, RETRO_A_VOL_4, RETRO_A_VOL_12,
                    RETRO_A_VOL_20, RETRO_A_VOL_22, RETRO_AMBITIOUS, RETRO_BRISK}};

    /**
     * Passed on to every task, which needs it to reach resources.
     */
    private final Context context;
    private final FilterType[] types;
    /**
     * The same Bitmap reference is set as the source of every task this loader builds.
     */
    private final Bitmap thumbnail;

    public GpuFilterGroupLoader(Context context, int group, Bitmap thumbnail) {
        this.context = context;
        // group is 1-based: group 1 reads GROUPS[0]. A group of 0, or above 11, throws
        // ArrayIndexOutOfBoundsException here, before any field after it is set.
        this.types = GROUPS[group - 1];
        this.thumbnail = thumbnail;
    }

    public int getCount() {
        // Ten for most groups, seven for group 8.
        return types.length;
    }

    /**
     * Builds a new task on every call, so calling twice with one index gives two separate tasks.
     * An index outside 0..getCount()-1 throws ArrayIndexOutOfBoundsException.
     */
    public FilterTask getFilter(int index) {
        FilterTask task = new FilterTask();
        task.setContext(context);
        // The enum constant's name serves as the label; group 1, index 0 gives "AMARO".
        task.setName(types[index].name());
        task.setFilterType(types[index]);
        task.setSrcBitmap(thumbnail);
        return task;
    }
}
