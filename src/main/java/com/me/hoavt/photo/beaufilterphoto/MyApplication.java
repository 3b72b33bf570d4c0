/*
 * Sets up the shared preferences helper and the Mobile Ads SDK once when the process starts,
 * before any activity or fragment reads PrefsHelper or requests an ad.
 */
package com.me.hoavt.photo.beaufilterphoto;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.me.hoavt.photo.beaufilterphoto.util.PrefsHelper;

import project.individual.hoavt_58.beautyphotoapp.R;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefsHelper.init(getApplicationContext(),true);
        MobileAds.initialize(getApplicationContext(), getString(R.string.id_banner_admob));
    }
}
