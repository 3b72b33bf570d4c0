/*
 * Stand-in for the Google Mobile Ads SDK, which no open registry serves: it shows no ad and calls
 * no listener.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** The SDK's entry point under its obfuscated name. */
public class g {
    public static void a(Context context, String appId) {
        MobileAds.initialize(context, appId);
    }

    public static RewardedVideoAd b(Context context) {
        return new RewardedVideoAd();
    }
}
