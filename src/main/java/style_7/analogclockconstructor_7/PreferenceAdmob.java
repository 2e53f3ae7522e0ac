/*
 * A settings-list row that carries a banner ad: when Android builds the row's view, it looks up
 * the banner view inside that view and hands it to the shared helper to load, with the flag set to
 * false.
 */
package style_7.analogclockconstructor_7;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yandex.mobile.ads.banner.BannerAdView;

import clock.common.Helpers;

import style_7.analogclock_7.R;

public class PreferenceAdmob extends Preference {
    public PreferenceAdmob(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The inflated layout must contain a view with id yandex_view for the banner to be found.
        View v = super.onCreateView(parent);
        BannerAdView av = v.findViewById(R.id.yandex_view);
        Helpers.loadBanner(av, false);
        return v;
    }
}
