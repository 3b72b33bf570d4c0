/*
 * Full-screen pager over every photo of all PhotoGroup sections, flattened in section order, with
 * a title showing the position as current/total. toFlatIndex and toSectionOffset convert between
 * the pager's flat index and a section and offset, and the adapter, counter, delete, share and
 * info actions all go through them. Deleting asks for confirmation in a bottom dialog, removes the
 * file and the model entry, refreshes the pager and reports the removal to the DetailCallback,
 * closing the screen once no section is left. A banner ad is loaded with the view and follows the
 * fragment's pause, resume and destroy.
 */
package com.me.hoavt.photo.beaufilterphoto.myalbum;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mylhyl.circledialog.CircleDialog;
import com.mylhyl.circledialog.callback.ConfigButton;
import com.mylhyl.circledialog.callback.ConfigDialog;
import com.mylhyl.circledialog.callback.ConfigItems;
import com.mylhyl.circledialog.callback.ConfigText;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;
import com.me.hoavt.photo.beaufilterphoto.fragment.BaseFragment;
import com.me.hoavt.photo.beaufilterphoto.util.FileUtils;
import com.me.hoavt.photo.beaufilterphoto.util.Logger;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.ShareHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;
import com.mylhyl.circledialog.params.ButtonParams;
import com.mylhyl.circledialog.params.DialogParams;
import com.mylhyl.circledialog.params.ItemsParams;
import com.mylhyl.circledialog.params.TextParams;

import java.io.File;
import java.util.ArrayList;

import project.individual.hoavt_58.beautyphotoapp.R;

public class PhotoDetailsFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = PhotoDetailsFragment.class.getSimpleName();

    private HackyViewPager viewPager;
    private View backButton, doneButton, deleteButton, shareButton, infoButton;
    private TextView titleView;
    /**
     * Must be the same list the adapter holds: toSectionOffset reads this field, while
     * createPageView reads the adapter's reference.
     */
    private ArrayList<PhotoGroup> sections = new ArrayList<>();
    private PhotoPagerAdapter adapter = null;
    private DetailCallback callback = null;
    private AdView adView = null;


    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTheme(view);
        bindViews(view);
        // The ad is loaded after bindViews, which finds adView.
        UiHelper.loadBannerAd(adView);
        bindListeners();
        setupPager();
    }

    private void applyTheme(View view) {
        int defaultColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        int colorPrimary = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
        int primaryDark = UiHelper.darkenColor(colorPrimary);

        int textColor = UiHelper.isLightColor(colorPrimary)
                ? ContextCompat.getColor(activity, R.color.colorTextLight)
                : ContextCompat.getColor(activity, R.color.colorTextDark);

        ViewGroup root = view.findViewById(R.id.layout_fragment_my_album);
        ViewGroup layoutTop = view.findViewById(R.id.layout_top_details);
        TextView btnBack = view.findViewById(R.id.btn_back);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView btnDone = view.findViewById(R.id.btn_done);
        ViewGroup layoutPreview = view.findViewById(R.id.viewpager_preview_imgs);
        ImageView btnInfo = view.findViewById(R.id.btn_info);
        ViewGroup layoutBottom = view.findViewById(R.id.bottom_bar);
        ImageView btnDelete = view.findViewById(R.id.btn_delete);
        ImageView btnShare = view.findViewById(R.id.btn_share);

        UiHelper.setColorToViews(textColor, btnBack, tvTitle, btnDelete, btnDone, btnShare);

        UiHelper.setColorToViews(colorPrimary, layoutTop, btnInfo, layoutBottom);
        UiHelper.setColorToViews(primaryDark, root, layoutPreview);

    }

    private void bindViews(View view) {
        adView = view.findViewById(R.id.adView);
        viewPager = view.findViewById(R.id.viewpager_preview_imgs);
        backButton = view.findViewById(R.id.btn_back);
        doneButton = view.findViewById(R.id.btn_done);
        titleView = view.findViewById(R.id.tv_title);
        deleteButton = view.findViewById(R.id.btn_delete);
        shareButton = view.findViewById(R.id.btn_share);
        infoButton = view.findViewById(R.id.btn_info);
    }

    private void bindListeners() {
        // Done gets no click listener; setupPager hides it.
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        infoButton.setOnClickListener(this);
    }

    private void setupPager() {
        doneButton.setVisibility(View.GONE);

        // Keeps the title counter in step with swipes; the scroll callbacks are unused.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                Logger.log("OnPage0SELLE " + index);
                updateCounter(index);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });

    }

    /**
     * Call only after onViewCreated, since viewPager is bound there. A new adapter is built around
     * the given list, which this fragment and the adapter then share and change on delete.
     */
    public void setSections(ArrayList<PhotoGroup> sections) {
        this.sections = sections;
        adapter = new PhotoPagerAdapter(activity, this.sections);
        viewPager.setAdapter(adapter);
    }

    /**
     * Unlike setSections, this reuses the existing adapter, so setSections must have run first.
     * The adapter's setSections recounts the pages before the notify.
     */
    public void updateSections(ArrayList<PhotoGroup> sections) {
        this.sections = sections;
        adapter.setSections(this.sections);
        adapter.notifyDataSetChanged();
    }

    /**
     * Converts a section and offset into the flat pager index. The counter is set directly because
     * moving to the index the pager already shows reports no page change. For section sizes [3, 2,
     * 4], section 1 offset 1 gives index 4 and the title 5/9.
     */
    public void selectPhoto(int section, int offset) {
        int imageIndex = toFlatIndex(section, offset);
        Logger.log(TAG, "SET image index=" + imageIndex);
        updateCounter(imageIndex);
        viewPager.setCurrentItem(imageIndex);
    }

    /**
     * Clamps the index to the last photo so a deletion at the end still reads sensibly: deleting
     * the fifth of five photos at index 4 leaves four and shows 4/4. With no photos left it shows
     * 0/0.
     */
    private void updateCounter(int index) {
        if (index + 1 > getTotalCount()) {
            index = getTotalCount() - 1;
        }
        String strCounter = (index + 1) + "/" + getTotalCount();
        titleView.setText(strCounter);
    }

    /**
     * Recomputed from the sections on every call rather than cached, so it always reflects
     * deletions.
     */
    private int getTotalCount() {
        int count = 0;
        for (int i = 0; i < sections.size(); i++) {
            count += sections.get(i).photos.size();
        }
        return count;
    }

    /**
     * Maps the pager's current item to its section and offset and deletes that file, then updates
     * the model and the pager before notifying the host.
     */
    public void deleteCurrentPhoto() {
        int index = viewPager.getCurrentItem();
        int[] sectionOffset = toSectionOffset(index);
        int section = sectionOffset[0];
        int offset = sectionOffset[1];

        Logger.log(TAG, "delete at " + index + "_section=" + section + "_offset=" + offset);

        // The path is read before the model changes, because afterwards the same pager index
        // points at another photo.
        String path = getCurrentPath();

        FileUtils.deleteFile(activity, Uri.fromFile(new File(path)));
        // A section holding its last photo is removed entirely, so no section is left empty and
        // the flat indexes stay consistent.
        if (sections.get(section).photos.size() <= 1) {
            sections.remove(section);
        } else {
            sections.get(section).photos.remove(offset);
        }
        updateCounter(index);
        // The adapter caches its page count, so it must recount through setSections before
        // notifyDataSetChanged, or getCount would be stale.
        adapter.setSections(sections);
        adapter.notifyDataSetChanged();
        // When no section is left, the host is told to close first. onPhotoRemoved then gets the
        // section and offset as they were before the removal.
        if (sections.size() <= 0 && callback != null) {
            callback.onDetailClosed();
        }
        if (callback != null) {
            callback.onPhotoRemoved(section, offset);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (callback != null) {
                    callback.onDetailClosed();
                }
                break;
            case R.id.btn_info:
                showInfoDialog();
                break;
            case R.id.btn_delete:
                // Deletion only happens after the user confirms in the dialog.
                showDeleteDialog(getString(R.string.delete_the_photo));
                break;
            case R.id.btn_share:
                String currentPath = getCurrentPath();
                // Shares the file currently in view as a file URI.
                ShareHelper.shareImages(activity, Uri.fromFile(new File(currentPath)));
                break;
        }
    }

    /**
     * Bottom sheet with a single red item. Only position 0 triggers deleteCurrentPhoto, and Cancel
     * has no action.
     */
    private void showDeleteDialog(String message) {
        String[] items = new String[]{message};
        new CircleDialog.Builder(activity)
                .configDialog(new ConfigDialog() {
                    @Override
                    public void onConfig(DialogParams params) {
                        params.animStyle = R.style.dialogWindowAnim;
                        params.gravity = Gravity.BOTTOM;
                    }
                })
                .configItems(new ConfigItems() {
                    @Override
                    public void onConfig(ItemsParams params) {
                        params.textColor = Color.RED;
                    }
                })
                .setItems(items, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        Logger.log(TAG, "position=" + position);
                        if (position == 0) {
                            deleteCurrentPhoto();
                        }
                    }
                })
                .setNegative(getString(R.string.cancel), null)
                .configNegative(new ConfigButton() {
                    @Override
                    public void onConfig(ButtonParams params) {
                        params.textSize = 60;
                    }
                })
                .show();
    }

    /**
     * Lists the current photo's dimensions, orientation, size, time, date and path, one per line,
     * under its title. The dialog closes on an outside tap or on Cancel.
     */
    private void showInfoDialog() {
        int index = viewPager.getCurrentItem();
        int[] sectionOffset = toSectionOffset(index);
        int section = sectionOffset[0];
        int offset = sectionOffset[1];
        PhotoItem currentItem = sections.get(section).photos.get(offset);

        String inform = getString(R.string.dimensions) + ": " + currentItem.width + " x " + currentItem.height
                + "\n" + getString(R.string.orientation) + ": " + currentItem.orientation
                + "\n" + getString(R.string.size) + ": " + currentItem.size
                + "\n" + getString(R.string.time) + ": " + currentItem.time
                + "\n" + getString(R.string.date) + ": " + currentItem.date
                + "\n" + getString(R.string.path) + ": " + currentItem.path
                + "\n";

        new CircleDialog.Builder(activity)
                .configText(new ConfigText() {
                    @Override
                    public void onConfig(TextParams params) {
                        params.gravity = Gravity.LEFT;
                        // Only a left padding of margin_xlarge is applied to the left-aligned
                        // text.
                        params.padding = new int[]{(int) activity.getResources().getDimension(R.dimen.margin_xlarge), 0, 0, 0};
                    }
                })
                .setGravity(Gravity.CENTER)
                .setTitle(currentItem.title)
                .setText(inform)
                .setCanceledOnTouchOutside(true)
                .setNegative(getString(R.string.cancel), null)
                .show();
    }


    /**
     * Sums the sizes of all sections before the given one and adds offset: for sizes [3, 2, 4],
     * section 2 offset 1 gives 3 + 2 + 1 = 6.
     */
    private int toFlatIndex(int section, int offset) {
        int len = 0;
        for (int i = 0; i < section; i++) {
            len += sections.get(i).photos.size();
        }

        len += offset;

        Logger.log(TAG, "getIndexOfMapInQueue=" + len);
        return len;
    }

    // Maps a flat pager index to {section, offset within that section}; offset is 0 past the end
    private int[] toSectionOffset(int index) {
        int section = 0;
        int offset = 0;

        // Subtracts each section's size in turn until the index falls inside one. Index 6 with
        // sizes [3, 2, 4] goes 6, then 3, then 1, stopping in section 2 and giving {2, 1}, which
        // is the inverse of toFlatIndex.
        for (int i = 0; i < sections.size(); i++) {
            int remaining = index - sections.get(i).photos.size();
            if (remaining < 0) {
                offset = index;
                break;
            }
            section++;
            index = remaining;
        }
        Logger.log(TAG, "getIndexOfQueueInMap: section=" + section + "_offset=" + offset);
        return new int[]{section, offset};
    }

    /**
     * Needs at least one photo: with the sections empty, section 0 does not exist and get throws.
     */
    public String getCurrentPath() {
        int[] sectionOffset = toSectionOffset(viewPager.getCurrentItem());
        int section = sectionOffset[0];
        int offset = sectionOffset[1];
        return sections.get(section).photos.get(offset).path;
    }

    /**
     * Returns this so the host can create and wire the fragment in one expression.
     */
    public PhotoDetailsFragment setCallback(DetailCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Drops the pager, adapter and callback, and empties the section list object itself, which the
     * host and the grid may also hold.
     */
    public void release() {
        viewPager = null;
        if (sections != null) {
            sections.clear();
            sections = null;
        }
        adapter = null;
        callback = null;
    }

    public interface DetailCallback {
        void onDetailClosed();

        void onPhotoRemoved(int section, int offset);
    }

    @Override
    public void onPause() {
        // The banner ad follows the fragment lifecycle: paused here, resumed in onResume and
        // destroyed in onDestroy.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        /**
         * The constructor replaces this with the given list, which must stay the same list as the
         * fragment's sections field.
         */
        ArrayList<PhotoGroup> sections = new ArrayList<>();
        private Context context;
        private int count = 0;

        public PhotoPagerAdapter(Context context, ArrayList<PhotoGroup> sections) {
            this.context = context;

            this.sections = sections;
            recount();

        }

        public void setSections(ArrayList<PhotoGroup> sections) {
            this.sections = sections;
            recount();
        }

        /**
         * Caches the total number of photos across all sections as the page count; every change to
         * the sections must be followed by this before notifyDataSetChanged.
         */
        private void recount() {
            count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).photos.size();
            }
            Logger.log(TAG, "getSizeList=" + count);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as gone on notify, so after a deletion all pages are recreated and
            // the later photos shift down one index.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return createPageView(container, position);
        }

        public View createPageView(ViewGroup container, int position) {

            // The position is mapped with the fragment's toSectionOffset, which reads the
            // fragment's sections field, while the path comes from this adapter's list.
            int[] sectionOffset = toSectionOffset(position);
            int section = sectionOffset[0];
            int offset = sectionOffset[1];

            Logger.log(TAG, "111section=" + section + "_offset=" + offset);
            String path = sections.get(section).photos.get(offset).path;

            ImageView image = new ImageView(context);
            // Glide loads the path string asynchronously into a new ImageView and falls back to a
            // placeholder icon on failure.
            Glide.with(context)
                    .load(path)
                    .error(R.drawable.ic_no_image)
                    .into(image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }
    }
}
