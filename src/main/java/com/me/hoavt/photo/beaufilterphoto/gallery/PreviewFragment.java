/*
 * Shows a swipeable, full-size preview of a list of image files, colored from the saved theme
 * color, with back and use buttons reported to a PreviewListener. The fragment's path list is
 * handed to the pager adapter as the same object. setImages only changes that list and notifies
 * the adapter, and the adapter reports POSITION_NONE, so every page is rebuilt. onViewCreated must
 * run before setImages, getCurrentPath or release, because the pager and adapter are assigned
 * there.
 */
package com.me.hoavt.photo.beaufilterphoto.gallery;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.me.hoavt.photo.beaufilterphoto.fragment.BaseFragment;
import com.me.hoavt.photo.beaufilterphoto.myalbum.HackyViewPager;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

import java.io.File;
import java.util.ArrayList;

import project.individual.hoavt_58.beautyphotoapp.R;

public class PreviewFragment extends BaseFragment implements View.OnClickListener {
    private HackyViewPager viewPager;
    private View backButton, useButton;
    /**
     * The adapter holds this same list, so change its contents rather than assigning a new list to
     * the field, or the adapter keeps showing the old one.
     */
    private ArrayList<String> paths = new ArrayList<>();
    private PreviewPagerAdapter adapter = null;
    private PreviewListener listener = null;

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyTheme(view);
        bindViews(view);
        bindListeners();
        // The adapter is attached after bindViews because it needs viewPager.
        setupAdapter();
    }

    /**
     * Re-reads the theme color and recolors the current view. getView() is null before
     * onCreateView or after the view is destroyed, so call this only while the view exists.
     */
    public void refresh() {
        applyTheme(getView());
    }

    private void applyTheme(View view) {
        int defaultColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        // Falls back to colorPrimary when no color has been saved. The darker shade fills the
        // pager background, and the text color is chosen to contrast with the primary color.
        int colorPrimary = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
        int primaryDark = UiHelper.darkenColor(colorPrimary);
        int textColor = UiHelper.isLightColor(colorPrimary)
                ? ContextCompat.getColor(activity, R.color.colorTextLight)
                : ContextCompat.getColor(activity, R.color.colorTextDark);

        ViewGroup layoutPreview = view.findViewById(R.id.viewpager_preview_imgs);
        ViewGroup bottomBar = view.findViewById(R.id.bottom_bar);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvBack = view.findViewById(R.id.btn_back);
        TextView tvUse = view.findViewById(R.id.btn_use);

        UiHelper.setColorToViews(textColor, tvBack, tvUse, tvTitle);

        UiHelper.setColorToViews(colorPrimary, bottomBar);
        UiHelper.setColorToViews(primaryDark, layoutPreview);

    }

    private void setupAdapter() {
        adapter = new PreviewPagerAdapter(activity, paths);
        viewPager.setAdapter(adapter);
    }

    /**
     * A firstShowIndex of -1 or a null list empties the preview. Otherwise the given paths are
     * copied into the shared list and the pager jumps to firstShowIndex; for example, index 2 of
     * five paths shows the third image first.
     */
    public void setImages(int firstShowIndex, ArrayList<String> paths) {
        if (firstShowIndex == -1 || paths == null) {
            this.paths.clear();
            adapter.notifyDataSetChanged();
        } else {
            this.paths.clear();
            this.paths.addAll(paths);
            adapter.notifyDataSetChanged();

            // The jump comes after notifyDataSetChanged so the pager already knows the new page
            // count.
            viewPager.setCurrentItem(firstShowIndex);
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        useButton.setOnClickListener(this);
    }

    private void bindViews(View view) {
        viewPager = view.findViewById(R.id.viewpager_preview_imgs);
        backButton = view.findViewById(R.id.btn_back);
        useButton = view.findViewById(R.id.btn_use);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (listener != null) {
                    listener.onBackClicked();
                }
                break;
            case R.id.btn_use:
                if (listener != null) {
                    listener.onUseClicked();
                }
                break;
        }
    }

    /**
     * Returns null when nothing is shown: an empty list makes paths.get throw, and the exception
     * is logged and swallowed.
     */
    public String getCurrentPath() {
        String path = null;
        try {
            path = paths.get(viewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Returns this so creating the fragment and setting its listener can be chained.
     */
    public PreviewFragment setListener(PreviewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Empties the shared list and refreshes the pager before dropping the adapter and listener, so
     * clicks after this reach no listener.
     */
    public void release() {
        if (paths != null) {
            paths.clear();
            adapter.notifyDataSetChanged();
        }
        adapter = null;
        listener = null;
    }

    public interface PreviewListener {
        void onBackClicked();

        void onUseClicked();
    }

    private class PreviewPagerAdapter extends PagerAdapter {
        /**
         * The constructor replaces this initial empty list with the fragment's list.
         */
        ArrayList<String> paths = new ArrayList<>();
        private Context context;

        public PreviewPagerAdapter(Context context, ArrayList<String> listImgs) {
            this.context = context;
            this.paths = listImgs;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Treating every page as gone makes the pager recreate all pages on each
            // notifyDataSetChanged, so a replaced list never shows stale images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            return createPageView(container, position);
        }

        /**
         * Each page is a plain ImageView that Glide fills asynchronously from the file at that
         * path, with a placeholder icon if loading fails. The view itself is the page key, which
         * isViewFromObject checks by identity.
         */
        public View createPageView(ViewGroup container, int position) {

            String path = paths.get(position);
            ImageView image = new ImageView(context);
            Glide.with(context)
                    .load(new File(path))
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
