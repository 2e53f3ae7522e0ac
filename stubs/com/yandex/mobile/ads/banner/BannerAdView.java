/*
 * Stand-in for the ad service's banner view (stubs/, see README): a plain View that keeps the
 * space of the banner asked for and shows no ad; it reaches no network.
 */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BannerAdView extends View {
    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // wrap_content: only the banner's height
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), resolveSize(getSuggestedMinimumHeight(), heightSpec));
    }

    /**
     * Asks for a banner of the given height in dp: the space is kept, empty.
     */
    public void loadAd(int heightDp) {
        setMinimumHeight((int) (heightDp * getResources().getDisplayMetrics().density));
        requestLayout();
    }
}
