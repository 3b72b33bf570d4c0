/*
 * Hosts two pages in one container, a grid page (GalleryFragment) and a preview page
 * (PreviewFragment), which a FragmentSwitcher swaps between. Selecting an image in the grid sends
 * every listed path and the clicked index to the preview. The preview's use action hands the
 * current path to PhotoFilterActivity and finishes. A camera capture writes to a temp file whose
 * path survives recreation; onActivityResult marks it ready and scans it, and onResumeFragments
 * then shows that single image in the preview. Returning from settings with OK refreshes both
 * pages and recolours the status bar.
 */
package com.me.hoavt.photo.beaufilterphoto.gallery;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;

import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigText;
import com.me.hoavt.photo.beaufilterphoto.activities.PhotoFilterActivity;
import com.me.hoavt.photo.beaufilterphoto.activities.SettingsActivity;
import com.me.hoavt.photo.beaufilterphoto.fragment.BaseFragment;
import com.me.hoavt.photo.beaufilterphoto.util.FragmentSwitcher;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;
import com.me.hoavt.photo.beaufilterphoto.myalbum.MyAlbumActivity;
import com.mylhyl.circledialog.params.TextParams;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import project.individual.hoavt_58.beautyphotoapp.R;

public class GalleryActivity extends AppCompatActivity implements GalleryFragment.GalleryListener, PreviewFragment.PreviewListener {
    private static final String TAG = GalleryActivity.class.getSimpleName();

    /**
     * Page indices follow the order passed to setFragments: the grid first, then the preview.
     */
    private final int PAGE_CAMERA = 0;
    private final int PAGE_ALBUM = 1;

    private BaseFragment cameraFragment;
    private BaseFragment albumFragment;

    private FragmentSwitcher pager = null;

    /**
     * This is the request code for the capture intent; the settings screen uses the literal 36,
     * and both codes are checked in onActivityResult.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 18;
    private static final String CAMERA_IMAGE_PATH = "cameraImagePath";
    private String cameraImagePath = null;
    /**
     * Set only after a successful capture and cleared once the preview shows it, so a cancelled
     * capture or a later resume never reopens the preview.
     */
    private boolean cameraImageReady = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may run while this activity is recreated; its file path comes back here.
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString(CAMERA_IMAGE_PATH);
        }
        // The layout must be set before setupFragments, because the FragmentSwitcher places its
        // pages into R.id.fragment_container.
        setContentView(R.layout.activity_fragment);
        applyStatusBarColor();
        setupFragments();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(CAMERA_IMAGE_PATH, cameraImagePath);
    }

    private void applyStatusBarColor() {
        int colorAccent = ContextCompat.getColor(this, R.color.colorPrimary);
        // The saved colour falls back to colorPrimary when nothing is stored.
        int colorStatusBar = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, colorAccent);

        int colorStatusBarDark = UiHelper.darkenColor(colorStatusBar);

        // Icon lightness is judged on the stored colour, while the bar itself is painted with the
        // darkened shade.
        UiHelper.setLightStatusBar(this, UiHelper.isLightColor(colorStatusBar));
        UiHelper.setStatusBarColor(this, colorStatusBarDark);
    }

    private void setupFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        pager = new FragmentSwitcher(fragmentManager, R.id.fragment_container);
        // setListener returns the fragment, so each page is built and wired in one step; both
        // pages are created fresh on every onCreate.
        cameraFragment = new GalleryFragment().setListener(this);
        albumFragment = new PreviewFragment().setListener(this);
        pager.setFragments(cameraFragment, albumFragment);
        pager.show(PAGE_CAMERA);
    }

    @Override
    public void onSettingsOpened() {
        // Starts a camera capture, but only if some app can handle the intent. If the file cannot
        // be created, the stack trace is printed and nothing launches.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (imageFile != null) {
                cameraImageReady = false;
                // EXTRA_OUTPUT makes the camera write the full image to this file, which is why
                // onActivityResult never reads the returned intent's data.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        }
    }

    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a random number between this prefix and ".jpg", so two captures
        // within the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // The path is recorded here, before the camera runs, so onSaveInstanceState can keep it
        // while the camera app is in front.
        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    private void scanCapturedImage() {
        // Asks the media scanner to index the new file so it shows up in gallery queries. This
        // runs only after a capture returned OK, which follows a launch that set cameraImagePath.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File imageFile = new File(cameraImagePath);
        Uri contentUri = Uri.fromFile(imageFile);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onStudioClicked() {
        Intent intent = new Intent(this, MyAlbumActivity.class);
        startActivity(intent);
        // The pages are released before finishing, because this activity is not returned to.
        resetFragments();
        finish();
    }

    @Override
    public void onSettingsClicked() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivityForResult(intent, 36);
    }

    @Override
    public void onImageSelected(ImageItem clicked, ArrayList<ImageItem> images) {
        // Paths keep the list's order. If a path appears more than once, the last match wins; if
        // the clicked item is absent, the position stays -1 and a failure toast is shown instead.
        ArrayList<String> imagesPath = new ArrayList<>();
        int clickedPosition = -1;
        for (int i = 0; i < images.size(); i++) {
            String path = images.get(i).path;
            if (path.equals(clicked.path)) {
                clickedPosition = i;
            }
            imagesPath.add(path);
        }
        if (clickedPosition == -1) {
            TastyToast.makeText(this, getString(R.string.load_failed), 0, 3);
        } else {
            showPreview(clickedPosition, imagesPath);
        }
    }

    private void showPreview(int position, ArrayList<String> imagesPath) {
        // The cast holds because setupFragments always creates albumFragment as a PreviewFragment.
        PreviewFragment previewFragment = (PreviewFragment) albumFragment;
        previewFragment.setImages(position, imagesPath);
        pager.show(PAGE_ALBUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A capture result only sets the flag and scans the file; the preview opens later in
        // onResumeFragments, once fragments are resumed.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            cameraImageReady = true;
            scanCapturedImage();
        } else if (requestCode == 36 && resultCode == RESULT_OK) {
            if (cameraFragment != null) {
                ((GalleryFragment) cameraFragment).refresh();
            }
            if (albumFragment != null) {
                ((PreviewFragment) albumFragment).refresh();
            }
            applyStatusBarColor();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        Logger.log(TAG, "imageCameraPath=" + cameraImagePath);
        // All three must hold: the capture returned OK, a path exists, and the file is on disk.
        boolean imageCameraOk = cameraImageReady
                && cameraImagePath != null
                && new File(cameraImagePath).exists();
        if (imageCameraOk) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(cameraImagePath);
            showPreview(0, paths);
            // Clearing the flag keeps later resumes from showing the same capture again.
            cameraImageReady = false;
        }
    }

    @Override
    public void onBackClicked() {
        pager.show(PAGE_CAMERA);
        PreviewFragment previewFragment = (PreviewFragment) albumFragment;
        // Passing -1 and null empties the preview, so a stale image is not shown next time.
        previewFragment.setImages(-1, null);
    }

    @Override
    public void onUseClicked() {
        String imagePath = ((PreviewFragment) albumFragment).getCurrentPath();
        Logger.log(TAG, "onPreviewUseClicked=" + imagePath);
        // The path may be null or the file may have been deleted since listing; either case shows
        // a toast and stays on the preview.
        if (imagePath != null && new File(imagePath).exists()) {
            Intent intent = new Intent(this, PhotoFilterActivity.class);
            intent.putExtra("EXTRA_PATH_IMAGE_SELECTED", imagePath);
            startActivity(intent);
            resetFragments();
            finish();
        } else {
            TastyToast.makeText(this, getString(R.string.load_failed), 0, 3);
        }
    }

    private void resetFragments() {
        ((GalleryFragment) cameraFragment).release();
        ((PreviewFragment) albumFragment).release();
    }

    @Override
    public void onBackPressed() {
        // On the grid page, back never exits directly; it always goes through one of the two
        // dialogs. On the preview page it returns to the grid.
        if (pager.getCurrentPage() == PAGE_CAMERA) {
            // Picks the exit or the rate dialog depending on the current time
            if (System.currentTimeMillis() % 2 == 0) {
                showExitDialog();
            } else {
                showRateDialog();
            }
        } else if (pager.getCurrentPage() == PAGE_ALBUM) {
            onBackClicked();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitDialog() {
        new CircleDialog.Builder(this)
                .setText(getString(R.string.dialog_message_exit_app))
                .setCanceledOnTouchOutside(false)
                .setPositive(getString(R.string.agree), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetFragments();
                        finish();
                    }
                })
                .setNegative(getString(R.string.cancel), null)
                .show();
    }

    private void showRateDialog() {
        new CircleDialog.Builder(this)
                .configText(new ConfigText() {
                    @Override
                    public void onConfig(TextParams params) {
                        // The text is left-aligned and indented by margin_xlarge; only the first
                        // padding entry is set.
                        params.gravity = Gravity.LEFT;
                        int padding = (int) getResources().getDimension(R.dimen.margin_xlarge);
                        params.padding = new int[]{padding, 0, 0, 0};
                    }
                })
                .setTitle(getString(R.string.rate_app))
                .setText(getString(R.string.dialog_message_rate_app))
                .setCanceledOnTouchOutside(false)
                .setPositive(getString(R.string.agree), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Agreeing opens the store page for the given package id and leaves this
                        // activity open; only "no thanks" finishes it.
                        UiHelper.openAppInMarket(GalleryActivity.this, "project.individual.appdev.beautyphotoapp");
                    }
                })
                .setNegative(getString(R.string.no_thanks), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        resetFragments();
                        finish();
                    }
                })
                .show();
    }
}
