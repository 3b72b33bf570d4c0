/*
 * Shows the screen reached after an image has been written to disk, reading the image's path from
 * the launching intent and offering to keep it, share it or start over. onCreate applies the
 * user's stored theme colour first and then loads the path. The views are looked up and wired to
 * the single onClick dispatcher only when a path arrived. The saved flag is the state the handlers
 * share: until the save button sets it, leaving by back, by a tap on the root layout or by the
 * create-new button deletes the file through cleanupTempFile. Sharing starts a spinner that the
 * share callback stops.
 */
package com.me.hoavt.photo.beaufilterphoto.saveimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.me.hoavt.photo.beaufilterphoto.customviews.RotateLoading;
import com.me.hoavt.photo.beaufilterphoto.util.FileUtils;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.ShareHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;
import com.me.hoavt.photo.beaufilterphoto.myalbum.MyAlbumActivity;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;

import project.individual.hoavt_58.beautyphotoapp.R;

public class SaveActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = SaveActivity.class.getSimpleName();
    private View layoutRoot, btnCreateNew, btnSave, btnTwitter, btnInstagram, btnFacebook,
            btnMessage, btnMore;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Stays null when the intent carries no path; every share and cleanup step builds a file URI
     * from it.
     */
    private String imagePath = null;
    private RotateLoading loadingView = null;
    /**
     * Set to true only by the save button; cleanupTempFile checks it so that a kept image is not
     * deleted.
     */
    private boolean saved = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        // Runs right after setContentView because it looks up views in the inflated layout, and
        // before the path check, so the theme is applied even when loading fails.
        applyTheme();
        loadImagePath();
        // With no path only the toast is shown and no listeners are bound, so none of the buttons
        // respond.
        if (imagePath == null) {
            TastyToast.makeText(this, getString(R.string.load_failed), 0, 3);
        } else {
            findViews();
            setupExtras();
            bindClickListeners();
        }
    }

    /**
     * Derives a palette from the stored colour, falling back to colorPrimary. A darker shadow tone
     * goes to the bottom bar, the create and save backgrounds and the status bar. The stored
     * colour itself goes to the top bar, the create and save labels and the share icon
     * backgrounds. A text colour, chosen light or dark by UiHelper.isLightColor, tints the title
     * and the icons.
     */
    private void applyTheme() {
        int defaultColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int selectedColor = PrefsHelper.getInstance()
                .getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
        int shadowColor = UiHelper.darkenColor(selectedColor);
        boolean lightColor = UiHelper.isLightColor(selectedColor);
        int textColor = lightColor
                ? ContextCompat.getColor(this, R.color.colorTextLight)
                : ContextCompat.getColor(this, R.color.colorTextDark);

        // The top and bottom containers are found by ids from the design support library's R
        // class, not the app's own.
        ViewGroup topView = findViewById(android.support.design.R.id.top);
        ViewGroup bottomView = findViewById(android.support.design.R.id.bottom);
        TextView title = findViewById(R.id.tv_title);
        ViewGroup viewCreateNew = findViewById(R.id.btn_create_new);
        ViewGroup viewSave = findViewById(R.id.btn_save);
        ImageView ivTwitter = findViewById(R.id.btn_twitter);
        ImageView ivInstagram = findViewById(R.id.btn_instagram);
        ImageView ivFacebook = findViewById(R.id.btn_facebook);
        ImageView ivMessage = findViewById(R.id.btn_message);
        ImageView ivMore = findViewById(R.id.btn_more);
        ImageView ivCreate = findViewById(R.id.iv_create_new);
        TextView tvCreate = findViewById(R.id.tv_create_new);
        ImageView ivSave = findViewById(R.id.iv_save);
        TextView tvSave = findViewById(R.id.tv_save);

        UiHelper.setColorToViews(textColor, title, ivTwitter, ivInstagram, ivFacebook,
                ivMessage, ivMore, ivCreate, ivSave);
        UiHelper.setColorToViews(selectedColor, topView, tvCreate, tvSave);
        UiHelper.setColorToViews(shadowColor, bottomView);
        UiHelper.setTintedBackground(viewCreateNew, R.drawable.bg_round_for_save, shadowColor);
        UiHelper.setTintedBackground(viewSave, R.drawable.bg_round_for_save, shadowColor);
        UiHelper.setTintedBackground(ivTwitter, R.drawable.bg_round_for_save, selectedColor);
        UiHelper.setTintedBackground(ivInstagram, R.drawable.bg_round_for_save, selectedColor);
        UiHelper.setTintedBackground(ivFacebook, R.drawable.bg_round_for_save, selectedColor);
        UiHelper.setTintedBackground(ivMessage, R.drawable.bg_round_for_save, selectedColor);
        UiHelper.setTintedBackground(ivMore, R.drawable.bg_round_for_save, selectedColor);

        // The status bar icon style follows the same light or dark decision as the text colour.
        UiHelper.setLightStatusBar(this, lightColor);
        UiHelper.setStatusBarColor(this, shadowColor);
    }

    private void setupExtras() {
    }

    /**
     * Reads the EXTRA_PATH_IMAGE_SAVED string extra; if the extra is missing, imagePath stays
     * null, which onCreate treats as a load failure.
     */
    public void loadImagePath() {
        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("EXTRA_PATH_IMAGE_SAVED");
        }
    }

    /**
     * layoutRoot is included so that a tap on the background goes through onClick and acts as
     * back.
     */
    private void bindClickListeners() {
        layoutRoot.setOnClickListener(this);
        btnCreateNew.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        btnInstagram.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnMessage.setOnClickListener(this);
        btnMore.setOnClickListener(this);
    }

    private void findViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        layoutRoot = findViewById(R.id.layout_activity_save);
        btnCreateNew = findViewById(R.id.btn_create_new);
        btnSave = findViewById(R.id.btn_save);
        btnTwitter = findViewById(R.id.btn_twitter);
        btnInstagram = findViewById(R.id.btn_instagram);
        btnFacebook = findViewById(R.id.btn_facebook);
        btnMessage = findViewById(R.id.btn_message);
        btnMore = findViewById(R.id.btn_more);
        // loadingView is assigned only here, so showLoading and hideLoading depend on findViews
        // having run.
        loadingView = findViewById(R.id.rotate_loading);
    }

    public void showLoading() {
        loadingView.start();
    }

    public void hideLoading() {
        loadingView.stop();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onClick(View view) {
        // Dispatches by view id. Every branch that uses imagePath can rely on it being non-null,
        // because listeners are bound only when onCreate found a path.
        switch (view.getId()) {
            case R.id.layout_activity_save:
                // A root tap behaves exactly like back, so it also deletes an unsaved file.
                onBackPressed();
                break;

            case R.id.btn_create_new:
                // Deletes the file unless it was saved, then hands RESULT_OK back to the caller
                // and closes.
                cleanupTempFile();
                finishWithResult();
                break;

            case R.id.btn_save:
                // Saving only flips the flag: the file already exists at imagePath, and marking it
                // saved stops later cleanup from deleting it.
                saved = true;
                TastyToast.makeText(this, getString(R.string.save_at) + " " + imagePath, 1, 1);
                showSavedSnackbar();
                break;

            case R.id.btn_twitter:
                // Each share button names a target app package; the display name is used only in
                // the install-error toast.
                shareToApp("com.twitter.android", "Twitter");
                break;

            case R.id.btn_instagram:
                shareToApp("com.instagram.android", "Instagram");
                break;

            case R.id.btn_facebook:
                shareToApp("com.facebook.katana", "Facebook");
                break;

            case R.id.btn_message:
                // The package comes from ShareHelper's default SMS lookup, and MMS is the name
                // shown if sharing fails.
                shareToApp(ShareHelper.getDefaultSmsPackage(this), "MMS");
                break;

            case R.id.btn_more:
                // Unlike the other share buttons, this one shows no spinner and names no target
                // package.
                ShareHelper.shareImages(this, Uri.fromFile(new File(imagePath)));
                break;
        }
    }

    /**
     * Needs coordinatorLayout from findViews. The snackbar's built-in text view is made invisible
     * rather than removed, and the custom_snackbar layout is inserted at index 0, ahead of the
     * default children. Its button is the way into the album screen.
     */
    private void showSavedSnackbar() {
        String content = getString(R.string.save_at) + ":  " + getString(R.string.my_album);
        Snackbar snackbar = Snackbar.make(coordinatorLayout, "", Snackbar.LENGTH_LONG);
        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        TextView txtContent = layout.findViewById(R.id.snackbar_text);
        txtContent.setVisibility(View.INVISIBLE);
        View view = LayoutInflater.from(this)
                .inflate(R.layout.custom_snackbar, null);

        ImageView btnSnackbar = view.findViewById(R.id.btn_snackbar);
        btnSnackbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });
        TextView tvSnackbar = view.findViewById(R.id.tv_snackbar);
        tvSnackbar.setText(content);

        layout.addView(view, 0);
        snackbar.show();
    }

    /**
     * Starts the album screen, stops the spinner, drops the coordinator reference and finishes.
     * cleanupTempFile is not called here; within this class the method is reached only from the
     * snackbar shown after saving, so the file is kept.
     */
    public void openAlbum() {
        Intent intent = new Intent(SaveActivity.this, MyAlbumActivity.class);
        startActivity(intent);
        releaseViews();
        finish();
    }

    private void releaseViews() {
        if (loadingView != null) {
            loadingView.stop();
        }
        coordinatorLayout = null;
    }


    @Override
    public void onBackPressed() {
        // Cleanup comes before the superclass call, which finishes the activity.
        cleanupTempFile();
        super.onBackPressed();
    }

    /**
     * Shows the spinner, then asks ShareHelper to send the image to packageName. onSuccess hides
     * the spinner. onFailure hides it through showInstallError and shows a toast naming the app to
     * install. name is final so the anonymous callback can read it.
     */
    private void shareToApp(String packageName, final String name) {
        showLoading();
        ShareHelper.shareImageToPackage(this, Uri.fromFile(new File(imagePath)), packageName,
                new ShareHelper.ShareCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                    }

                    @Override
                    public void onFailure() {
                        showInstallError(name);
                    }
                });
    }

    private void showInstallError(String appName) {
        hideLoading();
        TastyToast.makeText(this,
                getString(R.string.require_install_app, appName),
                1, 2);
    }

    /**
     * Reports RESULT_OK before finishing so that the caller can tell a create-new exit apart from
     * back.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    // Deletes the image file unless the user chose to keep it
    private void cleanupTempFile() {
        // The null check covers back presses after onCreate found no path.
        if (!saved && imagePath != null) {
            FileUtils.deleteFile(this, Uri.fromFile(new File(imagePath)));
        }
    }
}
