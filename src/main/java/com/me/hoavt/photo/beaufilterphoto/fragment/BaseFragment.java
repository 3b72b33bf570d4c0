/*
 * Stores the hosting activity and its context on attach, so subclasses can use activity and
 * context from onAttach onward; the cast throws ClassCastException unless the host is a
 * FragmentActivity.
 */
package com.me.hoavt.photo.beaufilterphoto.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public abstract class BaseFragment extends Fragment {
    private static final String TAG3 = BaseFragment.class.getSimpleName();
    protected FragmentActivity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
        this.context = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
