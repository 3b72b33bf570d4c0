/*
 * Tests the editor's tools, each driven from its menu button through its lists, sliders and OK or
 * Cancel. Three shadows stand over the editor's render entry points: each records in handed the
 * filter, GL filter or filter type it receives, then calls the real method through
 * Shadow.directlyOn, so a test can check what the editor asked for and still see the rendered
 * result. BitmapFilter textures are copied into texture at hand-off. handed is static and shared
 * by all tests, so @Before clears it before opening the photo, and the adjust loop clears it after
 * each item. Render work posted from worker threads is awaited by polling with main looper idles.
 */
package com.me.hoavt.photo.beaufilterphoto.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.me.hoavt.photo.beaufilterphoto.util.BitmapUtils;
import com.me.hoavt.photo.lib_omoshiroi.cache.BitmapRenderer;
import com.me.hoavt.photo.lib_omoshiroi.cache.ResultCallback;
import com.me.hoavt.photo.lib_collage.OverlayCollageView;
import com.me.hoavt.photo.lib_omoshiroi.render.filter.GlFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;


import library.com.lib_filter.filter.blur.BlurShapeView;
import library.com.lib_filter.filter.callback.BitmapCallback;
import library.com.lib_filter.filter.gpu.BaseFilter;
import library.com.lib_filter.filter.gpu.BitmapFilterTask;
import library.com.lib_filter.filter.gpu.FilterRunner;
import library.com.lib_filter.filter.gpu.FilterSource;
import library.com.lib_filter.filter.gpu.FilterType;
import library.com.lib_filter.filter.gpu.GPUImageView;
import library.com.lib_filter.filter.gpu.adjust.*;
import library.com.lib_filter.filter.gpu.effect.VignetteFilter;
import library.com.lib_filter.filter.gpu.filter.BitmapFilter;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;
import library.com.lib_filter.filter.splash.SplashShapeView;
import project.individual.hoavt_58.beautyphotoapp.R;

import static org.junit.Assert.*;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.getField;

/** The editor's tools, each driven from its menu as a person's taps drive it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {EditorToolsTest.Task.class, EditorToolsTest.Renderer.class, EditorToolsTest.Runner.class})
public class EditorToolsTest extends EditorDriver {
    /** The filter the editor last handed to a renderer below, and the texture it blends, as handed. */
    static Object handed;
    // A copy made at hand-off, so the comparison sees the texture's pixels as they were handed.
    static Bitmap texture;

    /** Each renderer notes the filter it is handed, then runs as written. */
    @Implements(BitmapFilterTask.class)
    public static class Task extends ShadowPausedAsyncTask<String, Void, Bitmap> {
        @Implementation
        protected static void startFilter(Bitmap b, GPUFilter f, BitmapCallback c) {
            // Recorded before rendering, so handed is set even if the real render fails.
            handed = f;
            // Only a BitmapFilter carries a texture; other filters leave texture unchanged.
            if (f instanceof BitmapFilter) texture = ((BitmapFilter) f).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
            // directlyOn skips this shadow and runs the real startFilter with the same arguments.
            Shadow.directlyOn(BitmapFilterTask.class, "startFilter", from(Bitmap.class, b), from(GPUFilter.class, f), from(BitmapCallback.class, c));
        }
    }

    @Implements(BitmapRenderer.class)
    public static class Renderer {
        @Implementation
        protected static void render(Context x, Bitmap b, GlFilter f, ResultCallback c) {
            // The GlFilter is recorded as is, so tests compare it by identity with GlFilter
            // constants.
            handed = f;
            Shadow.directlyOn(BitmapRenderer.class, "render", from(Context.class, x), from(Bitmap.class, b), from(GlFilter.class, f), from(ResultCallback.class, c));
        }
    }

    @Implements(FilterRunner.class)
    public static class Runner {
        @Implementation
        protected static void process(Context x, Bitmap b, FilterSource f, FilterSource f3, FilterSource f4, BitmapCallback c) {
            // Records the filter type rather than the source, so a test compares it with
            // FilterType constants; a source that is not a BaseFilter throws ClassCastException
            // here.
            handed = ((BaseFilter) f).getFilterType();
            Shadow.directlyOn(FilterRunner.class, "process", from(Context.class, x), from(Bitmap.class, b),
                    from(FilterSource.class, f), from(FilterSource.class, f3), from(FilterSource.class, f4), from(BitmapCallback.class, c));
        }
    }

    @Before
    public void openTheEditor() throws Exception {
        // JUnit makes a new instance per test, but this static keeps its value across tests.
        handed = null;
        open(photo());
    }

    GPUImageView gpu() {
        return (GPUImageView) view(R.id.gpu_imageview);
    }

    @Test
    public void eachAdjustToolSetsItsFilterFromTheSliderCancelRestoresItAndOkRendersThroughIt() throws Exception {
        // Parallel arrays: item i's expected filter class and the float field its slider sets; two
        // tools share HighlightShadowFilter and two share WhiteBalanceFilter, told apart by the
        // field.
        Class<?>[] filters = {BrightnessFilter.class, ContrastFilter.class, SaturationFilter.class, ExposureFilter.class,
                HighlightShadowFilter.class, HighlightShadowFilter.class, RGBFilter.class, WhiteBalanceFilter.class,
                VignetteFilter.class, SharpenFilter.class, WhiteBalanceFilter.class, HueFilter.class, GammaFilter.class};
        String[] fields = {"brightness", "contrast", "saturation", "exposure", "highlights", "shadows", "red",
                "temperature", "vignetteStart", "sharpness", "tint", "hue", "gamma"};
        tap(view(R.id.btn_edit_lightcolor));
        assertEquals(View.VISIBLE, gpu().getVisibility());
        // The list must hold exactly the 13 tools the arrays describe.
        assertEquals(13, list().getAdapter().getItemCount());
        for (int i = 0; i < 13; i++) {
            // Kept to check by identity that Cancel leaves the shown bitmap untouched.
            Bitmap photo = shown();
            tapItem(i);
            GPUFilter filter = gpu().getFilter();
            assertEquals(filters[i], filter.getClass());
            // Each tool opens at the middle of the slider, which gives the neutral value read
            // next.
            assertEquals(50, seekBar().getProgress());
            // Reads the field reflectively; the generic return is unboxed to float.
            float neutral = getField(filter, fields[i]);
            slide(80);
            assertEquals(80, seekBar().getProgress());
            float slid = getField(filter, fields[i]);
            // A delta of 0 demands that moving to 80 changes the field at all.
            assertNotEquals(fields[i], neutral, slid, 0);
            accept(false);
            assertEquals(fields[i], neutral, (float) getField(filter, fields[i]), 0);
            assertSame(photo, shown());
            // Cancel restores the neutral value without rendering, so no shadow was reached.
            assertNull(handed);

            tapItem(i);
            slide(80);
            accept(true);
            // OK renders through the very filter instance the slider set, with the slid value.
            assertSame(filter, handed);
            assertEquals(fields[i], slid, (float) getField(filter, fields[i]), 0);
            assertNotSame(photo, shown());
            // Cleared so the next item's Cancel check sees only what that item does.
            handed = null;
        }
    }

    @Test
    public void aSecondAdjustmentStartsFromTheFirst() throws Exception {
        tap(view(R.id.btn_edit_lightcolor));
        tapItem(0);
        slide(80);
        accept(true);
        Bitmap bright = shown();
        // After OK the GPU view holds a bitmap of the shown photo's width.
        assertEquals(gpu().getCurrentBitmap().getWidth(), bright.getWidth());
        tapItem(1);
        // The next tool opens on the brightened result, not on the loaded photo.
        assertTrue(bright.sameAs(gpu().getCurrentBitmap()));
        slide(30);
        accept(true);
        assertNotSame(bright, shown());
    }

    /** Idles the main thread until the condition holds, as worker threads post their results. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep and an idle, about five seconds, then fails if the
        // condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    Bitmap thumbnail(int position) throws InterruptedException {
        ImageView image = (ImageView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageview);
        // Thumbnails render off the main thread, so the image has no drawable until the result is
        // posted and idled.
        await(() -> image.getDrawable() != null);
        return BitmapUtils.getBitmap(image);
    }

    @Test
    public void aShaderFilterFromItsGroupFiltersThePhotoAndBackReturnsToTheGroups() throws Exception {
        Bitmap photo = shown();
        tap(view(R.id.btn_filter_color));
        // The top level lists 22 groups; group 1 opens a list of 10 filters.
        assertEquals(22, list().getAdapter().getItemCount());
        tapItem(1);
        assertEquals(10, list().getAdapter().getItemCount());
        assertNotNull(thumbnail(2));
        tapItem(2);
        // Item 2 of group 1 goes through the GL renderer with this filter constant.
        assertSame(GlFilter.BEAUTIFY_FU_B, handed);
        // The render finishes on another thread, so the test waits until the shown bitmap is
        // replaced.
        await(() -> shown() != photo);
        assertEquals(gpu().getCurrentBitmap().getWidth(), shown().getWidth());
        // The page's own back button returns to the 22 groups.
        tap(page(R.id.second_fragment_container, R.id.btn_back));
        assertEquals(22, list().getAdapter().getItemCount());
    }

    @Test
    public void aClassicFilterFromTheLastGroupsFiltersThePhoto() throws Exception {
        Bitmap photo = shown();
        tap(view(R.id.btn_filter_color));
        // Group 11's filters go through FilterRunner, so handed holds a FilterType.
        tapItem(11);
        assertNotNull(thumbnail(1));
        tapItem(1);
        assertSame(FilterType.MAYFAIR, handed);
        await(() -> shown() != photo);
        assertEquals(gpu().getCurrentBitmap().getHeight(), shown().getHeight());
    }

    float mix() {
        // The blend amount the GPU view's current filter holds.
        return getField(gpu().getFilter(), "mix");
    }

    @Test
    public void dustBlendsItsTextureTheSliderMixesOkBakesAndEachOptionKeepsItsValue() throws Exception {
        Bitmap photo = shown();
        tap(view(R.id.btn_effect_background));
        tapItem(0);
        // Item 0 of the effects list opens the 10 dust textures.
        assertEquals(10, list().getAdapter().getItemCount());
        tapItem(3);
        Bitmap vintage4 = BitmapFactory.decodeStream(editor.getAssets().open("overlay/texture/vintage_4.jpg"));
        // sameAs also compares configs, so the filter's texture is copied to the asset's config
        // first.
        assertTrue(vintage4.sameAs(((BitmapFilter) gpu().getFilter()).getBitmap().copy(vintage4.getConfig(), false)));
        // Dust opens at 100, full mix; 40 should give a mix of 0.4.
        assertEquals(100, seekBar().getProgress());
        slide(40);
        assertEquals(0.4f, mix(), 0.01f);
        accept(true);
        // The filter handed to the renderer carries the slid mix, and its texture is the chosen
        // asset.
        assertEquals(0.4f, (float) getField(handed, "mix"), 0.01f);
        assertTrue(vintage4.sameAs(texture.copy(vintage4.getConfig(), false)));
        assertNotSame(photo, shown());
        assertEquals(photo.getWidth(), shown().getWidth());

        // After OK the effects list shows again; item 2 is another option whose slider also opens
        // at 100.
        tapItem(2);
        assertEquals(100, seekBar().getProgress());
        slide(70);
        accept(false);
        tapItem(0);
        // The dust option reopens at its accepted 40 and mix 0.4.
        assertEquals(40, seekBar().getProgress());
        assertEquals(0.4f, mix(), 0.01f);
        accept(false);
        tapItem(2);
        // The other option keeps its 70 though that change was cancelled, so each option holds its
        // own slider value.
        assertEquals(70, seekBar().getProgress());
    }

    /** The sum of the alpha of a view's pixels as it draws itself. */
    static long alpha(Bitmap b) {
        long sum = 0;
        // Unsigned shift by 24 gives each pixel's alpha from 0 to 255.
        for (int y = 0; y < b.getHeight(); y++) for (int x = 0; x < b.getWidth(); x++) sum += b.getPixel(x, y) >>> 24;
        return sum;
    }

    static Bitmap drawn(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Draws just this view at its own size, as laid out in the editor.
        v.draw(new Canvas(b));
        return b;
    }

    @Test
    public void lightLeakFlaresShowFollowTouchFadeWithTheSliderAndOkDrawsThem() throws Exception {
        Bitmap photo = shown();
        tap(view(R.id.btn_effect_background));
        tapItem(1);
        assertEquals(6, list().getAdapter().getItemCount());
        tapItem(2);
        View flares = view(R.id.flare_overlay);
        // Item 2 loads from the flares_3 folder, the folder number being the position plus one.
        assertEquals("overlay/flares/flares_3/", getField(getField(flares, "loader"), "folder"));
        assertEquals(View.VISIBLE, flares.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.flare_image).getVisibility());
        // The overlay matches the photo's width, so its pixels line up with the photo's below.
        assertEquals(photo.getWidth(), flares.getWidth());
        Bitmap first = drawn(flares);
        long full = alpha(first);
        assertTrue(full > 0);
        touch(flares, MotionEvent.ACTION_DOWN, 20, 20);
        touch(flares, MotionEvent.ACTION_MOVE, flares.getWidth() - 20, flares.getHeight() - 10);
        // Dragging across the overlay moves the flares, so the drawing changes.
        assertFalse(first.sameAs(drawn(flares)));
        slide(30);
        Bitmap faded = drawn(flares);
        // Slider 30 should leave about 30% of the full alpha; for full = 1,000,000, the sum must
        // lie between 200,000 and 400,000.
        assertEquals(full * 0.3, alpha(faded), full * 0.1);
        accept(true);
        Bitmap flared = shown();
        // Every second pixel in each direction; the overlay drawing and the photo share
        // coordinates because the widths matched above.
        for (int y = 0; y < photo.getHeight(); y += 2) {
            for (int x = 0; x < photo.getWidth(); x += 2) {
                int a = faded.getPixel(x, y) >>> 24;
                // Where the overlay is clear the baked photo is unchanged, and where its alpha
                // exceeds 64 the pixel changed; alphas from 1 to 64 are not checked, since a faint
                // blend can leave a pixel equal.
                if (a == 0 || a > 64) assertEquals(a == 0, photo.getPixel(x, y) == flared.getPixel(x, y));
            }
        }
    }

    /** The first view of that class in the tree. */
    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, parent before children; null when no view in the tree matches.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static boolean grey(int c) {
        // Equal red, green and blue is how the splash's greyed area is recognised.
        return Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c);
    }

    @Test
    public void splashKeepsTheColourInsideItsShapeAndGreysTheRestAndASecondStartsFromIt() throws Exception {
        Bitmap photo = shown();
        tap(view(R.id.btn_effect_background));
        tapItem(3);
        // The splash list holds 15 shapes; item 4 is the one checked below.
        assertEquals(15, list().getAdapter().getItemCount());
        tapItem(4);
        assertEquals(View.VISIBLE, find(view(R.id.layout_image_container), SplashShapeView.class).getVisibility());
        // The final image hides while the shape view is being edited, and returns after OK.
        assertEquals(View.GONE, view(R.id.final_imageview).getVisibility());
        accept(true);
        Bitmap splash = shown();
        assertEquals(View.VISIBLE, view(R.id.final_imageview).getVisibility());
        int w = splash.getWidth(), h = splash.getHeight();
        // Points 8 pixels either side of the centre lie inside the shape, so they keep the photo's
        // exact colour.
        assertEquals(photo.getPixel(w / 2 - 8, h / 2 - 8), splash.getPixel(w / 2 - 8, h / 2 - 8));
        assertEquals(photo.getPixel(w / 2 + 8, h / 2 + 8), splash.getPixel(w / 2 + 8, h / 2 + 8));
        // Pixels near opposite corners lie outside the shape and are grey.
        assertTrue(grey(splash.getPixel(5, 5)));
        assertTrue(grey(splash.getPixel(w - 5, h - 5)));
        // The triangle, not the first shape (a circle): grey beside its upper left side.
        assertTrue(grey(splash.getPixel(w / 2 - 37, h / 2 - 18)));

        // A second splash starts from the first: its shape, moved right, keeps that grey.
        tapItem(3);
        View view = find(view(R.id.layout_image_container), SplashShapeView.class);
        touch(view, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        // A drag from the centre to three quarters of the width moves the shape right.
        touch(view, MotionEvent.ACTION_MOVE, w * 3 / 4f, h / 2f);
        accept(true);
        // The pixel equals the first splash's result there, so the second splash worked on it.
        assertEquals(splash.getPixel(w * 3 / 4, h / 2 + 8), shown().getPixel(w * 3 / 4, h / 2 + 8));
    }

    @Test
    public void blurShowsTheBlurredPhotoWithASharpShapeThatTouchMoves() throws Exception {
        Bitmap photo = shown();
        tap(view(R.id.btn_effect_background));
        tapItem(4);
        // The blur list holds 10 shapes; item 4 is used.
        assertEquals(10, list().getAdapter().getItemCount());
        tapItem(4);
        View blur = find(view(R.id.layout_image_container), BlurShapeView.class);
        assertEquals(View.VISIBLE, blur.getVisibility());
        int w = photo.getWidth(), h = photo.getHeight();
        // The drag moves the shape from the centre by a quarter of the width.
        touch(blur, MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
        touch(blur, MotionEvent.ACTION_MOVE, w / 2f + w / 4f, h / 2f);
        touch(blur, MotionEvent.ACTION_UP, w / 2f + w / 4f, h / 2f);
        accept(true);
        Bitmap blurred = shown();
        // The shape now stands over the right half: sharp at the edge of two colours there, blurred on the left.
        assertEquals(photo.getPixel(w * 3 / 4, h / 2 - 2), blurred.getPixel(w * 3 / 4, h / 2 - 2));
        // Pixels 2 above and 2 below the mid line straddle a colour edge yet stay exact, so no
        // blur reached them.
        assertEquals(photo.getPixel(w * 3 / 4, h / 2 + 2), blurred.getPixel(w * 3 / 4, h / 2 + 2));
        // The triangle, not the first shape (a circle): sharp in its lower right corner.
        assertEquals(photo.getPixel(w * 3 / 4 + 43, h / 2 + 41), blurred.getPixel(w * 3 / 4 + 43, h / 2 + 41));
        // On the left quarter the same edge is blurred, so the pixel differs.
        assertNotEquals(photo.getPixel(w / 4, h / 2 - 2), blurred.getPixel(w / 4, h / 2 - 2));
        // Near the shape's old place, now outside it, the photo is blurred too.
        assertNotEquals(photo.getPixel(w / 2 - 2, h / 2 - 20), blurred.getPixel(w / 2 - 2, h / 2 - 20));
    }

    /** Menu collage, a set, then an item of it. */
    void collage(int set, int item, int count) {
        tapItem(set);
        // The chosen set's item count is checked before tapping its item.
        assertEquals(count, list().getAdapter().getItemCount());
        tapItem(item);
    }

    @Test
    public void aShapeCollageShowsThePhotoInsideTheSliderScalesItAndASecondCollageWorks() throws Exception {
        tap(view(R.id.btn_overlay));
        // The collage view shows as soon as the menu opens, over a list of 5 sets.
        assertEquals(View.VISIBLE, view(R.id.overlay_imageview).getVisibility());
        assertEquals(5, list().getAdapter().getItemCount());
        collage(0, 0, 34);
        slide(50);
        accept(true);
        // The heart, scaled to three quarters: the photo inside, half white outside.
        Bitmap heart = shown();
        // The collage bitmap is square whatever the photo's shape.
        assertEquals(heart.getWidth(), heart.getHeight());
        assertEquals(Color.RED, heart.getPixel(100, 130));
        // Half white over red: red stays 255, green and blue go from 0 to about 128.
        assertColor(Color.rgb(255, 128, 128), heart.getPixel(30, 100), 2);
        assertColor(Color.rgb(255, 128, 128), heart.getPixel(5, 5), 2);
        // the view, its shape cleared, exports the bare photo
        assertEquals(Color.RED, ((OverlayCollageView) view(R.id.overlay_imageview)).getCollagedBitmap().getPixel(5, 5));

        // Set 1, item 0 gives the circle, which covers (30, 100), where the heart left half white.
        collage(1, 0, 34);
        accept(true);
        Bitmap circle = shown();
        assertNotSame(heart, circle);
        assertEquals(Color.RED, circle.getPixel(30, 100));
        assertColor(Color.rgb(255, 128, 128), circle.getPixel(5, 5), 2);
    }

    @Test
    public void aLetterCollageShowsThePhotoInsideTheLetter() throws Exception {
        tap(view(R.id.btn_overlay));
        // Set 2 holds 44 letters; item 11 is the one checked.
        collage(2, 11, 44);
        accept(true);
        // The bold L: the photo in its stem and foot, half white beside them.
        Bitmap l = shown();
        assertEquals(Color.RED, l.getPixel(130, 100));
        assertColor(Color.rgb(255, 128, 128), l.getPixel(60, 100), 2);
        assertEquals(Color.YELLOW, l.getPixel(200, 255));
        // Half white over yellow leaves red and green at 255 and lifts blue to about 128.
        assertColor(Color.rgb(255, 255, 128), l.getPixel(200, 200), 2);
    }

    @Test
    public void theCollageBackgroundTakesAPatternAColourPreviewThatCancelUndoesAndAnOpacity() throws Exception {
        tap(view(R.id.btn_overlay));
        collage(0, 0, 34);
        View collage = view(R.id.overlay_imageview);
        // The corner pixel before any background change.
        int white = drawn(collage).getPixel(5, 5);
        tap(page(R.id.third_fragment_container, R.id.btn_option_bg_color));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
        // Lifting a touch at 60% across the picker's middle picks a colour, and the collage
        // previews it at once.
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() * 0.6f, picker.getHeight() * 0.5f);
        assertNotEquals(white, drawn(collage).getPixel(5, 5));
        // Negative cancels the picker and restores the earlier background.
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(white, drawn(collage).getPixel(5, 5));

        tap(page(R.id.third_fragment_container, R.id.btn_option_bg_pattern));
        RecyclerView patterns = laidOut((RecyclerView) page(R.id.third_fragment_container, R.id.recyclerview));
        assertEquals(13, patterns.getAdapter().getItemCount());
        // Pattern 5 of the 13, then back to the background options.
        tap(patterns.findViewHolderForAdapterPosition(5).itemView);
        tap(page(R.id.third_fragment_container, R.id.btn_back));
        tap(page(R.id.third_fragment_container, R.id.btn_option_bg_opacity));
        // Slider at 100 sets the background's full opacity.
        slide((SeekBar) page(R.id.third_fragment_container, R.id.seekbar), 100);
        tap(page(R.id.third_fragment_container, R.id.btn_ok));
        accept(true);
        // At full opacity the corner shows the chosen background unblended instead of half white.
        assertEquals(Color.rgb(0, 128, 128), shown().getPixel(5, 5));
        // The photo still shows inside the heart.
        assertEquals(Color.RED, shown().getPixel(100, 130));
    }

    @Test
    public void theHighlightedMenuButtonReopensItsToolPageThenClosesIt() throws Exception {
        tap(view(R.id.btn_filter_color));
        tapItem(1);
        // A second tap on the highlighted button reopens its page at the top of its lists, the 22
        // groups, not group 1's filters.
        tap(view(R.id.btn_filter_color));
        assertEquals(22, list().getAdapter().getItemCount());
        // A third tap closes the tool: the final image shows and no page is visible.
        tap(view(R.id.btn_filter_color));
        assertEquals(View.VISIBLE, view(R.id.final_imageview).getVisibility());
        assertNull(shownPage(R.id.second_fragment_container));
        tap(view(R.id.btn_overlay));
        tapItem(2);
        // Reopening the collage page returns to its 5 sets.
        tap(view(R.id.btn_overlay));
        assertEquals(5, list().getAdapter().getItemCount());
        tap(view(R.id.btn_effect_background));
        View effects = shownPage(R.id.second_fragment_container);
        tapItem(1);
        tap(view(R.id.btn_effect_background));
        // The same page object comes back, reset to its top list of 5 effects.
        assertSame(effects, shownPage(R.id.second_fragment_container));
        assertEquals(5, list().getAdapter().getItemCount());
    }
}
