/*
 * A single-photo editor screen: it decodes the photo named in the launch intent, fits it to the
 * screen and keeps the working result in finalImageView, while separate stacked views (GPU
 * preview, crop, skew, collage, splash, blur and flare layers) each host one tool. Three
 * FragmentSwitcher pagers hold the menu and slider, the tool lists, and the collage options, and
 * their callbacks all land back in this activity. Which edit a confirm, cancel or slider move
 * applies to is decided from currentAction together with the current page index of the first and
 * second pagers. switchMode copies the working bitmap into a tool's view when the tool opens, and
 * showBitmap writes the tool's output back into finalImageView. Startup ends only after the decode
 * and a post-layout step have both counted in pendingCount, and Done saves the working bitmap, may
 * show an interstitial, then opens the save screen.
 */
package com.me.hoavt.photo.beaufilterphoto.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mylhyl.circledialog.CircleDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.me.hoavt.photo.beaufilterphoto.customviews.FixedCropImageView;
import com.me.hoavt.photo.beaufilterphoto.customviews.RotateImageView;
import com.me.hoavt.photo.beaufilterphoto.customviews.RotateLoading;
import com.me.hoavt.photo.beaufilterphoto.fragment.AdjustFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.AdjustmentFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.CollageOptionsFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.BaseFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.CollageListFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.CropRatioFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.FilterFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.MenuFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.FilterListFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.LabelFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.OverlayFragment;
import com.me.hoavt.photo.beaufilterphoto.fragment.TransformFragment;
import com.me.hoavt.photo.beaufilterphoto.gallery.GalleryActivity;
import com.me.hoavt.photo.beaufilterphoto.model.TextItem;
import com.me.hoavt.photo.beaufilterphoto.model.FilterEntry;
import com.me.hoavt.photo.beaufilterphoto.saveimage.SaveActivity;
import com.me.hoavt.photo.beaufilterphoto.saveimage.SaveImageTask;
import com.me.hoavt.photo.beaufilterphoto.tasks.BitmapLoadTask;
import com.me.hoavt.photo.beaufilterphoto.util.BitmapUtils;
import com.me.hoavt.photo.beaufilterphoto.util.FragmentSwitcher;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;
import com.me.hoavt.photo.lib_collage.OverlayCollageView;
import com.me.hoavt.photo.lib_collage.svg.PathParser;
import com.me.hoavt.photo.lib_collage.svg.SVGItem;
import com.me.hoavt.photo.lib_omoshiroi.cache.ResultCallback;
import com.me.hoavt.photo.lib_omoshiroi.cache.BitmapRenderer;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import library.com.lib_filter.filter.Interpolations;
import library.com.lib_filter.filter.blur.BlurShapeView;
import library.com.lib_filter.filter.callback.BitmapCallback;
import library.com.lib_filter.filter.flares.FlareCatalog;
import library.com.lib_filter.filter.flares.FlareItem;
import library.com.lib_filter.filter.flares.FlareView;
import library.com.lib_filter.filter.flares.TagImageView;
import library.com.lib_filter.filter.gpu.FilterRunner;
import library.com.lib_filter.filter.gpu.FilterFactory;
import library.com.lib_filter.filter.gpu.FilterItemList;
import library.com.lib_filter.filter.gpu.GPUImageView;
import library.com.lib_filter.filter.gpu.BitmapFilterTask;
import library.com.lib_filter.filter.gpu.BaseFilter;
import library.com.lib_filter.filter.gpu.GpuFilterItem;
import library.com.lib_filter.filter.gpu.adjust.BrightnessFilter;
import library.com.lib_filter.filter.gpu.adjust.ContrastFilter;
import library.com.lib_filter.filter.gpu.adjust.ExposureFilter;
import library.com.lib_filter.filter.gpu.adjust.GammaFilter;
import library.com.lib_filter.filter.gpu.adjust.HighlightShadowFilter;
import library.com.lib_filter.filter.gpu.adjust.HueFilter;
import library.com.lib_filter.filter.gpu.adjust.RGBFilter;
import library.com.lib_filter.filter.gpu.adjust.SaturationFilter;
import library.com.lib_filter.filter.gpu.adjust.SharpenFilter;
import library.com.lib_filter.filter.gpu.adjust.WhiteBalanceFilter;
import library.com.lib_filter.filter.gpu.util.BitmapUtil;
import library.com.lib_filter.filter.gpu.filter.GPUFilter;
import library.com.lib_filter.filter.gpu.filter.FilterGroup;
import library.com.lib_filter.filter.gpu.effect.VignetteFilter;
import library.com.lib_filter.filter.splash.SplashShapeView;
import library.com.lib_filter.filter.utils.RenderScriptHolder;
import project.individual.hoavt_58.beautyphotoapp.R;

/**
 * The activity is the listener for every fragment it creates and for the load and save tasks, so
 * after onCreate these callbacks are its only entry points. The int source or optionId that a
 * callback passes tells which fragment instance spoke: 2 comes from the first-pager slider and the
 * second-pager list, 0 from the third-pager slider and pattern list, matching the setMode and
 * setSourceType values given in initFragments.
 */
public class PhotoFilterActivity extends AppCompatActivity implements View.OnClickListener,
        BitmapLoadTask.OnBitmapLoadedListener, AdjustFragment.OnAdjustListener, FilterListFragment.FilterListener,
        CropRatioFragment.RatioListener, AdjustmentFragment.AdjustListener,
        OverlayFragment.OnOverlaySelectedListener, FilterFragment.OnFilterSelectedListener,
        TransformFragment.OnTransformSelectedListener, MenuFragment.OnMenuItemListener,
        CollageOptionsFragment.OnCollageOptionListener, CollageListFragment.OnItemClickListener,
        SaveImageTask.ResultListener {

    private static final String TAG = PhotoFilterActivity.class.getSimpleName();
    /**
     * Layer tinted with the accent colour in setupToolbar, made visible in onCreate and hidden by
     * checkReady once both startup steps are done. It stays up if the decode fails, because
     * checkReady is then never reached.
     */
    private View censorLoadingLayer;

    /**
     * Page indexes passed to the FragmentSwitcher pagers; the same number names a different
     * fragment in each pager, and -1 is used both to show no page and as the index compared when
     * nothing is shown. In the second pager PAGE_5 is the LabelFragment page, which marks an
     * adjust-slider session, and PAGE_7 is the crop-ratio list.
     */
    public final static int PAGE_0 = 0;
    public final static int PAGE_1 = 1;
    public final static int PAGE_2 = 2;
    public final static int PAGE_3 = 3;
    public final static int PAGE_4 = 4;
    public final static int PAGE_5 = 5;
    public final static int PAGE_6 = 6;
    public final static int PAGE_7 = 7;

    /**
     * Values held in currentAction. From the calls below: 0 after startup and revert, 1 GPU
     * adjust, 2 filter list, 3 crop, 4 skew, 5 collage, 6 splash, 7 blur, 8 flare, 9 dust, 10
     * noise, 11 overlay menu, 12 transform menu, 13 vertical flip, 14 horizontal flip, 15 rotate
     * by 90. Values 11 to 15 match no switchMode case, so setting one of them makes the next tool
     * reload the working image.
     */
    public final static int ACTION_0 = 0;
    public final static int ACTION_1 = 1;
    public final static int ACTION_2 = 2;
    public final static int ACTION_3 = 3;
    public final static int ACTION_4 = 4;
    public final static int ACTION_5 = 5;
    public final static int ACTION_6 = 6;
    public final static int ACTION_7 = 7;
    public final static int ACTION_8 = 8;
    public final static int ACTION_9 = 9;
    public final static int ACTION_10 = 10;
    public final static int ACTION_11 = 11;
    public final static int ACTION_12 = 12;
    public final static int ACTION_13 = 13;
    public final static int ACTION_14 = 14;
    public final static int ACTION_15 = 15;

    /**
     * Small indexes reused as AdjustFragment modes, FilterListFragment source types and
     * MenuFragment item positions. An AdjustFragment set to OPTION_2 reports with optionId and
     * source 2, one set to OPTION_0 with 0.
     */
    public final static int OPTION_0 = 0;
    public final static int OPTION_1 = 1;
    public final static int OPTION_2 = 2;
    public final static int OPTION_3 = 3;

    /**
     * MODE_1 equals ACTION_1 and is the GPU adjust mode passed to switchMode; sums such as MODE_1
     * + 8 are just other ACTION values (here ACTION_9), so switchMode treats them through the same
     * cases.
     */
    public final static int MODE_0 = 0;
    public final static int MODE_1 = 1;

    /**
     * Counts finished startup steps: onBitmapLoaded adds one and the runnable posted by
     * setupEditor adds the other. checkReady acts only at exactly 2 and then sets it back to 0.
     */
    private int pendingCount;
    /**
     * On-screen size of the working image inside the container. It starts at 1, computeImageSize
     * sets it after the first layout, and setImageSize updates it after crop, skew, rotate by 90
     * and collage so the overlay views keep the image's size.
     */
    private int imageViewWidth = 1;
    private int imageViewHeight = 1;
    /**
     * Size set by computeImageSize at startup and never changed by later edits; the revert dialog
     * restores the overlay sizes from it together with originalBitmap.
     */
    private int initialWidth = 1;
    private int initialHeight = 1;

    /**
     * The tool or step currently open, as one of the ACTION values or -1 for none. switchMode
     * reloads a tool's view only when the requested mode differs from it, so setting it to -1 or
     * an unmatched value forces a fresh copy of the working image.
     */
    private int currentAction = -1;
    /**
     * Darkened form of the primary colour, used for the image area, the loading layer, the status
     * bar and the GPU view background.
     */
    private int accentColor = -1;

    /**
     * Back and Done in the toolbar; setButtonsVisible hides them while a slider or tool session is
     * open and finishStep shows them again.
     */
    private TextView backButton;
    private TextView doneButton;
    /**
     * Holds the working result. Tools read their input from it through BitmapUtils.getBitmap and
     * write their output back into it, and saveImage saves whatever it shows.
     */
    private ImageView finalImageView;
    /**
     * Base image for the flare tool; switchMode(ACTION_8) copies the working bitmap into it and
     * onConfirm draws the flare layer over a copy of it.
     */
    private TagImageView flareImageView;
    /**
     * Flare layer drawn over flareImageView; setImageSize keeps it the same size as the image so
     * the two line up when composed.
     */
    private FlareView flareOverlayView;
    private FixedCropImageView cropImageView;
    /**
     * OpenGL preview used by the adjust, filter, dust and noise tools; switchMode loads a copy of
     * the working image scaled to imageViewWidth by imageViewHeight into it.
     */
    private GPUImageView gpuImageView;
    private RotateImageView rotateImageView;
    private OverlayCollageView overlayCollageView;
    /**
     * Created in setupOverlays rather than found in the layout, so these two are null until the
     * post-layout startup step has run.
     */
    private SplashShapeView splashShapeView;
    private BlurShapeView blurShapeView;
    private RotateLoading rotateLoading;

    /**
     * Decoded photo scaled to fit the screen, and rotated by its EXIF orientation when needed; the
     * revert dialog shows it again.
     */
    private Bitmap originalBitmap;
    /**
     * Texture bitmap of the dust or noise item last chosen, kept so onConfirm can rebuild the same
     * filter at full size.
     */
    private Bitmap currentFilterBitmap;

    /**
     * Path read from the launch intent; also used by rotateByExif to read the photo's orientation.
     */
    private String imagePath;
    /**
     * Fragments created in initFragments and reached through casts; their pager and page are set
     * by the addFragments calls there, not by these names.
     */
    private BaseFragment firstTabController;
    private BaseFragment adjustController;
    private BaseFragment thirdTabController;
    private BaseFragment effectController;
    private BaseFragment cropRatioController;
    private BaseFragment cropController;
    private BaseFragment blurController;
    private BaseFragment flipController;
    private BaseFragment filterController;
    private BaseFragment thirdTabOptionController;
    private BaseFragment secondTabController;
    private BaseFragment bgOpacityController;
    private BaseFragment bgColorController;
    private BaseFragment optionNameController;

    /**
     * The first pager shows the menu (PAGE_0) or the slider (PAGE_1), the second shows tool lists
     * and option pages, and the third shows collage background options.
     */
    private FragmentSwitcher firstPager;
    private FragmentSwitcher secondPager;
    private FragmentSwitcher thirdPager;

    /**
     * Loaded at startup and reloaded after each open or failed load; onResult shows it only when
     * it has finished loading.
     */
    private InterstitialAd interstitialAd;
    /**
     * Built once by ensureFilterGroup and reused; its filters are indexed by the adjust type
     * number from onAdjustSelected.
     */
    private FilterGroup gpuFilterGroup;
    /**
     * Dust and noise texture lists, each built on first use and released in releaseResources.
     */
    private FilterItemList dustFrames;
    private FilterItemList noiseFrames;
    /**
     * The dust or noise item chosen last; onConfirm reads its filter type to rebuild the filter
     * for the final render.
     */
    private GpuFilterItem currentFilterItem;

    /**
     * Path returned by the save task; openSaveScreen needs it, including when it is called later
     * from the ad callback.
     */
    private String savedImagePath;

    /**
     * Flare groups for the flare tool, built on first use in onOverlaySelected; onFlareSelected
     * reads items from it.
     */
    private FlareCatalog flareHelper;

    /**
     * Option names for AdjustFragment slider entries. onProgressChanged compares them with the
     * current option name.
     */
    private final String noiseOverlayKey = "OverlayNoise";
    private final String flareOverlayKey = "OverlayFlare";
    private final String dustOverlayKey = "OverlayDusty";
    private final String skewKey = "HandleImgSkew";
    private final String collageKey = "OverlayCollage";
    /**
     * Stored value of the third-pager background opacity slider; finishStep resets it to 50 when a
     * collage is confirmed or cancelled.
     */
    private final String bgOpacityKey = "OptionBgOacity";

    private final LoadCallback loadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Throwable e) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Views must be bound before the loading layer and spinner are shown, and readIntentPath
        // must set imagePath before the load task receives it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_filter);

        // Ad loading starts here so an interstitial may already be ready when the user saves.
        initAd();
        setupToolbar();
        bindViews();
        readIntentPath();

        setLoadingLayerVisible(true);
        showLoading();
        // The decoded bitmap, or null on failure, comes back through onBitmapLoaded.
        new BitmapLoadTask(PhotoFilterActivity.this)
                .setListener(this)
                .execute(imagePath);
    }

    /**
     * Callback onAdOpened opens the save screen and then reloads; onAdFailedToLoad only reloads. onResult relies on
     * this path to reach the save screen.
     */
    private void initAd() {
        // All ad events come through this listener; only open and failed load act.
        interstitialAd = UiHelper.createInterstitialAd(this, new AdListener() {
            @Override
            public void onAdOpened() {
                openSaveScreen();
                refreshAd();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                refreshAd();
            }
        });

        // First load request; later ones come from the open and failure callbacks.
        refreshAd();
    }

    private void refreshAd() {
        // Guards against a null ad if createInterstitialAd returned none.
        if (interstitialAd != null) {
            UiHelper.loadInterstitialAd(interstitialAd);
        }
    }

    private void setupToolbar() {
        int defaultColor = ContextCompat.getColor(this, R.color.colorPrimary);
        // The user's saved theme colour, falling back to colorPrimary when none is stored.
        int primaryColor = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
        // One darker shade derived from the primary colour is used for the image area, loading
        // layer and status bar, so they differ from the toolbar.
        accentColor = UiHelper.darkenColor(primaryColor);
        boolean isLightColor = UiHelper.isLightColor(primaryColor);
        int textColor;
        // Toolbar text and the status bar icons follow whether the primary colour counts as light.
        if (isLightColor) {
            textColor = ContextCompat.getColor(this, R.color.colorTextLight);
        } else {
            textColor = ContextCompat.getColor(this, R.color.colorTextDark);
        }

        ViewGroup toolbar = findViewById(R.id.toolbar);
        TextView backButton = findViewById(R.id.btn_back);
        TextView title = findViewById(R.id.tv_title);
        TextView doneButton = findViewById(R.id.btn_done);
        ViewGroup layoutParent = findViewById(R.id.layout_parent);
        ViewGroup layoutImageContainer = findViewById(R.id.layout_image_container);
        ViewGroup firstFragmentContainer = findViewById(R.id.first_fragment_container);
        // The loading layer takes the same accent colour as the image area it covers.
        findViewById(R.id.layer_censor_loading).setBackgroundColor(accentColor);

        UiHelper.setColorToViews(textColor, new View[]{backButton, title, doneButton});
        UiHelper.setColorToViews(primaryColor, new View[]{toolbar, firstFragmentContainer});
        UiHelper.setColorToViews(accentColor, new View[]{layoutParent, layoutImageContainer});
        UiHelper.setLightStatusBar(this, isLightColor);
        UiHelper.setStatusBarColor(this, accentColor);
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // On failure only the error and spinner change; no views or fragments are set up and the
        // loading layer stays visible.
        if (bitmap == null) {
            showLoadError();
            hideLoading();
        } else {
            int ws = UiHelper.getScreenSize(this)[0];
            int hs = UiHelper.getScreenSize(this)[1];
            Logger.log(TAG, "decoded:w=" + bitmap.getWidth() + "_h=" + bitmap.getHeight() + "_ws=" + ws + "_hs=" + hs);
            // The photo is fitted to the full screen size to keep memory and GPU work near screen
            // resolution; everything after works on this scaled copy.
            Rect rect = UiHelper.getFitCenterRect(bitmap.getWidth(), bitmap.getHeight(), ws, hs);
            originalBitmap = Bitmap.createScaledBitmap(bitmap, rect.width(), rect.height(), true);
            // Back and Done get their listeners only here, so they do nothing while loading or
            // after a failed load.
            bindClickListeners();
            setupEditor();
            initFragments();
            // First of the two startup steps; the runnable posted by setupEditor supplies the
            // second, and it runs later, so checkReady fires from there.
            pendingCount++;
            checkReady();
        }
    }

    private void showLoadError() {
        TastyToast.makeText(this, getString(R.string.load_failed), Toast.LENGTH_SHORT, TastyToast.ERROR);
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    private void readIntentPath() {
        if (getIntent() != null) {
            // A missing extra leaves imagePath null and shows the load error toast.
            String path = getIntent().getStringExtra("EXTRA_PATH_IMAGE_SELECTED");
            imagePath = path;
            if (path == null) {
                showLoadError();
            }
        }
    }

    /**
     * Built once and reused by later flare sessions; releaseResources clears it.
     */
    private void ensureFlareHelper() {
        if (flareHelper == null) {
            flareHelper = new FlareCatalog(PhotoFilterActivity.this);
        }
    }

    private void ensureDustFrames() {
        if (dustFrames == null) {
            dustFrames = new FilterItemList(PhotoFilterActivity.this, FilterItemList.DUST);
        }
    }

    private void ensureNoiseFrames() {
        if (noiseFrames == null) {
            noiseFrames = new FilterItemList(PhotoFilterActivity.this, FilterItemList.NOISE);
        }
    }

    /**
     * The add order is the lookup table for onAdjustSelected: index 0 brightness, 1 contrast, 2
     * saturation, 3 exposure, 4 highlights and 5 shadows (two separate instances), 6 RGB, 7
     * temperature and 10 tint (two separate white-balance instances), 8 vignette, 9 sharpen, 11
     * hue, 12 gamma. Reordering breaks that mapping.
     */
    private void ensureFilterGroup() {
        if (gpuFilterGroup == null) {
            showLoading();
            ArrayList<GPUFilter> filters = new ArrayList<>();
            gpuFilterGroup = new FilterGroup(filters);
            gpuFilterGroup.addFilter(new BrightnessFilter());
            gpuFilterGroup.addFilter(new ContrastFilter());
            gpuFilterGroup.addFilter(new SaturationFilter());
            gpuFilterGroup.addFilter(new ExposureFilter());
            gpuFilterGroup.addFilter(new HighlightShadowFilter());
            gpuFilterGroup.addFilter(new HighlightShadowFilter());
            gpuFilterGroup.addFilter(new RGBFilter());
            gpuFilterGroup.addFilter(new WhiteBalanceFilter());
            gpuFilterGroup.addFilter(new VignetteFilter());
            gpuFilterGroup.addFilter(new SharpenFilter());
            gpuFilterGroup.addFilter(new WhiteBalanceFilter());
            gpuFilterGroup.addFilter(new HueFilter());
            gpuFilterGroup.addFilter(new GammaFilter());
            hideLoading();
        }
    }

    /**
     * Starts and stops only the spinner view; the censor layer is handled by
     * setLoadingLayerVisible.
     */
    public void showLoading() {
        rotateLoading.start();
    }

    public void hideLoading() {
        rotateLoading.stop();
    }

    private void setupEditor() {
        Logger.log(TAG, "eglsize=" + RenderScriptHolder.getEglSize());
        Bitmap displayBitmap;
        try {
            // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha; the copy is mutable.
            displayBitmap = originalBitmap.copy(Bitmap.Config.RGB_565, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On memory failure the photo is halved in each side, for example 1080x1440 becomes
            // 540x720, and the copy is tried once more.
            originalBitmap = Bitmap.createScaledBitmap(originalBitmap, (originalBitmap.getWidth() >> 1), (originalBitmap.getHeight() >> 1), false);
            displayBitmap = originalBitmap.copy(Bitmap.Config.RGB_565, true);
        }
        showBitmap(displayBitmap, ACTION_0);
        // When the photo carries an EXIF rotation, finalImageView is rotated and originalBitmap is
        // re-read from it, so revert shows the upright image.
        if (rotateByExif()) {
            originalBitmap = BitmapUtils.getBitmap(finalImageView);
            displayBitmap = originalBitmap.copy(Bitmap.Config.RGB_565, true);
        }
        final Bitmap bitmap = displayBitmap;
        int color = this.accentColor;
        gpuImageView.setBgColor(color);
        // The crop view is loaded with the display copy in free mode now; later crop sessions
        // reload it through switchMode.
        cropImageView.setDebug(false);
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setCropMode(CropImageView.CropMode.FREE);
        // Posting defers the overlay setup until finalImageView has been laid out, since
        // computeImageSize needs its real width and height; this is the second startup step.
        finalImageView.post(new Runnable() {
            @Override
            public void run() {
                setupOverlays(bitmap);
                pendingCount++;
                checkReady();
            }
        });
    }

    private boolean rotateByExif() {
        boolean isRotatedImage = false;
        // Zero means no rotation is needed and the image is left as it is.
        int orientation = BitmapUtils.getOrientation(PhotoFilterActivity.this, imagePath);
        Logger.log(TAG, "123orientation=" + orientation);
        if (orientation != 0) {
            int w = UiHelper.getScreenSize(PhotoFilterActivity.this)[0];
            int padding = (int) (getResources().getDimension(R.dimen.height_toolbar));
            int iconSize = (int) (getResources().getDimension(R.dimen.icon_size_xstand));
            // Height available for the image: screen height minus the toolbar and the icon bar
            // below it.
            int h = UiHelper.getScreenSize(PhotoFilterActivity.this)[1] - padding - iconSize;
            // Rotates around the centre of that area; for w=1080 and h=1600 the pivot is 540, 800.
            BitmapUtils.rotate(finalImageView, orientation, w * 1.0f / 2.0f, h * 1.0f / 2.0f, w, h);
            isRotatedImage = true;
        }
        return isRotatedImage;
    }


    /**
     * Fits the bitmap into the current image size and centres it across the screen width. Example:
     * image area 1080x810 and a 540x405 bitmap give scale min(2, 2)=2 and left=(1080-1080)/2=0;
     * the top offset is fixed at 0 because the view itself is centred.
     */
    private void placeBlurView(Bitmap bmSrc) {
        int imgWidth = imageViewWidth;
        int imageHeight = imageViewHeight;
        int bitmapWidth = bmSrc.getWidth();
        float scale = Math.min(imgWidth * 1.0f / bitmapWidth, imageHeight * 1.0f / bmSrc.getHeight());
        float left = (UiHelper.getScreenSize(this)[0] - bitmapWidth * scale) / 2.0f;
        blurShapeView.setSourceBitmap(bmSrc, scale, left, 0);
    }

    /**
     * Same fit and centring as placeBlurView, for the splash view.
     */
    private void placeSplashView(Bitmap b) {
        int imgWidth = imageViewWidth;
        int imgHeight = imageViewHeight;
        int bitmapWidth = b.getWidth();
        float scale = Math.min(imgWidth * 1.0f / bitmapWidth, imgHeight * 1.0f / b.getHeight());
        float left = (UiHelper.getScreenSize(this)[0] - (bitmapWidth * scale)) / 2;
        splashShapeView.setSourceBitmap(b, scale, left, 0);
    }

    /**
     * Hides every editing view except the one given and then makes that one visible. In the flare
     * case both flare layers end up visible, since one of them is the view passed and the other is
     * shown explicitly. The last branch, taken for finalImageView or null, leaves finalImageView
     * unchanged, so a null view hides the tools without touching the working image.
     */
    private void showOnlyView(View view) {
        if (view instanceof BlurShapeView) {
            finalImageView.setVisibility(View.GONE);
            flareImageView.setVisibility(View.GONE);
            flareOverlayView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            rotateImageView.setVisibility(View.GONE);
            overlayCollageView.setVisibility(View.GONE);
            splashShapeView.setVisibility(View.GONE);
        } else if (view instanceof SplashShapeView) {
            finalImageView.setVisibility(View.GONE);
            flareImageView.setVisibility(View.GONE);
            flareOverlayView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            rotateImageView.setVisibility(View.GONE);
            overlayCollageView.setVisibility(View.GONE);
            blurShapeView.setVisibility(View.GONE);
        } else if (view instanceof OverlayCollageView) {
            finalImageView.setVisibility(View.GONE);
            flareImageView.setVisibility(View.GONE);
            flareOverlayView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            rotateImageView.setVisibility(View.GONE);
            splashShapeView.setVisibility(View.GONE);
            blurShapeView.setVisibility(View.GONE);
        } else if (view instanceof RotateImageView) {
            finalImageView.setVisibility(View.GONE);
            flareImageView.setVisibility(View.GONE);
            flareOverlayView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            overlayCollageView.setVisibility(View.GONE);
            splashShapeView.setVisibility(View.GONE);
            blurShapeView.setVisibility(View.GONE);
        } else if (view instanceof FixedCropImageView) {
            finalImageView.setVisibility(View.GONE);
            flareImageView.setVisibility(View.GONE);
            flareOverlayView.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.GONE);
            rotateImageView.setVisibility(View.GONE);
            overlayCollageView.setVisibility(View.GONE);
            splashShapeView.setVisibility(View.GONE);
            blurShapeView.setVisibility(View.GONE);
        } else if (view instanceof GPUImageView) {
            finalImageView.setVisibility(View.GONE);
            flareImageView.setVisibility(View.GONE);
            flareOverlayView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            rotateImageView.setVisibility(View.GONE);
            overlayCollageView.setVisibility(View.GONE);
            splashShapeView.setVisibility(View.GONE);
            blurShapeView.setVisibility(View.GONE);
        } else if (view instanceof FlareView || view instanceof TagImageView) {
            gpuImageView.setVisibility(View.GONE);
            finalImageView.setVisibility(View.GONE);
            if (view instanceof FlareView) {
                flareImageView.setVisibility(View.VISIBLE);
            } else if (view instanceof TagImageView) {
                flareOverlayView.setVisibility(View.VISIBLE);
            }
            cropImageView.setVisibility(View.GONE);
            rotateImageView.setVisibility(View.GONE);
            overlayCollageView.setVisibility(View.GONE);
            splashShapeView.setVisibility(View.GONE);
            blurShapeView.setVisibility(View.GONE);
        } else {
            gpuImageView.setVisibility(View.GONE);
            flareImageView.setVisibility(View.GONE);
            flareOverlayView.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            rotateImageView.setVisibility(View.GONE);
            overlayCollageView.setVisibility(View.GONE);
            splashShapeView.setVisibility(View.GONE);
            blurShapeView.setVisibility(View.GONE);
        }

        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Used at startup, before showOnlyView, to clear whatever the layout had visible.
     */
    private void hideAllViews() {
        finalImageView.setVisibility(View.GONE);
        gpuImageView.setVisibility(View.GONE);
        flareImageView.setVisibility(View.GONE);
        flareOverlayView.setVisibility(View.GONE);
        cropImageView.setVisibility(View.GONE);
        rotateImageView.setVisibility(View.GONE);
        overlayCollageView.setVisibility(View.GONE);
        splashShapeView.setVisibility(View.GONE);
        blurShapeView.setVisibility(View.GONE);
    }


    /**
     * Splash and blur views are absent here because setupOverlays creates them.
     */
    private void bindViews() {
        censorLoadingLayer = findViewById(R.id.layer_censor_loading);
        backButton = findViewById(R.id.btn_back);
        doneButton = findViewById(R.id.btn_done);
        finalImageView = findViewById(R.id.final_imageview);
        gpuImageView = findViewById(R.id.gpu_imageview);
        flareImageView = findViewById(R.id.flare_image);
        flareOverlayView = findViewById(R.id.flare_overlay);
        cropImageView = findViewById(R.id.crop_imageview);
        rotateImageView = findViewById(R.id.rotate_imageview);
        overlayCollageView = findViewById(R.id.overlay_imageview);
        rotateLoading = findViewById(R.id.rotate_loading);
    }

    private void setLoadingLayerVisible(boolean isLoading) {
        censorLoadingLayer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Both shape views are added to the image container, centred and sized to the fitted image,
     * and the flare overlay is resized to match. Running twice would add a second pair of views.
     */
    private void setupOverlays(Bitmap b) {
        splashShapeView = new SplashShapeView(PhotoFilterActivity.this);
        blurShapeView = new BlurShapeView(PhotoFilterActivity.this);
        computeImageSize(finalImageView, b);
        FrameLayout.LayoutParams lpSplashView = new FrameLayout.LayoutParams(imageViewWidth, imageViewHeight);
        lpSplashView.gravity = Gravity.CENTER;
        ((FrameLayout) findViewById(R.id.layout_image_container)).addView(splashShapeView, lpSplashView);
        FrameLayout.LayoutParams lpBlurView = new FrameLayout.LayoutParams(imageViewWidth, imageViewHeight);
        lpBlurView.gravity = Gravity.CENTER;
        ((FrameLayout) findViewById(R.id.layout_image_container)).addView(blurShapeView, lpBlurView);
        flareOverlayView.getLayoutParams().width = imageViewWidth;
        flareOverlayView.getLayoutParams().height = imageViewHeight;
        flareOverlayView.requestLayout();
    }

    /**
     * Fits the bitmap into the view without cropping and records the result as both the current
     * and the initial size. Example: a 1080x1500 view and a 1080x810 bitmap give scale min(1,
     * 1.85)=1, so 1080x810.
     */
    private void computeImageSize(ImageView imageView, Bitmap bmp) {
        int imgWidth = imageView.getWidth();
        int imgHeight = imageView.getHeight();
        int bitmapWidth = bmp.getWidth();
        int bitmapHeight = bmp.getHeight();
        float scale = Math.min(imgWidth * 1.0f / bitmapWidth, imgHeight * 1.0f / bitmapHeight);
        imageViewWidth = (int) (bitmapWidth * scale);
        imageViewHeight = (int) (bitmapHeight * scale);
        initialWidth = imageViewWidth;
        initialHeight = imageViewHeight;
    }

    /**
     * Hidden while a slider or tool page owns confirm and cancel.
     */
    public void setButtonsVisible(boolean isVisible) {
        int visible = isVisible ? View.VISIBLE : View.GONE;
        backButton.setVisibility(visible);
        doneButton.setVisibility(visible);
    }

    /**
     * Revert shows originalBitmap again and does not touch the pagers or any tool view; tools pick
     * the restored image up the next time switchMode reloads.
     */
    private void showRevertDialog() {
        CircleDialog.Builder builder = new CircleDialog.Builder(this)
                .setTitle(getString(R.string.dialog_title_revert_image))
                .setText(getString(R.string.dialog_message_revert_image))
                .setCanceledOnTouchOutside(true)
                .setPositive(getString(R.string.revert), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoading();
                        // Clearing first, then setting, replaces whatever drawable the view held.
                        finalImageView.setImageBitmap(null);
                        finalImageView.setImageBitmap(originalBitmap);
                        // Restores the overlay views to the startup size so they match the
                        // original image again.
                        setImageSize(initialWidth, initialHeight);
                        Logger.log(TAG, "mImageViewWidth=" + imageViewWidth + "_mImageViewHeight=" + imageViewHeight);
                        showOnlyView(finalImageView);
                        // ACTION_0 matches no tool mode, so the next tool reloads from the
                        // restored image.
                        currentAction = ACTION_0;
                        hideLoading();
                    }
                })
                .setNegative(getString(R.string.cancel), null);
        builder.show();
    }

    private void initFragments() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();

        firstPager = new FragmentSwitcher(supportFragmentManager, R.id.first_fragment_container);
        firstTabController = new MenuFragment().setOnMenuItemListener(PhotoFilterActivity.this);
        // Mode OPTION_2 makes this slider report with optionId and source 2, which onCancel,
        // onConfirm and onProgressChanged test for.
        adjustController = new AdjustFragment().setListener(PhotoFilterActivity.this);
        ((AdjustFragment) adjustController).setMode(OPTION_2);
        // First pager: PAGE_0 menu, PAGE_1 slider.
        firstPager.addFragments(firstTabController, adjustController);

        secondPager = new FragmentSwitcher(supportFragmentManager, (R.id.second_fragment_container));
        secondTabController = new FilterListFragment().setListener(PhotoFilterActivity.this);
        ((FilterListFragment) secondTabController).setSourceType(2);
        effectController = new AdjustmentFragment().setListener(PhotoFilterActivity.this);
        cropController = new OverlayFragment().setOnOverlaySelectedListener(PhotoFilterActivity.this);
        filterController = new FilterFragment().setOnFilterSelectedListener(PhotoFilterActivity.this);
        flipController = new TransformFragment().setOnTransformSelectedListener(PhotoFilterActivity.this);
        optionNameController = new LabelFragment();
        blurController = new CollageListFragment().setOnItemClickListener(PhotoFilterActivity.this);
        cropRatioController = new CropRatioFragment().setListener(PhotoFilterActivity.this);
        // The order here defines the second-pager PAGE_ numbers: 0 option list, 1
        // AdjustmentFragment, 2 OverlayFragment, 3 FilterFragment, 4
        // TransformFragment, 5 LabelFragment, 6 CollageListFragment, 7
        // CropRatioFragment.
        secondPager.addFragments(secondTabController,
                effectController,
                cropController,
                filterController,
                flipController,
                optionNameController,
                blurController,
                cropRatioController);

        thirdPager = new FragmentSwitcher(supportFragmentManager, R.id.third_fragment_container);
        thirdTabController = new CollageOptionsFragment().setOnCollageOptionListener(PhotoFilterActivity.this);
        thirdTabOptionController = new FilterListFragment().setListener(PhotoFilterActivity.this);
        ((FilterListFragment) thirdTabOptionController).setSourceType(OPTION_0);
        bgColorController = new FilterListFragment().setListener(PhotoFilterActivity.this);
        // Mode OPTION_0 makes the opacity slider report with 0.
        bgOpacityController = new AdjustFragment().setListener(PhotoFilterActivity.this);
        ((AdjustFragment) bgOpacityController).setMode(OPTION_0);
        // Third pager: PAGE_0 collage options, 1 pattern list, 2 colour list, PAGE_3 opacity
        // slider.
        thirdPager.addFragments(thirdTabController, thirdTabOptionController, bgColorController, bgOpacityController);
        // Start state: the menu is shown and the other two pagers show nothing.
        firstPager.showFragment(PAGE_0);
        secondPager.showFragment(-1);
        thirdPager.showFragment(-1);
    }

    /**
     * Runs after each startup step; only the second call, with both steps done, reveals the editor
     * with just finalImageView visible.
     */
    private void checkReady() {
        if (pendingCount == 2) {
            hideAllViews();
            setLoadingLayerVisible(false);
            showOnlyView(finalImageView);
            hideLoading();
            pendingCount = 0;
        }
    }

    @Override
    public void onMenuItemSelected(int itemId, boolean isFromTabOption) {
        switch (itemId) {
            // Revert closes any open tool page first so the dialog shows over the plain image.
            case 0:
                secondPager.showFragment(-1);
                showRevertDialog();
                break;

            // Loads the working image into the GPU view and shows the adjust list; picking an
            // entry calls onAdjustSelected.
            case 1:
                switchMode(MODE_1);
                showOnlyView(gpuImageView);
                secondPager.showFragment(PAGE_1);
                break;

            // ACTION_2 also loads the GPU view, since the filter list renders from it, but the
            // working image stays on screen while the FilterFragment page is open.
            case 2:
                switchMode(MODE_1 + 1);
                showOnlyView(finalImageView);
                secondPager.showFragment(PAGE_3);
                break;

            // ACTION_11 and ACTION_12 match no switchMode case, so any tool opened from these
            // pages reloads the working image.
            case 3:
                setAction(ACTION_11);
                showOnlyView(finalImageView);
                secondPager.showFragment(PAGE_2);
                break;

            case 4:
                setAction(ACTION_12);
                showOnlyView(finalImageView);
                secondPager.showFragment(PAGE_4);
                break;

            case 5:
                // Cleared so switchMode(ACTION_5) reloads the collage view even when the last tool
                // was a collage.
                currentAction = -1;
                switchMode(MODE_1 + 4);
                showOnlyView(overlayCollageView);
                // Background opacity starts at 50 and the margin slider at 100, both within 0 to
                // 100.
                secondPager.showFragment(PAGE_6);
                ((AdjustFragment) bgOpacityController).initProgress(bgOpacityKey, 50, 0, 100);
                ((AdjustFragment) adjustController).initProgress(collageKey, 100, 0, 100);
                ((AdjustFragment) adjustController).setValue(collageKey, 100);
                break;

            default:
                // getCurrentType holds the tool page recorded with showCategory: 2 by onOverlaySelected,
                // 3 by onFilterSelected and 6 by onItemClick. The matching second-pager page
                // is shown again. Any other value closes the second pager and returns to the plain
                // image.
                int action = ((FilterListFragment) secondTabController).getCurrentType();
                if (action == 3) {
                    ((MenuFragment) firstTabController).selectItem(OPTION_2);
                    showSplashTab();
                } else if (action == 2) {
                    ((MenuFragment) firstTabController).selectItem(OPTION_3);
                    showBlurTab();
                } else if (action == 6) {
                    ((MenuFragment) firstTabController).selectItem(OPTION_1 + 4);
                    showCollageTab();
                } else if (action == 4) {
                    ((MenuFragment) firstTabController).selectItem(OPTION_1 + 3);
                    showEffectTab();
                } else {
                    secondPager.showFragment(-1);
                    showOnlyView(finalImageView);
                }

                break;
        }
    }

    private void setAction(int action) {
        currentAction = action;
    }

    /**
     * Cancel from a slider bar. optionId 2 comes from the first-pager AdjustFragment and 0 from
     * the background opacity one, matching their setMode values. The pager pages and
     * currentAction decide which edit is undone.
     */
    @Override
    public void onCancel(int optionId) {
        // Optional GPU slider cancel: the value stored at the last slider release or at bindOption
        // is put back on the slider and on the preview.
        if (optionId == 2) {
            if (gpuImageView != null) {
                if (gpuImageView.getFilter() != null && secondPager.getCurrentIndex() == PAGE_5 && firstPager.getCurrentIndex() == PAGE_1) {
                    {
                        String tag = ((LabelFragment) optionNameController).getLabel();
                        int value = ((AdjustFragment) adjustController).getValue(tag);
                        ((AdjustFragment) adjustController).setProgress(tag, value);
                        applyFilterValue(tag, value);
                    }
                }
            }

            // Cancelling a collage removes its overlay; the other overlay tools need no undo
            // because nothing reached finalImageView yet.
            if (secondPager.getCurrentIndex() == PAGE_0 && firstPager.getCurrentIndex() == PAGE_1) {
                switch (currentAction) {
                    case ACTION_5:
                        overlayCollageView.disableOverlay();
                        break;
                }
            }
            // The skew session is marked by an empty second pager; cancelling resets the rotate
            // view's matrix and angle.
            if (secondPager.getCurrentIndex() == -1 && firstPager.getCurrentIndex() == PAGE_1) {
                rotateImageView.resetMatrix();
                rotateImageView.resetRotation();
            }

            // finishStep returns the pagers to the menu state that matches the session just ended.
            finishStep();
        }


        // Restores the stored opacity both on the slider and on the collage pattern, then returns
        // to the collage options page.
        if (optionId == 0 && thirdPager.getCurrentIndex() == PAGE_3) {
            int value = ((AdjustFragment) bgOpacityController).getValue(bgOpacityKey);
            ((AdjustFragment) bgOpacityController).setProgress(bgOpacityKey, value);
            overlayCollageView.setPatternAlpha(value, 0, 100);
            thirdPager.showFragment(PAGE_0);
        }
    }

    @Override
    public void onConfirm(int optionId) {
        if (optionId == 2) {

            if (gpuImageView != null) {
                GPUFilter filter = gpuImageView.getFilter();
                if (filter != null && secondPager.getCurrentIndex() == PAGE_5 && firstPager.getCurrentIndex() == PAGE_1) {
                    // The filtered bitmap arrives in the callback, and finishStep runs only there,
                    // so the pagers stay on the slider until the result is shown.
                    BitmapFilterTask.startFilter(gpuImageView.getCurrentBitmap(), filter, new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            showBitmap(bitmap, MODE_1);
                            finishStep();
                        }
                    });
                }
            }


            if (secondPager.getCurrentIndex() == PAGE_7 && firstPager.getCurrentIndex() == PAGE_1) {
                // Crop confirm: applyCrop writes the result, then finishStep returns to the menu.
                applyCrop();
                finishStep();
            }
            if (secondPager.getCurrentIndex() == -1 && firstPager.getCurrentIndex() == PAGE_1) {
                // The rotated bitmap is taken before resetRotation clears the angle; action -1
                // makes the next tool reload the result.
                applyRotation();
                finishStep();
                rotateImageView.resetRotation();
                setAction(-1);
            }

            // Overlay-tool confirms; the second pager shows the item list (PAGE_0) during these
            // sessions, and currentAction tells which tool is open.
            if (secondPager.getCurrentIndex() == PAGE_0 && firstPager.getCurrentIndex() == PAGE_1) {
                switch (currentAction) {
                    case ACTION_5:
                        applyCollage();
                        finishStep();
                        break;
                    case ACTION_6:
                        // Splash and blur views render their own result bitmaps, which replace the
                        // working image.
                        Bitmap splashBitmap = splashShapeView.getSplashBitmap();
                        showBitmap(splashBitmap, ACTION_6);
                        finishStep();
                        break;
                    case ACTION_7:
                        Bitmap blurredBitmap = blurShapeView.getBluredBitmap();
                        showBitmap(blurredBitmap, ACTION_7);
                        finishStep();
                        break;
                    case ACTION_8:
                        // The stored flare slider value is applied to the flare layer before it is
                        // captured.
                        flareOverlayView.setGroupAlpha(((AdjustFragment) adjustController).getProgress(flareOverlayKey));

                        Bitmap srcBmp = BitmapUtils.getBitmap(flareImageView);
                        if (BitmapUtils.isBitmapValid(srcBmp)) {
                            // A mutable ARGB_8888 copy of the base is drawn on, and the flare
                            // layer is stretched over its full size. If either bitmap is invalid
                            // nothing is written and the session stays open.
                            Bitmap newBmp = srcBmp.copy(Bitmap.Config.ARGB_8888, true);
                            Canvas c = new Canvas(newBmp);
                            Bitmap overlayBmp = flareOverlayView.getOverlayBitmap();
                            if (BitmapUtils.isBitmapValid(overlayBmp)) {
                                c.drawBitmap(overlayBmp, null, new RectF(0, 0, srcBmp.getWidth(), srcBmp.getHeight()), null);
                                showBitmap(newBmp, ACTION_8);
                                finishStep();
                            }
                        }

                        break;
                    case ACTION_9:
                    case ACTION_10:
                        // The preview filter worked on a screen-sized copy, so a new filter of the
                        // same type is built and applied to the working bitmap itself. The mix is
                        // the slider value over 100, for example 75 gives 0.75.
                        GPUFilter finalFilter = FilterFactory.createFilter(PhotoFilterActivity.this, currentFilterItem.getFilterType(), currentFilterBitmap);
                        float opacity = ((AdjustFragment) adjustController).getProgress(((LabelFragment) optionNameController).getLabel());
                        finalFilter.setMix(opacity / 100f);
                        FilterFactory.applyFilter(BitmapUtils.getBitmap(finalImageView), finalFilter, new BitmapCallback() {
                            @Override
                            public void onBitmapReady(Bitmap bitmap) {
                                // currentAction is still ACTION_9 or ACTION_10 here; finishStep
                                // clears it afterwards.
                                showBitmap(bitmap, currentAction);
                                finishStep();
                            }
                        });
                        break;
                }


            }


        }

        // The opacity value was already stored when the slider was released, so confirming only
        // returns to the collage options.
        if (optionId == 0) {
            thirdPager.showFragment(PAGE_0);
        }

    }

    /**
     * Scales the skewed bitmap to fit the screen width and the height left below the toolbar and
     * icon bar. Example: an 800x600 result with w=1080 and h=1500 gives scale min(1.35, 2.5)=1.35,
     * so 1080x810.
     */
    private void applyRotation() {
        Bitmap croppedImage = rotateImageView.getRotatedBitmap();
        if (BitmapUtils.isBitmapValid(croppedImage)) {
            int w = UiHelper.getScreenSize(PhotoFilterActivity.this)[0];
            int padding = (int) (getResources().getDimension(R.dimen.height_toolbar));
            int iconSize = (int) (getResources().getDimension(R.dimen.icon_size_xstand));
            int h = UiHelper.getScreenSize(PhotoFilterActivity.this)[1] - padding - iconSize;

            int bitmapWidth = croppedImage.getWidth();
            int bitmapHeight = croppedImage.getHeight();
            float scale = Math.min(w * 1.0f / bitmapWidth, h * 1.0f / bitmapHeight);
            int finalWidth = (int) (bitmapWidth * 1.0f * scale);
            int finalHeight = (int) (bitmapHeight * 1.0f * scale);
            Logger.log(TAG, "finalImage:w=====" + finalWidth + "_h=" + finalHeight);
            Bitmap finalImage;
            try {
                finalImage = Bitmap.createScaledBitmap(croppedImage, finalWidth, finalHeight, true);
            } catch (OutOfMemoryError e) {
                // On memory failure the unscaled bitmap is kept.
                finalImage = croppedImage;
            }
            showBitmap(finalImage, ACTION_4);
            // Overlay views are resized to the new on-screen image size.
            setImageSize(finalWidth, finalHeight);
        }
    }

    /**
     * Same fit as applyRotation, applied to the crop result.
     */
    private void applyCrop() {
        Bitmap croppedImage = cropImageView.getCroppedBitmap();
        if (BitmapUtils.isBitmapValid(croppedImage)) {
            int w = UiHelper.getScreenSize(PhotoFilterActivity.this)[0];
            int padding = (int) (getResources().getDimension(R.dimen.height_toolbar));
            int iconSize = (int) (getResources().getDimension(R.dimen.icon_size_xstand));
            int h = UiHelper.getScreenSize(PhotoFilterActivity.this)[1] - padding - iconSize;
            int bitmapWidth = croppedImage.getWidth();
            int bitmapHeight = croppedImage.getHeight();
            float scale = Math.min(w * 1.0f / bitmapWidth, h * 1.0f / bitmapHeight);
            int finalWidth = (int) (bitmapWidth * 1.0f * scale);
            int finalHeight = (int) (bitmapHeight * 1.0f * scale);
            Logger.log(TAG, "finalImage:w===" + finalWidth + "_h=" + finalHeight);
            Bitmap finalImage;
            try {
                finalImage = Bitmap.createScaledBitmap(croppedImage, finalWidth, finalHeight, true);
            } catch (OutOfMemoryError e) {
                finalImage = croppedImage;
            }
            // ACTION_3 makes showBitmap also load the result into the crop view.
            showBitmap(finalImage, ACTION_3);
            setImageSize(finalWidth, finalHeight);
        }
    }

    /**
     * The casts require the splash and blur views to sit in a FrameLayout and both flare views in
     * a RelativeLayout. Only the stored width and height change for finalImageView's companions;
     * finalImageView itself is not resized here.
     */
    private void setImageSize(int width, int height) {
        imageViewWidth = width;
        imageViewHeight = height;
        FrameLayout.LayoutParams lpSplashView = (FrameLayout.LayoutParams) splashShapeView.getLayoutParams();
        lpSplashView.width = imageViewWidth;
        lpSplashView.height = imageViewHeight;
        lpSplashView.gravity = Gravity.CENTER;
        splashShapeView.setLayoutParams(lpSplashView);
        FrameLayout.LayoutParams lpBlurView = (FrameLayout.LayoutParams) blurShapeView.getLayoutParams();
        lpBlurView.width = imageViewWidth;
        lpBlurView.height = imageViewHeight;
        lpBlurView.gravity = Gravity.CENTER;
        blurShapeView.setLayoutParams(lpBlurView);
        RelativeLayout.LayoutParams lpFlareOverlay = (RelativeLayout.LayoutParams) flareOverlayView.getLayoutParams();
        lpFlareOverlay.width = imageViewWidth;
        lpFlareOverlay.height = imageViewHeight;
        flareOverlayView.setLayoutParams(lpFlareOverlay);
        RelativeLayout.LayoutParams lpFlareImage = (RelativeLayout.LayoutParams) flareImageView.getLayoutParams();
        lpFlareImage.width = imageViewWidth;
        lpFlareImage.height = imageViewHeight;
        flareImageView.setLayoutParams(lpFlareImage);
    }

    /**
     * Closes the current slider or tool session and returns the pagers to the menu. Every branch
     * that acts moves the first pager to PAGE_0, so the later checks fail and at most one branch
     * runs per call. The first branch, after an adjust slider, goes back to the adjust list rather
     * than the main page.
     */
    private void finishStep() {
        if (secondPager.getCurrentIndex() == PAGE_5 && firstPager.getCurrentIndex() == PAGE_1) {
            firstPager.showFragment(PAGE_0);
            secondPager.showFragment(PAGE_1);
            setButtonsVisible(true);
        }

        // After skew, crop or rotate the menu item at position 4 is selected again and the
        // TransformFragment page is shown.
        if (secondPager.getCurrentIndex() == -1 && firstPager.getCurrentIndex() == PAGE_1) {
            firstPager.showFragment(PAGE_0);
            ((MenuFragment) firstTabController).selectItem(OPTION_1 + 3);
            showEffectTab();
            setButtonsVisible(true);
            showOnlyView(finalImageView);
        }

        if (secondPager.getCurrentIndex() == PAGE_0 && firstPager.getCurrentIndex() == PAGE_1) {
            switch (currentAction) {
                case ACTION_6:
                case ACTION_7:
                case ACTION_8:
                case ACTION_9:
                case ACTION_10:
                    // After splash, blur, flare, dust or noise, menu position 3 is selected and
                    // the OverlayFragment page is shown.
                    firstPager.showFragment(PAGE_0);
                    ((MenuFragment) firstTabController).selectItem(OPTION_1 + 2);
                    showBlurTab();
                    setButtonsVisible(true);
                    showOnlyView(finalImageView);
                    // Cleared so that the next tool, even the same one, reloads the kept photo.
                    currentAction = -1;
                    break;
            }
        }

        if (secondPager.getCurrentIndex() == PAGE_7 && firstPager.getCurrentIndex() == PAGE_1) {
            firstPager.showFragment(PAGE_0);
            ((MenuFragment) firstTabController).selectItem(OPTION_1 + 3);
            showEffectTab();
            setButtonsVisible(true);
            showOnlyView(finalImageView);
        }

        if (secondPager.getCurrentIndex() == PAGE_0 && firstPager.getCurrentIndex() == PAGE_1) {
            switch (currentAction) {
                // After a collage the third pager is closed, the collage view is reset and the
                // opacity slider goes back to 50.
                case ACTION_5: {
                    firstPager.showFragment(PAGE_0);
                    ((MenuFragment) firstTabController).selectItem(OPTION_1 + 4);
                    showCollageTab();
                    thirdPager.showFragment(-1);
                    setButtonsVisible(true);
                    overlayCollageView.resetState();
                    showOnlyView(finalImageView);
                    ((AdjustFragment) bgOpacityController).setProgress(bgOpacityKey, 50);
                    break;
                }
            }
        }
    }

    @Override
    public void onProgressChanged(int source, int progress) {
        // Slider moves preview only; values are stored on release in onStopTrackingTouch.
        if (source == 2) {
            String tag = ((LabelFragment) optionNameController).getLabel();

            if (secondPager.getCurrentIndex() == PAGE_5 && firstPager.getCurrentIndex() == PAGE_1) {
                applyFilterValue(tag, progress);
            }
            if (secondPager.getCurrentIndex() == -1 && firstPager.getCurrentIndex() == PAGE_1) {
                // Rotates only for the skew slider and only once the rotate view has a rect.
                if (tag.equals(skewKey) && rotateImageView != null && rotateImageView.getRect() != null) {
                    Logger.log(TAG, "progress=" + progress);
                    rotateImageView.rotateTo(progress);
                }
            }

            if (secondPager.getCurrentIndex() == PAGE_0 && firstPager.getCurrentIndex() == PAGE_1) {
                // Dust and noise preview through the GPU filter's mix; flare through the flare
                // layer's alpha.
                if (tag.equals(noiseOverlayKey) || tag.equals(dustOverlayKey)) {
                    setFlareAlpha(progress);
                } else {
                    if (tag.equals(flareOverlayKey)) {
                        flareOverlayView.setGroupAlpha(progress);
                    } else if (tag.equals(collageKey) && thirdPager.getCurrentIndex() != -1) {
                        overlayCollageView.setPhotoMargin((float) progress, 0, 100);
                    }
                }
            }
        }

        // Background opacity previews on the collage pattern while the opacity page is open.
        if (source == 0 && thirdPager.getCurrentIndex() == PAGE_3) {
            overlayCollageView.setPatternAlpha(progress, 0, 100);
        }
    }

    /**
     * Values are stored in the fragment only when the slider is released. onProgressChanged
     * previews without storing, and cancel restores from the original value.
     */
    @Override
    public void onStopTrackingTouch(int source, SeekBar seekBar) {
        if (source == 2) {
            String tag = ((LabelFragment) optionNameController).getLabel();
            ((AdjustFragment) adjustController).setProgress(tag, seekBar.getProgress());
        }

        if (source == 0 && thirdPager.getCurrentIndex() == PAGE_3) {
            ((AdjustFragment) bgOpacityController).setProgress(bgOpacityKey, seekBar.getProgress());
        }
    }

    /**
     * Maps 0 to 100 onto a mix of 0 to 1, for example 40 gives 0.4. Does nothing when the GPU view
     * has no filter.
     */
    private void setFlareAlpha(int alpha) {
        if (gpuImageView.getFilter() != null) {
            gpuImageView.getFilter().setMix(alpha / 100f);
            gpuImageView.requestRender();
        }
    }

    /**
     * Each branch needs both the matching label and the matching filter class on the GPU view, so
     * a slider value never reaches a filter of another kind. The Interpolations helper turns the 0
     * to 100 slider value into the filter's own range.
     */
    private void applyFilterValue(String tag, int value) {

        GPUFilter filter = gpuImageView.getFilter();
        float realValue = -1.0F;
        if (tag.equals(getString(R.string.brightness)) &&
                gpuImageView.getFilter() instanceof BrightnessFilter) {
            realValue = Interpolations.toBrightness(value);
            ((BrightnessFilter) filter).setBrightness(realValue);
        } else if (tag.equals(getString(R.string.contrast)) &&
                gpuImageView.getFilter() instanceof ContrastFilter) {
            realValue = Interpolations.toContrast(value);
            ((ContrastFilter) filter).setContrast(realValue);
        } else if (tag.equals(getString(R.string.saturation)) &&
                gpuImageView.getFilter() instanceof SaturationFilter) {
            realValue = Interpolations.toSaturation(value);
            ((SaturationFilter) filter).setSaturation(realValue);
        } else if (tag.equals(getString(R.string.exposure)) &&
                gpuImageView.getFilter() instanceof ExposureFilter) {
            realValue = Interpolations.toExposure(value);
            ((ExposureFilter) filter).setExposure(realValue);
        } else if (tag.equals(getString(R.string.highlights)) &&
                gpuImageView.getFilter() instanceof HighlightShadowFilter) {
            realValue = Interpolations.toHighlights(value);
            ((HighlightShadowFilter) filter).setHighlights(realValue);
        } else if (tag.equals(getString(R.string.shadows)) &&
                gpuImageView.getFilter() instanceof HighlightShadowFilter) {
            realValue = Interpolations.toShadows(value);
            ((HighlightShadowFilter) filter).setShadows(realValue);
        } else if (tag.equals(getString(R.string.rgb)) &&
                gpuImageView.getFilter() instanceof RGBFilter) {
            realValue = Interpolations.toRgb(value);
            ((RGBFilter) filter).setIntensity(realValue);
        } else if (tag.equals(getString(R.string.temperature)) &&
                gpuImageView.getFilter() instanceof WhiteBalanceFilter) {
            realValue = Interpolations.toWhiteBalance(value);
            ((WhiteBalanceFilter) filter).setTemperature(realValue);
        } else if (tag.equals(getString(R.string.sharpening)) &&
                gpuImageView.getFilter() instanceof SharpenFilter) {
            realValue = Interpolations.toSharpness(value);
            ((SharpenFilter) filter).setSharpness(realValue);
        } else if (tag.equals(getString(R.string.tint)) &&
                gpuImageView.getFilter() instanceof WhiteBalanceFilter) {
            realValue = Interpolations.toTint(value);
            ((WhiteBalanceFilter) filter).setTint(realValue);
        } else if (tag.equals(getString(R.string.hue)) &&
                gpuImageView.getFilter() instanceof HueFilter) {
            realValue = Interpolations.toHue(value);
            ((HueFilter) filter).setHue(realValue);

        } else if (tag.equals(getString(R.string.gamma)) &&
                gpuImageView.getFilter() instanceof GammaFilter) {
            realValue = Interpolations.toGamma(value);
            ((GammaFilter) filter).setGamma(realValue);

        } else if (tag.equals(getString(R.string.vignette)) &&
                gpuImageView.getFilter() instanceof VignetteFilter) {
            realValue = Interpolations.toBlur(value);
            ((VignetteFilter) filter).setVignetteStart(realValue);
        }
        // -1 marks that no branch matched; only a changed filter triggers a redraw.
        if (Float.compare(realValue, -1.0F) != 0) {
            gpuImageView.requestRender();
        }
    }

    @Override
    public void onSourceChanged(int source) {
        // Source 2 is the second-pager list. Type 2 undoes the overlay slider through onCancel,
        // type 3 reopens the FilterFragment page, and type 6 either reopens the collage list from
        // the menu or ends the slider session.
        if (source == 2) {
            int controlId = ((FilterListFragment) secondTabController).getCurrentType();
            switch (controlId) {
                case 2:
                    onCancel(2);
                    break;
                case 3:
                    showSplashTab();
                    break;
                case 6:
                    if (firstPager.getCurrentIndex() == PAGE_0) {
                        showCollageTab();
                    } else if (firstPager.getCurrentIndex() == PAGE_1) {
                        finishStep();
                    }
                    break;
            }
        }
        // Leaving the pattern list returns the third pager to the collage options.
        if (source == 0 && ((FilterListFragment) thirdTabOptionController).getCurrentType() == 1) {
            thirdPager.showFragment(PAGE_0);
        }
    }

    /**
     * Each of these four clears the list's recorded category with (-1, -1) and shows a
     * second-pager page: showEffectTab PAGE_4 (TransformFragment), showCollageTab PAGE_6
     * (CollageListFragment), showBlurTab PAGE_2 (OverlayFragment), showSplashTab PAGE_3
     * (FilterFragment).
     */
    private void showEffectTab() {
        ((FilterListFragment) secondTabController).showCategory(-1, -1);
        secondPager.showFragment(PAGE_4);
    }

    private void showCollageTab() {
        ((FilterListFragment) secondTabController).showCategory(-1, -1);
        secondPager.showFragment(PAGE_6);
    }

    private void showBlurTab() {
        ((FilterListFragment) secondTabController).showCategory(-1, -1);
        secondPager.showFragment(PAGE_2);
    }

    private void showSplashTab() {
        ((FilterListFragment) secondTabController).showCategory(-1, -1);
        secondPager.showFragment(PAGE_3);
    }

    /**
     * Handles optionId 2 only. GPU filters run through runFilterAsync; the other kind runs through
     * BitmapRenderer on the GPU view's current bitmap. Either way the result replaces finalImageView
     * as ACTION_2.
     */
    @Override
    public void onGpuFilterSelected(final int optionId, final FilterEntry filterEntry) {
        if (filterEntry != null) {
            if (optionId == 2) {
                if (filterEntry.getGpuFilter() != null) {
                    BitmapCallback bitmapCallback = new BitmapCallback() {
                        @Override
                        public void onBitmapReady(Bitmap bitmap) {
                            showBitmap(bitmap, ACTION_2);
                            hideLoading();
                        }
                    };
                    // The spinner is started inside runFilterAsync and stopped in the callback;
                    // with no usable bitmap nothing starts.
                    runFilterAsync(this, filterEntry.getGpuFilter(), gpuImageView.getCurrentBitmap(), bitmapCallback);
                } else if (filterEntry.getFilterItem() != null) {
                    Bitmap bitmap = gpuImageView.getCurrentBitmap();
                    // A missing or recycled GPU bitmap skips the render and leaves the spinner
                    // alone.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        showLoading();
                        BitmapRenderer.render(this, bitmap, filterEntry.getFilterItem().getFilterType(), new ResultCallback() {
                            @Override
                            public void onResult(Bitmap clonedBitmap) {
                                if (BitmapUtils.isBitmapValid(clonedBitmap)) {
                                    showBitmap(clonedBitmap, ACTION_2);
                                }
                                // The spinner stops even when the rendered bitmap is invalid and
                                // nothing is shown.
                                hideLoading();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onFilterSelected(int type, int optionId, int filterIndex) {
        // optionId is the overlay type recorded with showCategory(2, type): 0 dust, 1 flare, 2
        // noise, 3 splash, 4 blur; filterIndex is the tapped item.
        if (type == 2) {
            try {
                switch (optionId) {
                    case 0:
                        onFilterableSelected((GpuFilterItem) dustFrames.getItem(filterIndex));
                        break;
                    case 1:
                        onFlareSelected(filterIndex);
                        break;
                    case 2:
                        onFilterableSelected((GpuFilterItem) noiseFrames.getItem(filterIndex));
                        break;
                    case 3:
                        onSplashMaskSelected(filterIndex);
                        break;
                    case 4:
                        onBlurMaskSelected(filterIndex);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onBlurMaskSelected(int filterIndex) {

        // Asset names count from 1, so item 0 loads 1_mask.png and 1_shadow.png from
        // overlay/blur/blur_frame.
        int idxFold = filterIndex + 1;
        String fMask = "overlay/blur/blur_frame/" + idxFold + "_mask.png";
        String fShadow = "overlay/blur/blur_frame/" + idxFold + "_shadow.png";
        Bitmap bmpMask = BitmapUtil.loadAssetBitmap(getResources(), fMask);
        Bitmap bmpShadow = BitmapUtil.loadAssetBitmap(getResources(), fShadow);

        blurShapeView.setShapeBitmaps(idxFold, bmpMask, bmpShadow);
        // The mask is fitted to the current image size before the redraw.
        blurShapeView.updateMaskMatrix(imageViewWidth, imageViewHeight);
        blurShapeView.invalidate();
    }

    private void onSplashMaskSelected(int i) {
        // Same 1-based naming as the blur masks, from overlay/splash/splash_frame.
        int idxFold = i + 1;
        String fFlare = "overlay/splash/splash_frame/" + idxFold + "_frame.png";
        String fMask = "overlay/splash/splash_frame/" + idxFold + "_mask.png";
        Bitmap bmpFlare = BitmapUtil.loadAssetBitmap(getResources(), fFlare);
        Bitmap bmpMask = BitmapUtil.loadAssetBitmap(getResources(), fMask);
        splashShapeView.setShapeBitmaps(idxFold, bmpFlare, bmpMask);
    }

    /**
     * Each new flare group starts at full strength by storing 100 under the flare label;
     * flareHelper must already exist, which onOverlaySelected ensures.
     */
    private void onFlareSelected(int index) {
        ((AdjustFragment) adjustController).setProgress(flareOverlayKey, 100);
        flareOverlayView.setFlareGroup(((FlareItem) flareHelper.getItem(index)).getFlareGroup());
    }

    @Override
    public void onItemSelected(int source, Object obj) {
        // A collage shape or text was picked. The margin slider is set from its stored value and
        // opened, and the label is set to collageKey so slider moves reach setPhotoMargin.
        if (source == 2) {
            ((AdjustFragment) adjustController).
                    setProgress(collageKey,
                            ((AdjustFragment) adjustController).getValue(collageKey));

            ((AdjustFragment) adjustController).showSeekBar(true);

            setButtonsVisible(false);
            firstPager.showFragment(PAGE_1);
            ((LabelFragment) optionNameController).setLabel(collageKey);
            if (obj instanceof SVGItem) {
                SVGItem svgItem = (SVGItem) obj;
                Matrix mtx = new Matrix();
                float w = UiHelper.getScreenSize(PhotoFilterActivity.this)[0];
                // Both factors divide the screen width, fitting the shape into a square of screen
                // width. Example: w=1080 and a 100x50 shape give sx=10.8 and sy=21.6.
                float sx = w / svgItem.width;
                float sy = w / svgItem.height;
                mtx.setScale(sx, sy);
                // Only the first path of the shape is used.
                Path path = new Path(PathParser.createPath(svgItem.paths.get(0)));
                Path scaledPath = new Path(path);
                scaledPath.transform(mtx);
                overlayCollageView.setPath(scaledPath);
            } else if (obj instanceof TextItem) {
                TextItem textDescriptor = (TextItem) obj;
                overlayCollageView.setTextOverlay(textDescriptor.getText(), textDescriptor.getTypeface());
            }
            // Opening the collage options also enables the margin preview in onProgressChanged.
            thirdPager.showFragment(PAGE_0);
        }
    }


    @Override
    public void onPresetSelected(int type, int optionId) {
        // Loads pattern/ic_bag_<optionId>.png as the collage background; the stream is closed by
        // try-with-resources. On IOException the old pattern stays.
        if (type == 0) {
            try (InputStream in = getResources().getAssets().open("pattern/ic_bag_" + optionId + ".png")) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                overlayCollageView.setBmpPatternBg(bitmap);
                overlayCollageView.invalidate();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The overlay views are resized to the collage result's size.
     */
    private void applyCollage() {
        Bitmap croppedImage = overlayCollageView.getCollagedBitmap();
        showBitmap(croppedImage, ACTION_5);
        setImageSize(croppedImage.getWidth(), croppedImage.getHeight());
    }

    /**
     * Only the crop action also refreshes the crop view so its source matches the new working
     * image; every action replaces finalImageView's bitmap.
     */
    private void showBitmap(Bitmap bitmap, int editAction) {
        switch (editAction) {
            case ACTION_3:
                cropImageView.setImageBitmap(bitmap);
                break;
        }
        finalImageView.setImageBitmap(null);
        finalImageView.setImageBitmap(bitmap);
    }

    /**
     * Copies the working image into the view of the tool being opened, but only when the mode
     * changes; reopening the same mode keeps that view's state. GPU modes load a copy scaled to
     * imageViewWidth by imageViewHeight and set the group's first filter until a real one is
     * chosen. Example: switching from ACTION_11 to 9 reloads the GPU view, while a second call
     * with 9 does nothing.
     */
    private void switchMode(int mode) {
        if (currentAction != mode) {
            currentAction = mode;
            Bitmap src = BitmapUtils.getBitmap(finalImageView);
            // An invalid working bitmap still records the mode but loads nothing.
            if (BitmapUtils.isBitmapValid(src)) {
                switch (mode) {
                    case MODE_1:
                    case ACTION_2:
                    case ACTION_9:
                    case ACTION_10: {
                        Logger.log(TAG, "mImageVie:w=" + imageViewWidth + "_h=" + imageViewHeight);
                        Bitmap imageViewBmp = Bitmap.createScaledBitmap(src,
                                imageViewWidth, imageViewHeight, true);
                        gpuImageView.deleteImage();
                        gpuImageView.setImage(imageViewBmp, true);
                        ensureFilterGroup();
                        GPUFilter firstFilter = (GPUFilter) gpuFilterGroup.getFilters().get(0);
                        gpuImageView.setFilter(firstFilter, true);
                        break;
                    }
                    case ACTION_3:
                        cropImageView.setImageBitmap(src);
                        break;

                    case ACTION_4:
                        rotateImageView.setBitmap(src);
                        break;

                    case ACTION_5:
                        overlayCollageView.setImageBitmap(src);
                        break;

                    case ACTION_6:
                        placeSplashView(src);
                        break;

                    case ACTION_7:
                        placeBlurView(src);
                        break;

                    case ACTION_8:
                        flareImageView.setImageBitmap(src);
                        break;

                }
            }
        }

    }


    /**
     * A new texture starts at full strength: 100 is stored under the current label and the mix is
     * set to 1.0.
     */
    private void onFilterableSelected(GpuFilterItem filterItem) {
        ((AdjustFragment) adjustController).setProgress(((LabelFragment) optionNameController).getLabel(), 100);
        currentFilterItem = filterItem;
        currentFilterBitmap = filterItem.getBitmap();
        GPUFilter filter = FilterFactory.createFilter(PhotoFilterActivity.this, filterItem.getFilterType(), currentFilterBitmap);
        gpuImageView.setFilter(filter, true);
        gpuImageView.getFilter().setMix(1.0f);
        gpuImageView.requestRender();
    }


    /**
     * Skips a missing or recycled input; the callback then never fires.
     */
    private void runFilterAsync(Context context, BaseFilter filterItem, Bitmap inputBitmap, BitmapCallback bitmapCallback) {
        if (inputBitmap != null && !inputBitmap.isRecycled()) {
            showLoading();
            FilterRunner.process(context, inputBitmap, filterItem, null, null, bitmapCallback);
        }
    }

    @Override
    public void onAdjustSelected(int type) {
        String tag = "";
        // Maps the adjust list position to its label; the same number indexes gpuFilterGroup. An
        // unknown type leaves the label empty and does nothing.
        switch (type) {
            case 0:
                tag = getString(R.string.brightness);
                break;
            case 1:
                tag = getString(R.string.contrast);
                break;
            case 2:
                tag = getString(R.string.saturation);
                break;
            case 3:
                tag = getString(R.string.exposure);
                break;
            case 4:
                tag = getString(R.string.highlights);
                break;
            case 5:
                tag = getString(R.string.shadows);
                break;
            case 6:
                tag = getString(R.string.rgb);
                break;
            case 7:
                tag = getString(R.string.temperature);
                break;
            case 8:
                tag = getString(R.string.vignette);
                break;
            case 9:
                tag = getString(R.string.sharpening);
                break;
            case 10:
                tag = getString(R.string.tint);
                break;
            case 11:
                tag = getString(R.string.hue);
                break;
            case 12:
                tag = getString(R.string.gamma);
                break;
        }

        if (!tag.equals("")) {
            ensureFilterGroup();
            // The GPU view is reloaded from the kept photo, so each adjustment starts from those
            // kept before it.
            currentAction = -1;
            switchMode(MODE_1);
            // The type number picks the filter instance built for that adjustment in
            // ensureFilterGroup.
            GPUFilter gpuFilter = (GPUFilter) gpuFilterGroup.getFilters().get(type);
            gpuImageView.setFilter(gpuFilter, false);
            ((AdjustFragment) adjustController).initProgress(tag, 50, 0, 100);
            ((AdjustFragment) adjustController).getProgress(tag);
            bindOption(tag, 50);
            applyFilterValue(tag, 50);
            // PAGE_5 shows the label page, which marks the adjust-slider session for onConfirm,
            // onCancel and onProgressChanged.
            secondPager.showFragment(PAGE_5);
        }
    }

    /**
     * Types: 0 dust, 1 flare, 2 noise, 3 splash, 4 blur. The switchMode arguments equal ACTION_9,
     * ACTION_8, ACTION_10, ACTION_6 and ACTION_7, which onConfirm uses to pick the render path.
     * showCategory(2, type) lets the menu reopen this tool page later.
     */
    @Override
    public void onOverlaySelected(int type) {
        showLoading();

        switch (type) {
            case 0:
                ((FilterListFragment) secondTabController).loadPresetItemsA();
                ensureDustFrames();
                switchMode(MODE_1 + 8);
                showOnlyView(gpuImageView);
                String tagDust = dustOverlayKey;
                ((AdjustFragment) adjustController).initProgress(tagDust, 100, 0, 100);
                // The option's name is set before its first texture stores 100 under it, and the
                // slider and the mix then start at the value stored before.
                int dustValue = ((AdjustFragment) adjustController).getProgress(tagDust);
                ((LabelFragment) optionNameController).setLabel(tagDust);
                onFilterableSelected((GpuFilterItem) dustFrames.getItem(0));
                bindOption(tagDust, dustValue);
                setFlareAlpha(dustValue);
                break;

            case 1:
                ((FilterListFragment) secondTabController).loadPresetItemsB();
                ensureFlareHelper();
                switchMode(MODE_1 + 7);
                showOnlyView(flareImageView);
                String tagFlare = flareOverlayKey;
                ((AdjustFragment) adjustController).initProgress(tagFlare, 100, 0, 100);
                // The flare layer starts fully opaque with the first flare group.
                flareOverlayView.setGroupAlpha(100);
                onFlareSelected(0);
                bindOption(tagFlare, ((AdjustFragment) adjustController).getProgress(tagFlare));

                break;
            case 2:
                ((FilterListFragment) secondTabController).loadPresetItemsC();
                ensureNoiseFrames();
                switchMode(MODE_1 + 9);
                showOnlyView(gpuImageView);
                String tagNoise = noiseOverlayKey;
                ((AdjustFragment) adjustController).initProgress(tagNoise, 100, 0, 100);
                int noiseValue = ((AdjustFragment) adjustController).getProgress(tagNoise);
                ((LabelFragment) optionNameController).setLabel(tagNoise);
                onFilterableSelected((GpuFilterItem) noiseFrames.getItem(0));
                bindOption(tagNoise, noiseValue);
                setFlareAlpha(noiseValue);
                break;
            case 3: {
                ((FilterListFragment) secondTabController).loadPresetItemsD();
                switchMode(ACTION_6);
                showOnlyView(splashShapeView);
                onSplashMaskSelected(0);
                ((AdjustFragment) adjustController).setLabel(getString(R.string.apply));
                setButtonsVisible(false);
                firstPager.showFragment(PAGE_1);
                break;
            }
            case 4: {
                ((FilterListFragment) secondTabController).loadPresetItemsE();
                switchMode(ACTION_7);
                showOnlyView(blurShapeView);
                onBlurMaskSelected(0);
                ((AdjustFragment) adjustController).setLabel(getString(R.string.apply));
                setButtonsVisible(false);
                firstPager.showFragment(PAGE_1);
                break;
            }
        }
        ((FilterListFragment) secondTabController).showCategory(2, type);
        // The second pager shows the item list for the chosen overlay while the slider page sits
        // in the first pager.
        secondPager.showFragment(PAGE_0);
        hideLoading();
    }

    /**
     * Opens the slider for one option: value and progress are set, the toolbar buttons hide, and
     * the label page records the option so later slider callbacks know which one moves.
     */
    private void bindOption(String tag, int value) {
        ((AdjustFragment) adjustController).showSeekBar(true);
        ((AdjustFragment) adjustController).setValue(tag, value);
        ((AdjustFragment) adjustController).setProgress(tag, value);
        setButtonsVisible(false);
        firstPager.showFragment(PAGE_1);
        ((LabelFragment) optionNameController).setLabel(tag);
    }

    @Override
    public void onFilterSelected(int type) {
        showLoading();
        // Loads the GPU view so filter entries can render from it; the list's icons are made from
        // the working bitmap.
        switchMode(ACTION_2);

        final Bitmap cloneBitmap = BitmapUtils.getBitmap(finalImageView);
        ((FilterListFragment) secondTabController).setIconSource(PhotoFilterActivity.this, cloneBitmap);
        ((FilterListFragment) secondTabController).showCategory(PAGE_3, type);
        secondPager.showFragment(PAGE_0);
        hideLoading();
    }

    @Override
    public void onTransformSelected(int type) {
        switch (type) {
            case 0: {

                // Loads the working image into the crop view and opens the ratio list in free
                // mode.
                switchMode(MODE_1 + 2);

                Logger.log(TAG, "ACTION_CROP");
                showOnlyView(cropImageView);
                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                ((CropRatioFragment) cropRatioController).selectRatio(0);
                secondPager.showFragment(PAGE_7);

                // The size label starts square: width by width, as ratio 1.
                showCropRatio(1f);

                setButtonsVisible(false);
                firstPager.showFragment(PAGE_1);
                // The label then follows the crop rect while the user drags.
                bindCropTouch();
                break;
            }
            case 1: {
                rotateLoading.start();
                // Rotate by 90 and the flips edit finalImageView in place with no confirm step,
                // and the crop view is reloaded with the result.
                setAction(ACTION_15);

                int w = UiHelper.getScreenSize(PhotoFilterActivity.this)[0];
                int padding = (int) (getResources().getDimension(R.dimen.height_toolbar));
                int iconSize = (int) (getResources().getDimension(R.dimen.icon_size_xstand));
                int h = UiHelper.getScreenSize(PhotoFilterActivity.this)[1] - padding - iconSize;
                // The pivot is the centre of the crop view.
                BitmapUtils.rotate(finalImageView,
                        90.0f,
                        cropImageView.getWidth() * 1.0f / 2,
                        cropImageView.getHeight() * 1.0f / 2,
                        w,
                        h);
                Bitmap rotatedBitmap = BitmapUtils.getBitmap(finalImageView);
                cropImageView.setImageBitmap(rotatedBitmap);
                // Overlay views take the rotated bitmap's size, which swaps width and height.
                setImageSize(rotatedBitmap.getWidth(), rotatedBitmap.getHeight());
                showOnlyView(finalImageView);
                rotateLoading.stop();
                break;
            }

            case 2: {
                rotateLoading.start();
                setAction(ACTION_14);
                BitmapUtils.flipHorizontal(finalImageView);
                cropImageView.setImageBitmap(BitmapUtils.getBitmap(finalImageView));
                showOnlyView(finalImageView);
                rotateLoading.stop();
                break;
            }

            case 3: {
                rotateLoading.start();
                setAction(ACTION_13);
                BitmapUtils.flipVertical(finalImageView);
                cropImageView.setImageBitmap(BitmapUtils.getBitmap(finalImageView));
                showOnlyView(finalImageView);
                rotateLoading.stop();
                break;
            }

            case 4: {
                // Loads the working image into the rotate view for skewing.
                switchMode(MODE_1 + 3);

                Logger.log(TAG, "ACTION_SKEW");
                showOnlyView(rotateImageView);
                // Skew starts at 50. Hiding the second pager is what marks the skew state for
                // onConfirm, onCancel and onProgressChanged.
                bindOption(skewKey, 50);
                secondPager.showFragment(-1);
                break;
            }
        }
    }

    private void bindCropTouch() {
        cropImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns false so the crop view still handles the touch itself; the label shows
                // the current crop rect size in pixels.
                if (cropImageView != null) {
                    RectF rect = cropImageView.getActualCropRect();
                    if (rect != null) {
                        int w = (int) rect.width();
                        int h = (int) rect.height();
                        ((AdjustFragment) adjustController).setLabel(w + " x " + h);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Label is the image width by width over the ratio, for example 1080 and 1.5 give "1080 x
     * 720".
     */
    private void showCropRatio(float ratio) {
        if (cropImageView != null && cropImageView.getImageBitmap() != null) {
            int w = cropImageView.getImageBitmap().getWidth();
            ((AdjustFragment) adjustController).setLabel(w + " x " + (int) (w / ratio));
        }
    }

    private void computeCropRect() {
        int ws = UiHelper.getScreenSize(this)[0];
        int padding = (int) (getResources().getDimension(R.dimen.height_toolbar));
        int iconSize = (int) (getResources().getDimension(R.dimen.icon_size_xstand));
        int hs = UiHelper.getScreenSize(this)[1] - padding - iconSize;
        int wi = this.imageViewWidth;
        int hi = this.imageViewHeight;
        float scale = Math.min(ws * 1.0f / wi, hs * 1.0f / hi);
        int realWidth = (int) (wi * 1.0f * scale);
        int realHeight = (int) (hi * 1.0f * scale);
        int left = (ws - realWidth) >> 1;
        int top = (hs - realHeight) >> 1;
        Rect rect = new Rect(left, top, left + realWidth, top + realHeight);

    }

    @Override
    public void onItemClick(int type) {
        // Loads the chosen collage item set (shapes, simple items or one of three font sets) into
        // the list and records category 6 so the menu can reopen the collage list.
        showLoading();
        switch (type) {
            case 0:
                ((FilterListFragment) secondTabController).loadShapeItems();
                break;
            case 1:
                ((FilterListFragment) secondTabController).loadSimpleItems();
                break;
            case 2:
                ((FilterListFragment) secondTabController).loadBoldFontItems();
                break;
            case 3:
                ((FilterListFragment) secondTabController).loadRegularFontItems();
                break;
            case 4:
                ((FilterListFragment) secondTabController).loadKanaItems();
                break;
        }
        showOnlyView(overlayCollageView);
        ((FilterListFragment) secondTabController).showCategory(PAGE_6, type);
        secondPager.showFragment(PAGE_0);
        hideLoading();
    }

    @Override
    public void onRatioSelected(int type, float ratio) {
        // Maps the ratio list position to a crop mode or custom ratio, for example 4 gives 10:8
        // and 14 gives 21:34; the ratio argument only feeds the size label.
        switch (type) {
            case 0:

                cropImageView.setCropMode(CropImageView.CropMode.FREE);
                break;

            case 1:
                cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;

            case 2:
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);

                break;
            case 3:
                cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);

                break;

            case 4:
                cropImageView.setCustomRatio(10, 8);

                break;
            case 5:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;

            case 6:
                cropImageView.setCustomRatio(7, 5);
                break;

            case 7:
                cropImageView.setCustomRatio(6, 4);
                break;

            case 8:
                cropImageView.setCustomRatio(34, 21);
                break;

            case 9:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;

            case 10:
                cropImageView.setCustomRatio(8, 10);
                break;

            case 11:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;

            case 12:
                cropImageView.setCustomRatio(5, 7);
                break;
            case 13:
                cropImageView.setCustomRatio(4, 6);
                break;
            case 14:
                cropImageView.setCustomRatio(21, 34);
                break;
            case 15:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;

        }

        showCropRatio(ratio);
    }

    /**
     * Records category 1 on the pattern list, which onSourceChanged tests to return to the options
     * page.
     */
    @Override
    public void onPatternClick() {
        ((FilterListFragment) thirdTabOptionController).showCategory(1, -1);
        thirdPager.showFragment(1);
    }

    @Override
    public void onColorClick() {
        // The colour is captured first so cancelling the picker restores it; each selection
        // previews at once.
        final int bgColor = overlayCollageView.getColorBg();
        UiHelper.showColorPicker(this, getString(R.string.pick_color), bgColor, new UiHelper.ColorPickCallback() {

            @Override
            public void onColorSelected(int selectedColor) {
                setBgColor(selectedColor);
            }

            @Override
            public void onColorPickOk(int selectedColor) {
                setBgColor(selectedColor);
            }

            @Override
            public void onColorPickCancel(DialogInterface dialogInterface) {
                setBgColor(bgColor);
            }
        });
    }

    private void setBgColor(int color) {
        overlayCollageView.setColorBg(color);
    }

    @Override
    public void onOpacityClick() {
        // The stored opacity is loaded into the slider before the page opens, so cancel has a
        // value to return to.
        int opacity = ((AdjustFragment) bgOpacityController).getProgress(bgOpacityKey);
        ((AdjustFragment) bgOpacityController).showSeekBar(true);
        ((AdjustFragment) bgOpacityController).setValue(bgOpacityKey, opacity);
        ((AdjustFragment) bgOpacityController).setProgress(bgOpacityKey, opacity);
        thirdPager.showFragment(PAGE_3);
    }

    @Override
    public void onClick(View v) {
        // Back asks before leaving; Done saves.
        switch (v.getId()) {
            case R.id.btn_back:
                confirmExit();
                break;
            case R.id.btn_done:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        // Saves into a "Beau Photo" folder under external storage.
        final String saveDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "Beau Photo";
        showLoading();
        Bitmap rst = BitmapUtils.getBitmap(finalImageView);
        // An empty or invalid working image shows the save error instead of starting the task.
        if (!BitmapUtils.isBitmapValid(rst)) {
            hideLoading();
            showSaveError();
        } else {
            new SaveImageTask(PhotoFilterActivity.this, saveDir)
                    .setListener(this)
                    .execute(rst);
        }
    }

    private void showSaveError() {
        TastyToast.makeText(this, getString(R.string.save_failed), Toast.LENGTH_SHORT, TastyToast.ERROR);
    }

    /**
     * When isLoaded() returns true, show() is called and the save screen is not opened here. It is
     * reached instead through the onAdOpened callback registered in initAd.
     */
    @Override
    public void onResult(String savePath) {
        Logger.log(TAG, "onSaveImageFinished=" + savePath);
        // Stored before the ad decision, since the ad-opened callback opens the save screen later
        // from this field.
        savedImagePath = savePath;
        hideLoading();
        Logger.log(TAG, "mInterstitial.isLoaded()=" + (interstitialAd != null && interstitialAd.isLoaded()));
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            openSaveScreen();
        }
    }

    private void openSaveScreen() {
        // A null path from the save task shows the save error.
        if (savedImagePath == null) {
            showSaveError();
        } else {
            openSaveActivity(savedImagePath);
        }
    }

    private void openSaveActivity(String path) {
        Intent intent = new Intent(PhotoFilterActivity.this, SaveActivity.class);
        intent.putExtra("EXTRA_PATH_IMAGE_SAVED", path);
        // Request code 35 is matched in onActivityResult.
        startActivityForResult(intent, 35);
    }

    /**
     * Finishing here removes the editor from the back stack.
     */
    private void goToGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the save screen leaves the editor; other results keep
        // editing.
        if (requestCode == 35 && resultCode == RESULT_OK) {
            releaseResources();
            goToGallery();
        }
    }

    private void confirmExit() {

        // The dialog cannot be dismissed by tapping outside; agreeing releases resources and
        // leaves for the gallery.
        CircleDialog.Builder builder = new CircleDialog.Builder(this)
                .setText(getString(R.string.dialog_message_go_home))
                .setCanceledOnTouchOutside(false)
                .setPositive(getString(R.string.agree), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        releaseResources();
                        goToGallery();
                    }
                })
                .setNegative(getString(R.string.cancel), null);
        builder.show();
    }

    /**
     * Releases GPU, overlay and texture resources and nulls the view fields. It is called only
     * just before goToGallery finishes the activity, since later callbacks would find these fields
     * null.
     */
    private void releaseResources() {
        if (gpuFilterGroup != null) {
            gpuFilterGroup.release();
            gpuFilterGroup = null;
        }
        if (gpuImageView != null) {
            gpuImageView.deleteImage();
            gpuImageView = null;
        }
        if (flareOverlayView != null) {
            flareOverlayView.release();
            flareOverlayView = null;
        }
        flareImageView = null;
        cropImageView = null;
        if (rotateImageView != null) {
            rotateImageView.release();
            rotateImageView = null;
        }
        if (overlayCollageView != null) {
            overlayCollageView.reset();
            overlayCollageView = null;
        }
        if (splashShapeView != null) {
            splashShapeView.release();
            splashShapeView = null;
        }
        blurShapeView = null;
        if (flareHelper != null) {
            flareHelper.clear();
        }
        if (dustFrames != null) {
            dustFrames.release();
        }
        if (noiseFrames != null) {
            noiseFrames.release();
        }
        if (currentFilterItem != null) {
            currentFilterItem.recycle();
            currentFilterItem = null;
        }
        currentAction = -1;
        originalBitmap = BitmapUtils.recycleBitmap(originalBitmap);
        currentFilterBitmap = BitmapUtils.recycleBitmap(currentFilterBitmap);

        // Sizes go back to their start value of 1 and the startup counter to 0.
        imageViewWidth = 1;
        imageViewHeight = 1;
        initialWidth = 1;
        initialHeight = 1;
        rotateLoading = null;

        pendingCount = 0;
        imagePath = null;
    }

    @Override
    public void onBackPressed() {
        // The system back key asks for confirmation like the toolbar back button.
        confirmExit();
    }

}
