/*
 * Hosts each small editor page and checks that taps reach its listener exactly once with the right
 * position. tapAll checks the item count, then taps from last to first, clearing events before
 * each tap and expecting one entry naming that index. Button pages are clicked directly, and
 * AdjustFragment's progress is checked through init, confirm, cancel and a later re-init. A second
 * test shows that repeat taps are not reported as fresh choices.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

import project.individual.hoavt_58.beautyphotoapp.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmallPagesTest extends PagesTestBase {

    private void tapAll(RecyclerView list, int count, String name) {
        assertEquals(name, count, list.getAdapter().getItemCount());
        for (int i = count - 1; i >= 0; i--) {
            // Clearing before each tap means one tap must produce exactly one event, neither zero
            // nor two.
            events.clear();
            tap(list, i);
            assertEquals(name, Arrays.asList(name + " " + i), events);
        }
    }

    @Test
    public void eachPageReportsTheTappedItem() {
        MenuFragment menu = host(new MenuFragment().setOnMenuItemListener((p, d) -> events.add("menu " + p + " " + d)));
        // The button at index i must report position i with false.
        int[] buttons = {R.id.btn_revert, R.id.btn_edit_lightcolor, R.id.btn_filter_color, R.id.btn_effect_background, R.id.btn_handle_image, R.id.btn_overlay};
        for (int i = 0; i < buttons.length; i++) {
            events.clear();
            menu.getView().findViewById(buttons[i]).performClick();
            assertEquals(Arrays.asList("menu " + i + " false"), events);
        }

        // Expected item counts: 13 adjustments, 5 transforms, 5 overlays, 22 filters, 5 collage
        // layouts and 16 crop ratios.
        tapAll(list(host(new AdjustmentFragment().setListener(p -> events.add("adjust " + p)))), 13, "adjust");
        tapAll(list(host(new TransformFragment().setOnTransformSelectedListener(p -> events.add("transform " + p)))), 5, "transform");
        tapAll(list(host(new OverlayFragment().setOnOverlaySelectedListener(p -> events.add("overlay " + p)))), 5, "overlay");
        tapAll(list(host(new FilterFragment().setOnFilterSelectedListener(p -> events.add("filter " + p)))), 22, "filter");
        tapAll(list(host(new CollageListFragment().setOnItemClickListener(p -> events.add("collage " + p)))), 5, "collage");
        tapAll(list(host(new CropRatioFragment().setListener((p, r) -> events.add("ratio " + p)))), 16, "ratio");

        events.clear();
        CollageOptionsFragment options = host(new CollageOptionsFragment().setOnCollageOptionListener(new CollageOptionsFragment.OnCollageOptionListener() {
            public void onPatternClick() { events.add("pattern"); }
            public void onColorClick() { events.add("color"); }
            public void onOpacityClick() { events.add("opacity"); }
        }));
        for (int id : new int[]{R.id.btn_option_bg_pattern, R.id.btn_option_bg_color, R.id.btn_option_bg_opacity}) {
            options.getView().findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("pattern", "color", "opacity"), events);

        events.clear();
        AdjustFragment adjust = host(new AdjustFragment().setListener(new AdjustFragment.OnAdjustListener() {
            public void onCancel(int mode) { events.add("cancel " + mode); }
            public void onProgressChanged(int mode, int progress) { events.add("progress " + mode + " " + progress); }
            public void onStopTrackingTouch(int mode, android.widget.SeekBar seekBar) { }
            public void onConfirm(int mode) { events.add("ok " + mode); }
        }));
        // initProgress logs progress 30 in mode 1, then OK and cancel each report the mode. After
        // setProgress(70), a second initProgress keeps 70, so init does not overwrite a value the
        // key already holds.
        adjust.setMode(AdjustFragment.MODE_1);
        adjust.initProgress("brightness", 30, 0, 100);
        adjust.getView().findViewById(R.id.btn_ok).performClick();
        adjust.getView().findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList("progress 1 30", "ok 1", "cancel 1"), events);
        assertEquals(30, adjust.getProgress("brightness"));
        adjust.setProgress("brightness", 70);
        adjust.initProgress("brightness", 30, 0, 100);
        assertEquals(70, adjust.getProgress("brightness"));
    }

    @Test
    public void repeatTapsAreNotReportedAsNewChoices() {
        MenuFragment menu = host(new MenuFragment().setOnMenuItemListener((p, d) -> events.add("menu " + p + " " + d)));
        View filter = menu.getView().findViewById(R.id.btn_filter_color);
        filter.performClick();
        filter.performClick();
        // A second click on the same menu button reports -1 with true instead of position 2 again.
        assertEquals(Arrays.asList("menu 2 false", "menu -1 true"), events);

        events.clear();
        RecyclerView ratios = list(host(new CropRatioFragment().setListener((p, r) -> events.add("ratio " + p + " " + r))));
        // Neither the tap on item 0 nor the repeated tap on 9 adds an event; only the first tap on
        // 9 is logged with its ratio.
        tap(ratios, 0);
        tap(ratios, 9);
        tap(ratios, 9);
        // 16f / 9 is float division, so the expected string matches the float the listener
        // receives.
        assertEquals(Arrays.asList("ratio 9 " + 16f / 9), events);
    }
}
