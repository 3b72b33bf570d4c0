package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import project.individual.hoavt_58.beautyphotoapp.R;

/**
 * Shows one text label. The label is kept in a field too, so it can be set and read before the
 * view exists.
 */
public class LabelFragment extends BaseFragment {

    private TextView label;
    private String text = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_label, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews(v);
    }

    private void initViews(View v) {
        label = v.findViewById(R.id.tv_label);
        label.setText(text);
    }

    public void setLabel(String l) {
        text = l;
        if (label != null) {
            label.setText(l);
        }
    }

    public String getLabel() {
        return text;
    }
}
