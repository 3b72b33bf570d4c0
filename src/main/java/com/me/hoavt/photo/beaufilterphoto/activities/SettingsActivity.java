/*
 * Shows the settings screen, themed from the color saved in PrefsHelper, with a banner ad, an
 * interstitial ad and rows for changing the color, rating the app, sending feedback, an about
 * dialog and going back. onCreate colors the views, binds the fields, starts the ads and only then
 * attaches listeners, because those later steps use the fields that bindViews fills. Confirming a
 * color in the picker saves it under CHANGE_COLOR_EXTRA and finishes with RESULT_OK, so the
 * calling screen can re-read the color. The lifecycle callbacks forward pause, resume and destroy
 * to whichever ad objects exist.
 */
package com.me.hoavt.photo.beaufilterphoto.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.me.hoavt.photo.beaufilterphoto.BuildConfig;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

import java.util.Locale;

import project.individual.hoavt_58.beautyphotoapp.R;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SettingsActivity.class.getSimpleName();

    private TextView titleView;

    private View backButton;
    private View rateAppButton;
    private View changeColorButton;
    private View feedbackButton;
    private View aboutButton;

    /**
     * Stays null until bindViews runs, which is why the lifecycle methods check it before use.
     */
    private AdView adView = null;

    /**
     * Only assigned by loadRewardedVideoAd, so it can still be null during onPause, onResume and
     * onDestroy, and each of them checks it.
     */
    private RewardedVideoAd rewardedVideoAd = null;

    private InterstitialAd interstitialAd = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        applyThemeColors();
        bindViews();
        createInterstitialAd();
        // This must come after bindViews, because adView is null until then.
        UiHelper.loadBannerAd(adView);
        setClickListeners();
        setTitleText();
    }

    private void createInterstitialAd() {
        // No listener is passed, so nothing here hears about load results; loading starts at once
        // so that a later tap on the color row may find the ad ready.
        interstitialAd = UiHelper.createInterstitialAd(this, null);
        loadInterstitialAd();
    }

    private void loadInterstitialAd() {
        if (interstitialAd != null) {
            UiHelper.loadInterstitialAd(interstitialAd);
        }
    }

    private void showInterstitialAd() {
        // The ad is shown only after it has finished loading; until then the color row opens the
        // picker without an ad.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    private void loadRewardedVideoAd() {
        // A finished reward opens the color picker, and closing the video starts loading the next
        // one into the same field.
        rewardedVideoAd = UiHelper.createRewardedAd(this, new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                Logger.log(TAG, "onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Logger.log(TAG, "onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Logger.log(TAG, "onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Logger.log(TAG, "onRewardedVideoAdClosed");
                // Preload the next video ad.
                UiHelper.loadRewardedAd(SettingsActivity.this, rewardedVideoAd);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                Logger.log(TAG, String.format(Locale.getDefault(), "You received %d %s!\n", rewardItem.getAmount(), rewardItem.getType()));
                showColorPicker();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Logger.log(TAG, "onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Logger.log(TAG, "onRewardedVideoAdFailedToLoad=" + errorCode);
            }
        });
        UiHelper.loadRewardedAd(this, rewardedVideoAd);
    }

    /**
     * Derives every color from one saved theme value, falling back to colorPrimary: the toolbar
     * and row backgrounds get the value itself, the screen background and status bar get the
     * darkened value, and the text and icons get colorTextLight when isLightColor says the theme
     * is light, or colorTextDark when it does not.
     */
    private void applyThemeColors() {
        int defaultColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int themeColor = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
        int toolbarColor = themeColor;
        int backgroundColor = UiHelper.darkenColor(themeColor);
        boolean light = UiHelper.isLightColor(themeColor);
        int textColor = light ? ContextCompat.getColor(this, R.color.colorTextLight) :
                ContextCompat.getColor(this, R.color.colorTextDark);

        ViewGroup layoutToolbar = findViewById(R.id.layout_toolbar);
        TextView btnBack = findViewById(R.id.btn_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView btnSave = findViewById(R.id.btn_done);
        ViewGroup layoutActivitySettings = findViewById(R.id.layout_activity_settings);
        ViewGroup btnChangeColor = findViewById(R.id.btn_change_color_app);
        TextView text3 = findViewById(R.id.text3);
        ViewGroup btnRateApp = findViewById(R.id.btn_rate_app);
        TextView text4 = findViewById(R.id.text4);
        ImageView icon4 = findViewById(R.id.icon4);
        ViewGroup btnFeedback = findViewById(R.id.btn_feedback);
        TextView text5 = findViewById(R.id.text5);
        ImageView icon5 = findViewById(R.id.icon5);
        ViewGroup btnAbout = findViewById(R.id.btn_about);
        TextView text6 = findViewById(R.id.text6);
        ImageView icon6 = findViewById(R.id.icon6);

        UiHelper.setColorToViews(textColor, btnBack, tvTitle, btnSave,
                text3, text4, text5, text6, icon4, icon5, icon6);

        UiHelper.setColorToViews(toolbarColor, layoutToolbar);

        UiHelper.setColorToViews(backgroundColor, layoutActivitySettings);
        UiHelper.setTintedBackground(btnChangeColor, R.drawable.bg_round_for_save, toolbarColor);
        UiHelper.setTintedBackground(btnRateApp, R.drawable.bg_round_for_save, toolbarColor);
        UiHelper.setTintedBackground(btnFeedback, R.drawable.bg_round_for_save, toolbarColor);
        UiHelper.setTintedBackground(btnAbout, R.drawable.bg_round_for_save, toolbarColor);
        // The light status bar flag follows the same brightness test as the text color, so the
        // status bar icons switch along with the toolbar text.
        UiHelper.setLightStatusBar(this, light);
        UiHelper.setStatusBarColor(this, backgroundColor);
    }

    private void setTitleText() {
        titleView.setText(getString(R.string.settings));
    }

    private void setClickListeners() {
        changeColorButton.setOnClickListener(this);
        rateAppButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    private void bindViews() {
        adView = findViewById(R.id.adView);
        changeColorButton = findViewById(R.id.btn_change_color_app);
        rateAppButton = findViewById(R.id.btn_rate_app);
        feedbackButton = findViewById(R.id.btn_feedback);
        aboutButton = findViewById(R.id.btn_about);
        backButton = findViewById(R.id.btn_back);
        titleView = findViewById(R.id.tv_title);
        // The done button is hidden on this screen, though applyThemeColors has already colored
        // it.
        findViewById(R.id.btn_done).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_color_app:
                // The interstitial, if it is loaded, and the picker are both started by the same
                // tap.
                showInterstitialAd();
                showColorPicker();
                break;
            case R.id.btn_rate_app:
                // The store listing is looked up by BuildConfig.APPLICATION_ID.
                UiHelper.openAppInMarket(this, BuildConfig.APPLICATION_ID);
                break;
            case R.id.btn_feedback:
                // Passes the runtime package name together with the fixed recipient address.
                UiHelper.sendFeedbackEmail(this, getPackageName(),
                        "feedback@mail.example");
                break;
            case R.id.btn_about:
                UiHelper.showAboutDialog(this);
                break;
            case R.id.btn_back:
                goBack();
                break;
        }
    }

    private void showNetworkError() {
        Toast.makeText(this, getString(R.string.enable_network), Toast.LENGTH_SHORT).show();
    }

    private void finishWithResult() {
        // RESULT_OK is set only on this path, so the caller can tell that a new color was saved;
        // leaving through goBack keeps the default RESULT_CANCELED.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The picker opens at the color that is currently saved, using the same colorPrimary fallback
     * as applyThemeColors.
     */
    private void showColorPicker() {
        int defaultColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int themeColor = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
        UiHelper.showColorPicker(this, getString(R.string.pick_color), themeColor,
                new UiHelper.ColorPickCallback() {
                    @Override
                    public void onColorSelected(int color) {
                        Logger.log(TAG, "check color=" + UiHelper.isLightColor(color));
                    }

                    @Override
                    public void onColorPickCancel(DialogInterface dialogInterface) {

                    }

                    @Override
                    public void onColorPickOk(int color) {
                        // The color is saved before finishing so that the caller sees the new
                        // value when it gets the result.
                        saveColor(color);
                        finishWithResult();
                    }
                });
    }

    private void saveColor(int color) {
        // The stored value is whatever toOpaqueColor returns, and every screen that reads
        // CHANGE_COLOR_EXTRA gets that converted value.
        int pickedColor = UiHelper.toOpaqueColor(color);
        PrefsHelper.getInstance().putInt(PrefsHelper.CHANGE_COLOR_EXTRA, pickedColor);
    }

    private void goBack() {
        onBackPressed();
    }

    @Override
    protected void onPause() {
        // The ads are paused before super.onPause and resumed before super.onResume, and each call
        // is guarded because either ad field may still be null.
        if (adView != null) {
            adView.pause();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.pause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.resume(this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy(this);
        }
        super.onDestroy();
    }
}
