/*
 * Hosts the album's grid and detail fragments in one container through a FragmentSwitcher, with
 * the grid at position 0 and the details at position 1. When the grid reports loaded data, the
 * activity turns the folder-to-photos map into PhotoGroup sections and passes the same list object
 * to both fragments. It then relays events: a grid tap selects the photo in the details and
 * switches to it, a deletion in the details is forwarded to the grid, and closing the details
 * switches back. Exiting opens GalleryActivity, releases everything and finishes.
 */
package com.me.hoavt.photo.beaufilterphoto.myalbum;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.me.hoavt.photo.beaufilterphoto.fragment.BaseFragment;
import com.me.hoavt.photo.beaufilterphoto.gallery.GalleryActivity;
import com.me.hoavt.photo.beaufilterphoto.util.FragmentSwitcher;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

import java.util.ArrayList;
import java.util.Map;

import project.individual.hoavt_58.beautyphotoapp.R;

public class MyAlbumActivity extends AppCompatActivity implements PhotoDetailsFragment.DetailCallback, PhotoGridFragment.GridListener {
    private static final String TAG = MyAlbumActivity.class.getSimpleName();

    private FragmentSwitcher fragmentSwitcher = null;
    private BaseFragment gridFragment, detailFragment;

    /**
     * Positions in the order given to setFragments: grid first, details second.
     */
    private final int FIRST_TAB = 0, SECOND_TAB = 1;

    private ArrayList<PhotoGroup> sections = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Tints the status bar before the fragments are shown.
        applyTheme();
        setupFragments();
    }

    private void applyTheme() {
        int defaultColor = ContextCompat.getColor(this, R.color.colorPrimary);
        int colorPrimary = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
        int primaryDark = UiHelper.darkenColor(colorPrimary);

        // Status bar icons turn dark when the primary color is light, and the bar itself gets the
        // darkened shade.
        UiHelper.setLightStatusBar(MyAlbumActivity.this, UiHelper.isLightColor(colorPrimary));
        UiHelper.setStatusBarColor(MyAlbumActivity.this, primaryDark);
    }

    private void setupFragments() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        fragmentSwitcher = new FragmentSwitcher(fragmentManager, R.id.fragment_container);

        gridFragment = new PhotoGridFragment().setListener(this);
        detailFragment = new PhotoDetailsFragment().setCallback(this);
        fragmentSwitcher.setFragments(gridFragment, detailFragment);

        fragmentSwitcher.show(FIRST_TAB);

    }

    @Override
    public void onDataLoaded(Map<String, ArrayList<ImageAlbumLoader.PhotoItem>> listMap) {
        // The list is cleared and refilled in place, so both fragments receive the same instance
        // that earlier calls gave them.
        buildSections(listMap);
        ((PhotoGridFragment) gridFragment).setSections(sections);
        ((PhotoDetailsFragment) detailFragment).setSections(sections);
    }

    /**
     * Makes one PhotoGroup per folder key, in the map's key iteration order, and copies each
     * loader item's fields into a PhotoItem, with dateString becoming date. For example, a map
     * with two folders of 3 and 2 photos yields two groups holding five items in total.
     */
    private void buildSections(Map<String, ArrayList<ImageAlbumLoader.PhotoItem>> listMap) {
        sections.clear();
        for (String foldername : listMap.keySet()) {
            PhotoGroup section = new PhotoGroup();
            section.folderName = foldername;
            ArrayList<PhotoItem> photos = new ArrayList<>();
            for (ImageAlbumLoader.PhotoItem photo : listMap.get(foldername)) {
                PhotoItem item = new PhotoItem();
                item.path = photo.path;
                item.time = photo.time;
                item.size = photo.size;
                item.date = photo.dateString;
                item.title = photo.title;
                item.orientation = photo.orientation;
                item.width = photo.width;
                item.height = photo.height;
                photos.add(item);
            }
            section.photos = photos;
            sections.add(section);
        }
        Logger.log(TAG, "listCommon.size=" + sections.size());
    }

    @Override
    public void onExit() {
        // The gallery is started before this activity releases its fragments and finishes, so the
        // user lands there.
        openGallery();
        releaseResources();
        finish();
    }

    private void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivity(intent);
    }

    /**
     * Runs just before finish(). The back handler and the relay callbacks dereference these
     * fields, so none of them may run afterwards.
     */
    private void releaseResources() {
        if (fragmentSwitcher != null) {
            fragmentSwitcher.release();
            fragmentSwitcher = null;
        }
        // clear() empties the list object that the fragments were also given, before the field is
        // dropped.
        if (sections != null) {
            sections.clear();
            sections = null;
        }

        if (gridFragment != null) {
            ((PhotoGridFragment) gridFragment).release();
            gridFragment = null;
        }
        if (detailFragment != null) {
            ((PhotoDetailsFragment) detailFragment).release();
            detailFragment = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back on the details returns to the grid. On the grid it only leaves selection mode, so
        // at either known position this key does not close the activity.
        if (fragmentSwitcher.getCurrentPosition() == SECOND_TAB) {
            onDetailClosed();
        } else if (fragmentSwitcher.getCurrentPosition() == FIRST_TAB) {
            ((PhotoGridFragment) gridFragment).exitSelectMode();
        } else {
            super.onBackPressed();
        }

    }

    //GridListener

    @Override
    public void onPhotoSelected(int section, int offset) {
        ((PhotoDetailsFragment) detailFragment).selectPhoto(section, offset);
        // The photo is selected before the switch so the detail title and page are already set
        // when the details appear.
        fragmentSwitcher.show(SECOND_TAB);
    }

    @Override
    public void onItemsUpdated(ArrayList<PhotoGroup> sections) {
        ((PhotoDetailsFragment) detailFragment).updateSections(sections);
    }

    //Detail Callback
    @Override
    public void onPhotoRemoved(int sectionIndex, int photoIndex) {
        ((PhotoGridFragment) gridFragment).removePhoto(sectionIndex, photoIndex);
    }

    /**
     * Returning to the grid keeps the detail fragment and its data in the switcher.
     */
    @Override
    public void onDetailClosed() {
        fragmentSwitcher.show(FIRST_TAB);
    }


}
