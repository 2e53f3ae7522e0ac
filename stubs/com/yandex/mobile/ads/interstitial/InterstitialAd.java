/*
 * Stand-in for the ad service's full-screen ad (stubs/, see README): it shows nothing and reaches
 * no network.
 */
package com.yandex.mobile.ads.interstitial;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void show() {
    }
}
