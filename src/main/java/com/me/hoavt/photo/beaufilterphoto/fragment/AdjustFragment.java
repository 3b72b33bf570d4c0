/*
 * Holds an adjustment panel with cancel and OK buttons plus either a seek bar or a text label,
 * colored from the saved theme color. Seek bar changes and button taps go to an optional
 * OnAdjustListener together with the current mode number, which the fragment passes on without
 * interpreting. Callers store slider positions and values per string key in two maps, so switching
 * between adjustments can restore an earlier position. bindViews must run before
 * setupClickListeners and setupSeekBar, and the public setters that touch views work only after
 * onViewCreated.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.lorbeza.progresshint.addition.widget.SeekBar;

import java.util.HashMap;

import project.individual.hoavt_58.beautyphotoapp.R;

import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;
import com.me.hoavt.photo.beaufilterphoto.util.UiHelper;

public class AdjustFragment extends BaseFragment implements View.OnClickListener{
    private SeekBar seekBar;
    private TextView label;
    private ImageView btnCancel;
    private ImageView btnOk;
    /**
     * Keyed by caller-chosen strings. Both maps are created at declaration and never reassigned
     * here, so the null checks below always pass.
     */
    private HashMap<String, Integer> progressMap = new HashMap<>();
    private HashMap<String, Integer> valueMap = new HashMap<>();
    /**
     * Starts at 2, the same value as MODE_2, and is copied unchanged into every listener callback.
     */
    private int mode = 2;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    private OnAdjustListener listener = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_accept, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // applyTheme looks up its own views instead of using the fields, so it can run before
        // bindViews.
        applyTheme(view);
        bindViews(view);
        setupClickListeners();
        setupSeekBar();
    }

    private void applyTheme(View view) {
        int defaultColor = ContextCompat.getColor(activity, R.color.colorPrimary);
        int themeColor = PrefsHelper.getInstance().getInt(PrefsHelper.CHANGE_COLOR_EXTRA, defaultColor);
        UiHelper.darkenColor(themeColor);
        boolean light = UiHelper.isLightColor(themeColor);
        int textColor = light ? ContextCompat.getColor(activity, R.color.colorTextLight) :
                ContextCompat.getColor(activity, R.color.colorTextDark);

        ViewGroup layoutToolbar = view.findViewById(R.id.layout_accept);
        ImageView btnCancel = view.findViewById(R.id.btn_cancel);
        TextView tvTitle = view.findViewById(R.id.tv_label_accept);
        ImageView btnOk = view.findViewById(R.id.btn_ok);


        UiHelper.setColorToViews(textColor, btnCancel, tvTitle, btnOk);

        UiHelper.setColorToViews(themeColor, layoutToolbar);
    }

    private void setupSeekBar() {
        // The framework listener type is written out in full because the name SeekBar in this file
        // refers to the imported library widget.
        seekBar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(android.widget.SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null){
                    // Runs for user drags and also for programmatic moves made by setProgress and
                    // initProgress.
                    listener.onProgressChanged(mode, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(android.widget.SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
                if (listener != null){
                    listener.onStopTrackingTouch(mode, seekBar);
                }
            }
        });
    }

    private void setupClickListeners() {
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void bindViews(View view) {
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnOk = view.findViewById(R.id.btn_ok);
        seekBar = view.findViewById(R.id.seekbar);
        label = view.findViewById(R.id.tv_label_accept);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                if (listener != null){
                    listener.onCancel(mode);
                }
                break;
            case R.id.btn_ok:
                if (listener != null){
                    listener.onConfirm(mode);
                }
                break;
        }
    }

    public AdjustFragment setListener(OnAdjustListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Only stores the value; getValue is the only thing in this fragment that reads valueMap.
     */
    public void setValue(String key, int val) {
        if (valueMap != null) {
            valueMap.put(key, val);
        }
    }

    /**
     * Showing a label hides the seek bar; call showSeekBar(true) to bring the bar back.
     */
    public void setLabel(String text) {
        label.setText(text);
        showSeekBar(false);
    }

    public void showSeekBar(boolean show) {
        seekBar.setVisibility(show ? View.VISIBLE : View.GONE);
        label.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void setProgress(String key, int curProgress) {
        if (progressMap != null) {
            progressMap.put(key, curProgress);
            // Moving the bar here fires onProgressChanged for the current mode.
            seekBar.setProgress(curProgress);
        }
    }

    /**
     * The first call for a key stores curProgress and moves the bar there, while later calls keep
     * the remembered value and leave the bar where it is. The max is applied every time. Example:
     * initProgress("b", 50, 0, 100) stores b=50 and moves the bar to 50; after setProgress("b",
     * 70), a repeat initProgress("b", 50, 0, 100) leaves b at 70 and does not move the bar.
     */
    public void initProgress(String key, int curProgress, int min, int max) {
        if (progressMap != null) {
            if (!progressMap.containsKey(key)) {
                progressMap.put(key, curProgress);
                seekBar.setProgress(curProgress);
            }
            seekBar.setMax(max);
        }
    }

    public int getProgress(String key) {
        // A missing key gives 0, the same result as a stored 0, so callers cannot tell the two
        // apart.
        return (progressMap != null && progressMap.size() > 0 && progressMap.containsKey(key)) ? progressMap.get(key) : 0;
    }

    public int getValue(String key) {
        return (valueMap != null && valueMap.size() > 0 && valueMap.containsKey(key)) ? valueMap.get(key) : 0;
    }

    public void setButtonsVisible(boolean visible) {
        btnCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        btnOk.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public int getMode() {
        return mode;
    }

    /**
     * The new mode is not shown anywhere on screen; it only changes the mode number that later
     * callbacks carry.
     */
    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Every callback receives the mode number that was current when the event happened.
     */
    public interface OnAdjustListener {
        void onCancel(int mode);

        void onProgressChanged(int mode, int progress);

        void onStopTrackingTouch(int mode, android.widget.SeekBar seekBar);

        void onConfirm(int mode);
    }
}
