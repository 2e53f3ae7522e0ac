/*
 * Activity that shows the widget help layout and loads a banner ad into its Yandex BannerAdView
 * through Helpers.loadBanner, passing false.
 */
package style_7.analogclockconstructor_7;

import android.app.Activity;
import android.os.Bundle;

import com.yandex.mobile.ads.banner.BannerAdView;

import clock.common.Helpers;

import style_7.analogclock_7.R;

public class WidgetHelp extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_help);

        BannerAdView yandex = (BannerAdView) findViewById(R.id.yandex_view);
        Helpers.loadBanner(yandex, false);
    }
}
