/*
 * Draws a themed bar of six buttons (revert, edit, filter, effect, handle and overlay) and turns
 * taps into (index, isDoubleClicked) events for an OnMenuItemListener. onViewCreated applies the
 * saved theme colour, binds the buttons, registers this fragment as their click handler and loads
 * resized icons, in that order. selectedIndex tracks the highlighted button. A tap on another
 * button moves the highlight to it. A second tap on the highlighted button clears the highlight
 * and is reported as index -1 with isDoubleClicked true. The revert button, index 0, never
 * receives a highlight.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

import library.com.lib_filter.filter.gpu.util.BitmapUtil;
import project.individual.hoavt_58.beautyphotoapp.R;

public class MenuFragment extends BaseFragment implements View.OnClickListener {

    public static final int ITEM_ZERO = 0;
    public static final int ITEM_ONE = 1;
    public static final int ITEM_TWO = 2;
    public static final int ITEM_THREE = 3;
    public static final int ITEM_FOUR = 4;
    public static final int ITEM_FIVE = 5;
    private ImageView btnRevert;
    private ImageView btnEdit;
    private ImageView btnFilter;
    private ImageView btnEffect;
    private ImageView btnHandle;
    private ImageView btnOverlay;
    private OnMenuItemListener listener = null;
    /**
     * Starts at -1, meaning no button is highlighted; onClick compares each tap against it to tell
     * a first tap from a repeat.
     */
    private int selectedIndex = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        applyTheme(v);
        bindViews(v);
        setClickListeners();
        loadButtonIcons();
    }

    // load theme config
    private void applyTheme(View v) {
        // The buttons are looked up into locals because bindViews has not yet run when this is
        // called, so the fields are still null.
        @ColorInt int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
        @ColorInt int mainColor = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
        // UiHelper.isLightColor decides the text colour: a light main colour picks colorTextLight,
        // any other picks colorTextDark.
        @ColorInt int fontColor = UiHelper.isLightColor(mainColor) ? ContextCompat.getColor(context, R.color.colorTextLight)
                : ContextCompat.getColor(context, R.color.colorTextDark);

        ViewGroup layout = v.findViewById(R.id.layout_fragment_menu);
        ImageView btnRevert = v.findViewById(R.id.btn_revert);
        ImageView btnEdit = v.findViewById(R.id.btn_edit_lightcolor);
        ImageView btnFilter = v.findViewById(R.id.btn_filter_color);
        ImageView btnEffect = v.findViewById(R.id.btn_effect_background);
        ImageView btnHandle = v.findViewById(R.id.btn_handle_image);
        ImageView btnOverlay = v.findViewById(R.id.btn_overlay);

        // Every button and the bar get the main colour as background, which is also the colour
        // setButtonHighlight restores when a button is deselected.
        btnRevert.setBackgroundColor(mainColor);
        btnEdit.setBackgroundColor(mainColor);
        btnFilter.setBackgroundColor(mainColor);
        btnEffect.setBackgroundColor(mainColor);
        btnHandle.setBackgroundColor(mainColor);
        btnOverlay.setBackgroundColor(mainColor);
        layout.setBackgroundColor(mainColor);

        UiHelper.setColorToViews(fontColor, btnRevert, btnEdit, btnFilter, btnEffect, btnHandle, btnOverlay);
    }

    private void loadButtonIcons() {
        // getDimension returns pixels as a float and the cast drops the fraction, so 42.75 becomes
        // 42; every icon is scaled to that square size.
        int iconSize = (int) context.getResources().getDimension(R.dimen.icon_size_xstand);

        // Each icon is decoded from its drawable and scaled before it is set, which needs the
        // fields bindViews fills.
        Bitmap bitmap = BitmapUtil.getBitmapFromResource(context, R.drawable.ic_revert);
        bitmap = BitmapUtil.resizeBitmap(bitmap, iconSize, iconSize);
        btnRevert.setImageBitmap(bitmap);

        bitmap = BitmapUtil.getBitmapFromResource(context, R.drawable.ic_edit);
        bitmap = BitmapUtil.resizeBitmap(bitmap, iconSize, iconSize);
        btnEdit.setImageBitmap(bitmap);

        bitmap = BitmapUtil.getBitmapFromResource(context, R.drawable.ic_filter);
        bitmap = BitmapUtil.resizeBitmap(bitmap, iconSize, iconSize);
        btnFilter.setImageBitmap(bitmap);

        bitmap = BitmapUtil.getBitmapFromResource(context, R.drawable.ic_effect_bg);
        bitmap = BitmapUtil.resizeBitmap(bitmap, iconSize, iconSize);
        btnEffect.setImageBitmap(bitmap);

        bitmap = BitmapUtil.getBitmapFromResource(context, R.drawable.ic_handle_img);
        bitmap = BitmapUtil.resizeBitmap(bitmap, iconSize, iconSize);
        btnHandle.setImageBitmap(bitmap);

        bitmap = BitmapUtil.getBitmapFromResource(context, R.drawable.ic_overlay);
        bitmap = BitmapUtil.resizeBitmap(bitmap, iconSize, iconSize);
        btnOverlay.setImageBitmap(bitmap);
    }

    private void setClickListeners() {
        btnRevert.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnFilter.setOnClickListener(this);
        btnEffect.setOnClickListener(this);
        btnHandle.setOnClickListener(this);
        btnOverlay.setOnClickListener(this);
    }

    private void bindViews(View v) {
        btnRevert = v.findViewById(R.id.btn_revert);
        btnEdit = v.findViewById(R.id.btn_edit_lightcolor);
        btnFilter = v.findViewById(R.id.btn_filter_color);
        btnEffect = v.findViewById(R.id.btn_effect_background);
        btnHandle = v.findViewById(R.id.btn_handle_image);
        btnOverlay = v.findViewById(R.id.btn_overlay);
    }

    @Override
    public void onClick(View view) {
        // which stays -1 if the id matches none of the six buttons.
        int which = -1;
        boolean isDoubleClicked = false;
        switch (view.getId()) {
            case R.id.btn_revert:
                which = 0;
                break;
            case R.id.btn_edit_lightcolor:
                which = 1;
                break;
            case R.id.btn_filter_color:
                which = 2;
                break;
            case R.id.btn_effect_background:
                which = 3;
                break;
            case R.id.btn_handle_image:
                which = 4;
                break;
            case R.id.btn_overlay:
                which = 5;
                break;
        }
        // Trace with filter (2) highlighted: tapping filter again gives which -1 and
        // isDoubleClicked true and clears the highlight; tapping filter once more highlights it
        // and reports (2, false).
        if (which != selectedIndex) {
            isDoubleClicked = false;
        } else {
            which = -1;
            isDoubleClicked = true;
        }
        // Selection state changes only when a listener is set, so without one a tap leaves the
        // highlight and selectedIndex unchanged.
        if (listener != null) {
            updateSelection(which);
            listener.onMenuItemSelected(which, isDoubleClicked);
        }
    }

    /**
     * Highlights a button from outside, with no listener event; the button highlighted before
     * keeps its colour, because nothing resets it here.
     */
    public void selectItem(int which) {
        setButtonHighlight(which, true);
        selectedIndex = which;
    }

    /**
     * Index 0 only clears the current highlight and leaves selectedIndex unchanged. So with filter
     * (2) selected, a revert tap is reported as (0, false), and a following tap on filter counts
     * as a repeat and gives (-1, true). Any other index, -1 included, clears the old highlight,
     * highlights the new button when it is 1 to 5, and is stored.
     */
    private void updateSelection(int newIndex) {
        if (newIndex == 0) {
            setButtonHighlight(selectedIndex, false);
        } else {
            setButtonHighlight(selectedIndex, false);
            setButtonHighlight(newIndex, true);
            selectedIndex = newIndex;
        }
    }

    /**
     * Re-reads the saved theme colour on every call, so a deselected button matches the current
     * theme; a selected button gets colorPrimaryTrans. Index 0, -1 and any value outside 1 to 5
     * change nothing.
     */
    private void setButtonHighlight(int which, boolean selected) {
        // default selected color
        @ColorInt int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
        @ColorInt int mainColor = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
        @ColorInt int selectedColor = ContextCompat.getColor(context, R.color.colorPrimaryTrans);
        if (!selected) {
            selectedColor = mainColor;
        }
        switch (which) {
            case 0:
                break;
            case 1:
                btnEdit.setBackgroundColor(selectedColor);
                break;
            case 2:
                btnFilter.setBackgroundColor(selectedColor);
                break;
            case 3:
                btnEffect.setBackgroundColor(selectedColor);
                break;
            case 4:
                btnHandle.setBackgroundColor(selectedColor);
                break;
            case 5:
                btnOverlay.setBackgroundColor(selectedColor);
                break;
        }
    }

    /**
     * Returns this so the call can be chained onto construction; the listener is read on each tap.
     */
    public MenuFragment setOnMenuItemListener(OnMenuItemListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Interface for Fragment's communication
     */
    public interface OnMenuItemListener {
        void onMenuItemSelected(int position, boolean isDoubleClicked);
    }
}
