/*
 * Exercises FilterListFragment hosted through PagesTestBase: showCategory(type, index) refills one
 * RecyclerView from different item sources, and taps reach the listener, which logs strings to
 * events and objects to picked. Shader groups (type 3) need setIconSource first, and their
 * thumbnails are rendered away from the main thread and then delivered on it, so helpers sleep and
 * idle until images appear. Tests cover item counts per group and tab, the order of listener
 * events, thumbnails that arrive late after rows are reused, and clearing the list with -1.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.me.hoavt.photo.beaufilterphoto.model.FilterEntry;
import com.me.hoavt.photo.beaufilterphoto.model.TextItem;
import com.me.hoavt.photo.lib_collage.svg.SVGItem;
import com.me.hoavt.photo.lib_omoshiroi.cache.BitmapRenderer;
import com.me.hoavt.photo.lib_omoshiroi.render.filter.GlFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import library.com.lib_filter.filter.gpu.FilterType;
import project.individual.hoavt_58.beautyphotoapp.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterListPagesTest extends PagesTestBase {
    /**
     * Item objects from onItemSelected and onGpuFilterSelected, in tap order, so tests read them
     * back by index.
     */
    private final List<Object> picked = new ArrayList<>();
    /**
     * 120 by 80 source photo; thumbnails are expected at 24 by 16, a fifth of each side.
     */
    private final Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);

    private FilterListFragment page() {
        // Repainted red on every call, so each test renders from a solid-colour photo.
        photo.eraseColor(Color.RED);
        // Every callback logs its arguments as one string; the expected event lists in the tests
        // are built from these formats.
        return host(new FilterListFragment().setListener(new FilterListFragment.FilterListener() {
            public void onItemSelected(int source, Object item) { events.add("item " + source); picked.add(item); }
            public void onGpuFilterSelected(int source, FilterEntry filter) { events.add("gpu " + source); picked.add(filter); }
            public void onFilterSelected(int source, int type, int index) { events.add("preset " + source + " " + type + " " + index); }
            public void onPresetSelected(int source, int index) { events.add("pattern " + source + " " + index); }
            public void onSourceChanged(int last) { events.add("back " + last); }
        }));
    }

    /**
     * The short sleep gives background render threads time to post their results, and idling the
     * main looper then delivers them; an interruption fails the test.
     */
    private static void idle() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, as the main thread does, for the tile's thumbnail to arrive. */
    private Bitmap thumbnail(View tile) {
        ImageView image = (ImageView) tile.findViewById(R.id.imageview);
        // Up to 500 rounds of at least 10 ms; if no drawable has arrived by then, the cast below
        // fails on null.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            idle();
        }
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void shaderGroupsShowTheirNamedThumbnailsAndFilterThePhoto() {
        FilterListFragment page = page();
        page.setIconSource(page.getActivity(), photo);
        RecyclerView list = list(page);
        // Item counts for shader groups 0 to 10, and the label expected on tile 0 of each group.
        int[] counts = {10, 10, 11, 10, 10, 10, 10, 10, 10, 10, 8};
        String[] first = {"None", "Rosy", "Blur", "Edge", "Kevin", "Sutro", "Past", "Vivid", "Sunrise", "Calm", "Pixar"};
        for (int g = 0; g < counts.length; g++) {
            page.showCategory(3, g);
            assertEquals(counts[g], list.getAdapter().getItemCount());
            // Tapping from the last tile down to tile 0 makes the final pick tile 0 of group 10,
            // labelled Pixar, which is the entry read back after the loop.
            for (int j = counts[g] - 1; j >= 0; j--) {
                View tile = tap(list, j);
                Bitmap icon = thumbnail(tile);
                assertEquals(24, icon.getWidth());
                assertEquals(16, icon.getHeight());
                if (j == 0) assertEquals(first[g], ((TextView) tile.findViewById(R.id.textview)).getText().toString());
            }
        }
        FilterEntry pixar = (FilterEntry) picked.get(picked.size() - 1);
        assertEquals(GlFilter.PIXAR, pixar.getFilterItem().getFilterType());

        final List<Bitmap> result = new ArrayList<>();
        // The renderer must call back on the main looper and return a bitmap at the photo's full
        // 120 by 80 size, not at thumbnail size.
        BitmapRenderer.render(page.getActivity(), photo, pixar.getFilterItem().getFilterType(), bitmap -> {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            result.add(bitmap);
        });
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            idle();
        }
        assertEquals(120, result.get(0).getWidth());
        assertEquals(80, result.get(0).getHeight());
    }

    @Test
    public void eachSourceFillsTheListAndReportsTaps() {
        FilterListFragment page = page();
        RecyclerView list = list(page);

        // Category 1 ignores its index and holds 13 items; tapping index 12 must log the first
        // event, "pattern 2 12".
        page.showCategory(1, -1);
        assertEquals(13, list.getAdapter().getItemCount());
        tap(list, 12);

        // The five preset tabs are loaded before category 2 can show them; tab t holds presets[t]
        // items, and tapping its last item logs "preset 2 t count-1".
        page.loadPresetItemsA(); page.loadPresetItemsB(); page.loadPresetItemsC(); page.loadPresetItemsD(); page.loadPresetItemsE();
        int[] presets = {10, 6, 10, 15, 10};
        for (int t = 0; t < presets.length; t++) {
            page.showCategory(2, t);
            assertEquals(presets[t], list.getAdapter().getItemCount());
            tap(list, presets[t] - 1);
        }

        page.setIconSource(page.getActivity(), photo);
        // All 22 shader groups fill with at least 7 tiles each. The loop ends on group 21, where
        // tile 1 is tapped twice, but the expected events hold a single gpu entry, so a repeat tap
        // is not reported again.
        for (int g = 0; g < 22; g++) {
            page.showCategory(3, g);
            assertTrue(list.getAdapter().getItemCount() >= 7);
        }
        assertNotNull(thumbnail(tap(list, 1)));
        tap(list, 1);
        assertEquals(FilterType.RETRO_A_VOL_1, ((FilterEntry) picked.get(0)).getGpuFilter().getFilterType());

        // Five collage sources load into tabs of 34, 34, 44, 44 and 70 items. Tapping item 3 of
        // each adds picked entries 1 to 5: two SVG items, the first with paths, then three text
        // items.
        page.loadShapeItems(); page.loadSimpleItems(); page.loadBoldFontItems(); page.loadRegularFontItems(); page.loadKanaItems();
        int[] collages = {34, 34, 44, 44, 70};
        for (int t = 0; t < collages.length; t++) {
            page.showCategory(6, t);
            assertEquals(collages[t], list.getAdapter().getItemCount());
            tap(list, 3);
        }
        assertTrue(((SVGItem) picked.get(1)).paths.size() > 0);
        assertTrue(picked.get(2) instanceof SVGItem);
        assertEquals("D", ((TextItem) picked.get(3)).getText());
        assertNotNull(((TextItem) picked.get(4)).getTypeface());
        assertEquals("え", ((TextItem) picked.get(5)).getText());

        // The back button logs the last source as the final event.
        page.getView().findViewById(R.id.btn_back).performClick();
        assertEquals(Arrays.asList("pattern 2 12", "preset 2 0 9", "preset 2 1 5", "preset 2 2 9", "preset 2 3 14", "preset 2 4 9",
                "gpu 2", "item 2", "item 2", "item 2", "item 2", "item 2", "back 2"), events);
    }

    /**
     * Returns the row's drawable so the test can compare identity, not content.
     */
    private static Object image(View row) {
        return ((ImageView) row.findViewById(R.id.imageview)).getDrawable();
    }

    @Test
    public void aThumbnailArrivingLateStaysOffARowBoundToAnotherFilter() {
        FilterListFragment page = page();
        page.setIconSource(page.getActivity(), photo);
        RecyclerView list = list(page);
        // Group 12 loads, every visible thumbnail is awaited, and the last row is not bound yet,
        // which shows the list is longer than the screen.
        page.showCategory(3, 12);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) thumbnail(list.getChildAt(i));
        int last = list.getAdapter().getItemCount() - 1;
        assertNull(list.findViewHolderForAdapterPosition(last));
        // scrolled, with no main-thread task run in between: the last rows start loading in
        // reused rows, then the first rows show their kept thumbnails again
        list.setItemViewCacheSize(0);
        // Scrolling one row width per step, as many times as there are rows, reaches the end and
        // then comes back.
        int step = list.getChildAt(0).getWidth();
        for (int i = 0; i < last; i++) list.scrollBy(step, 0);
        for (int i = 0; i < last; i++) list.scrollBy(-step, 0);
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) shown.add(image(list.getChildAt(i)));
        // After 20 rounds any late thumbnails have had time to land; each row must still show the
        // drawable it had, not one meant for the filter it was bound to before.
        for (int i = 0; i < 20; i++) idle();
        for (int i = 0; i < list.getChildCount(); i++) assertSame(shown.get(i), image(list.getChildAt(i)));
    }

    @Test
    public void filterGroupsWaitForTheirSourceAndMinusOneClears() {
        FilterListFragment page = page();
        RecyclerView list = list(page);
        // Asking for a shader group before any icon source is set leaves the 13 items of category
        // 1 in place.
        page.showCategory(1, -1);
        page.showCategory(3, 0);
        assertEquals(13, list.getAdapter().getItemCount());
        page.setIconSource(page.getActivity(), photo);
        // Index 22 is one past the last group, so the list keeps its 13 items.
        page.showCategory(3, 22);
        assertEquals(13, list.getAdapter().getItemCount());
        // Type -1 empties the list and is stored as the current type.
        page.showCategory(-1, -1);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(-1, page.getCurrentType());
    }
}
