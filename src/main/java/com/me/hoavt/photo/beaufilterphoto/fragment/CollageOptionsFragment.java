/*
 * Builds a row of three background options (pattern, colour and opacity) for a collage screen and
 * forwards each tap to a registered OnCollageOptionListener. After inflation, onViewCreated tints
 * the overlay container with the saved theme colour, looks up the buttons and then makes this
 * fragment their click handler. The overlay container can be shown or hidden from outside, but
 * only once onViewCreated has filled in its field.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

import project.individual.hoavt_58.beautyphotoapp.R;

public class CollageOptionsFragment extends BaseFragment implements View.OnClickListener {
    private View layoutOverlay;
    private View btnPattern;
    private View btnColor;
    private View btnOpacity;

    private OnCollageOptionListener listener = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_options_collage, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must run before setClickListeners, which dereferences the button fields;
        // applyTheme does its own lookup and so does not depend on that order.
        applyTheme(view);
        bindViews(view);
        setClickListeners();
        setUpNone();
    }

    /**
     * Uses the colour saved under PrefsHelper.CHANGE_COLOR_EXTRA, or colorPrimary when none is
     * stored, and passes it to UiHelper.setColorToViews for the overlay container.
     */
    private void applyTheme(View v) {
        // default color
        @ColorInt int defaultColor = ContextCompat.getColor(context, R.color.colorPrimary);
        @ColorInt int mainColor = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);

        ViewGroup overlayImageView = v.findViewById(R.id.layout_options_overlay_imageview);
        UiHelper.setColorToViews(mainColor, overlayImageView);
    }

    private void setUpNone() {

    }

    private void setClickListeners() {
        btnPattern.setOnClickListener(this);
        btnColor.setOnClickListener(this);
        btnOpacity.setOnClickListener(this);
    }

    private void bindViews(View v) {
        layoutOverlay = v.findViewById(R.id.layout_options_overlay_imageview);
        btnPattern = v.findViewById(R.id.btn_option_bg_pattern);
        btnColor = v.findViewById(R.id.btn_option_bg_color);
        btnOpacity = v.findViewById(R.id.btn_option_bg_opacity);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden overlay also gives up its space; calling this before
     * onViewCreated throws because the field is still null.
     */
    public void setOverlayVisible(boolean vis) {
        layoutOverlay.setVisibility(vis ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Taps made while no listener is set are dropped, and ids other than the three buttons
        // fall through the switch with no effect.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.btn_option_bg_pattern :
                    listener.onPatternClick();
                    break;
                case R.id.btn_option_bg_color :
                    listener.onColorClick();
                    break;
                case R.id.btn_option_bg_opacity:
                    listener.onOpacityClick();
                    break;
            }
        }
    }

    /**
     * Returns this so the call can be chained onto construction; the listener is read on each
     * click, so it may be set before or after the view exists.
     */
    public CollageOptionsFragment setOnCollageOptionListener(OnCollageOptionListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnCollageOptionListener {
        void onPatternClick();
        void onColorClick();
        void onOpacityClick();
    }
}
