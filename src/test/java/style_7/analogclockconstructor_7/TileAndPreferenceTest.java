/*
 * Covers two small components. TileServiceMy must show inactive however it was set and open the
 * alarm list when tapped. A PreferenceAdmob row must carry a visible banner with a minimum height
 * of 50 dp.
 */
package style_7.analogclockconstructor_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.provider.AlarmClock;
import android.service.quicksettings.Tile;
import android.view.View;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.banner.BannerAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import style_7.analogclock_7.R;

@RunWith(RobolectricTestRunner.class)
public class TileAndPreferenceTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tileIsInactiveAndOpensAlarms() {
        TileServiceMy tile = Robolectric.setupService(TileServiceMy.class);
        // Starting from ACTIVE proves that onStartListening sets the state itself rather than
        // keeping a default.
        tile.getQsTile().setState(Tile.STATE_ACTIVE);
        tile.onStartListening();
        assertEquals(Tile.STATE_INACTIVE, tile.getQsTile().getState());
        tile.onClick();
        // The tap must start an activity with the system action that shows alarms.
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void preferenceRowComesWithItsBanner() {
        PreferenceAdmob pref = new PreferenceAdmob(app, null);
        pref.setLayoutResource(R.layout.widget_help);
        View row = pref.getView(null, new FrameLayout(app));
        BannerAdView banner = row.findViewById(R.id.yandex_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // 50 dp is converted with the display density and truncated to an int, so density 1.5
        // gives 75 pixels.
        assertEquals((int) (50 * app.getResources().getDisplayMetrics().density), banner.getMinimumHeight());
    }
}
