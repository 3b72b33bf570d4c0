/*
 * Static Android UI helpers: screen size and fit-centre geometry, a colour picker dialog, view
 * tinting and status-bar styling, colour arithmetic, store and feedback intents, an about dialog,
 * and AdMob banner, interstitial and rewarded ads. The class keeps no state; each method acts on
 * the views, window or context passed in. The interstitial and rewarded helpers work in pairs: the
 * object from createInterstitialAd or createRewardedAd, with its listener already set, is passed
 * to the matching load method, and nothing is requested before that.
 */
package com.me.hoavt.photo.beaufilterphoto.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.mylhyl.circledialog.CircleDialog;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import project.individual.hoavt_58.beautyphotoapp.R;

public class UiHelper {
    /**
     * onColorSelected fires on each change while the dialog is open, onColorPickOk with the colour
     * chosen on OK, and onColorPickCancel with the dialog on Cancel.
     */
    public interface ColorPickCallback {
        void onColorSelected(int selectedColor);

        void onColorPickOk(int selectedColor);

        void onColorPickCancel(DialogInterface dialog);
    }

    /**
     * Index 0 holds the width and index 1 the height, in pixels, from the default display's
     * metrics.
     */
    public static int[] getScreenSize(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Shows a flower-wheel picker with density 12 and no alpha slider; every listener forwards
     * straight to callback, which must be non-null.
     */
    public static void showColorPicker(Context context, String title, int color, final ColorPickCallback callback) {
        ColorPickerDialogBuilder.with(context)
                .setTitle(title)
                .initialColor(color)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .showAlphaSlider(false)
                .setOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        callback.onColorSelected(selectedColor);
                    }
                })
                .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                        callback.onColorPickOk(selectedColor);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onColorPickCancel(dialog);
                    }
                }).build().show();
    }

    /**
     * Scales the image by the smaller of the two ratios so it fits both sides, then centres it;
     * e.g. a 400x200 image in 300x300 gives scale min(0.75, 1.5) = 0.75, size 300x150, offsets 0
     * and 75, so Rect(0, 75, 300, 225).
     */
    public static Rect getFitCenterRect(int imgWidth, int imgHeight, int halfWidth, int halfHeight) {
        float scale = Math.min(halfWidth * 1F / imgWidth, halfHeight * 1F / imgHeight);
        int newHeight = (int) (imgHeight * scale);
        int newWidth = (int) (imgWidth * scale);
        Logger.log("getFitCenterRect", "new:w=" + newWidth + "_h=" + newHeight);
        // The shift by one halves the leftover space; the int casts above truncate, so a side can
        // come out a pixel short.
        int offsetX = (halfWidth - newWidth) >> 1;
        int offsetY = (halfHeight - newHeight) >> 1;
        return new Rect(offsetX, offsetY, offsetX + newWidth, offsetY + newHeight);
    }

    public static void setTintedBackground(View view, int drawableId, int color) {
        Drawable wrappedDrawable = ContextCompat.getDrawable(view.getContext(), drawableId);
        // SRC_IN keeps the drawable's shape (its alpha) and replaces its colours with color.
        wrappedDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        view.setBackgroundDrawable(wrappedDrawable);
    }

    /**
     * Tries the market: scheme first; if no app handles it, the ActivityNotFoundException makes it
     * open the web store page for the same appId.
     */
    public static void openAppInMarket(Context context, String appId) {
        Uri marketUri = Uri.parse("market://details?id=" + appId);

        Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the store screen off the back stack; NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            context.startActivity(marketIntent);
        } catch (ActivityNotFoundException ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    public static void sendFeedbackEmail(Context context, String appName, String feedbackEmail) {
        // ACTION_SENDTO with a mailto Uri narrows the chooser to email apps; the subject is
        // appName, then ": ", then the feedback string.
        Intent sendEmail = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", feedbackEmail, null));
        String emailSubject = appName + ": " + context.getString(R.string.feedback);
        sendEmail.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
        context.startActivity(Intent.createChooser(sendEmail, context.getString(R.string.feedback)));
    }

    /**
     * If the package lookup fails, version stays null and the message shows "null" after the
     * version label.
     */
    public static void showAboutDialog(AppCompatActivity context) {
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String buildMessage = context.getString(R.string.version) + ": " + version;

        CircleDialog.Builder dialog = new CircleDialog.Builder(context)
                .setTitle(context.getString(R.string.about))
                .setText(buildMessage)
                .setCanceledOnTouchOutside(true)
                .setPositive(context.getString(android.R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        dialog.show();
    }

    /**
     * True for a dark colour: the text and icons over it take the light colour.
     */
    public static boolean isLightColor(int color) {
        // Uses the 0.299/0.587/0.114 luma weights; pure red gives 1 - 76.245/255 ≈ 0.70, so true,
        // white gives 0, so false, and exactly 0.5 counts as true.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false;
        } else
            return true;
    }

    /**
     * Checks run in the order ImageView, TextView, ViewGroup: images are tinted, text is
     * recoloured and layouts get a background colour; any other view is left as it is.
     */
    public static void setColorToViews(int color, View... views) {
        for (View view : views) {
            if (view instanceof ImageView) {
                BitmapUtils.tintImageView((ImageView) view, color);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ViewGroup) {
                ((ViewGroup) view).setBackgroundColor(color);
            }
        }
    }

    /**
     * When lightStatusBar is false, the window draws its own bar background and, from API 23, asks
     * for dark status icons; when true, it stops drawing that background and resets the visibility
     * flags. setSystemUiVisibility replaces the whole flag set, so any other visibility flags set
     * earlier are cleared. Below API 21 nothing changes.
     */
    public static void setLightStatusBar(Activity activity, boolean lightStatusBar) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            if (!lightStatusBar) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= 23) {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }

            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                if (Build.VERSION.SDK_INT >= 23) {
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        }
    }

    public static void setStatusBarColor(Activity activity, int statusBarColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // setStatusBarColor only shows while the translucent flag is off and the window draws
            // the system bar backgrounds, so both flags are set first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
    }

    /**
     * Keeps alpha and scales each channel by 0.8; e.g. 0xFF804020 becomes red 102, green 51, blue
     * 26 after rounding.
     */
    public static int darkenColor(int color) {
        return adjustColorBrightness(color, 0.8f);
    }

    /**
     * Keeps red, green and blue and forces alpha to 255, e.g. 0x80112233 becomes 0xFF112233.
     */
    public static int toOpaqueColor(int color) {
        int r =  Math.round(Color.red(color));
        int g = Math.round(Color.green(color));
        int b = Math.round(Color.blue(color));
        return Color.argb(255, Math.min(r,255), Math.min(g,255), Math.min(b,255));
    }

    /**
     * Alpha is copied unchanged; a factor above 1 brightens, and each channel is capped at 255,
     * e.g. 200 times 1.5 gives 300, stored as 255.
     */
    public static int adjustColorBrightness(int color, float factor) {
        int a = Color.alpha( color);
        int r =  Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r,255),
                Math.min(g,255),
                Math.min(b,255));
    }

    /**
     * Marks two devices as test devices in the request, starts loading, then sets a listener whose
     * callbacks do nothing.
     */
    public static void loadBannerAd(AdView bannerAdView) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("2CD46312602A7B655BFABE0117BC4298")
                .addTestDevice("45EB9DD06DFFF8AD271023C10B58CA01")
                .build();
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    /**
     * Only sets the unit id from the id_full_admob string and the listener; no ad is requested
     * until loadInterstitialAd is called.
     */
    public static InterstitialAd createInterstitialAd(Context context, AdListener adListener) {
        InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getString(R.string.id_full_admob));
        mInterstitialAd.setAdListener(adListener);

        return mInterstitialAd;
    }

    /**
     * Uses the same test-device request as the banner; results reach the listener set in
     * createInterstitialAd.
     */
    public static void loadInterstitialAd(InterstitialAd mInterstitialAd){
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("2CD46312602A7B655BFABE0117BC4298")
                .addTestDevice("45EB9DD06DFFF8AD271023C10B58CA01")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    public static RewardedVideoAd createRewardedAd(Activity context, RewardedVideoAdListener adListener){
        // Runs MobileAds initialisation with the id_reward_admob string on every call, before
        // taking the rewarded-ad instance for this activity.
        MobileAds.initialize(context, context.getString(R.string.id_reward_admob));
        RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.setRewardedVideoAdListener(adListener);
        return mRewardedVideoAd;
    }

    public static void loadRewardedAd(Context context, RewardedVideoAd mRewardedVideoAd){
        // Loads under the same id_reward_admob unit id with the test-device request; the listener
        // set in createRewardedAd receives the outcome.
        mRewardedVideoAd.loadAd(context.getString(R.string.id_reward_admob), new AdRequest.Builder()
                .addTestDevice("2CD46312602A7B655BFABE0117BC4298")
                .addTestDevice("45EB9DD06DFFF8AD271023C10B58CA01")
                .build());
    }
}
