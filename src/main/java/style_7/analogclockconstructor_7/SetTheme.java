/*
 * Offers two preset colour schemes for the clock face and saves the chosen one. applyTheme
 * overwrites seven colours in a ClockSettings. The first scheme pairs a light grey ring, white
 * dial, dark text and a red second hand. The other pairs a near-black ring, black dial, light grey
 * text and a blue second hand. Picking a theme only changes the preview; OK writes the seven
 * colours to shared preferences, refreshes widgets and closes.
 */
package style_7.analogclockconstructor_7;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import clock.common.ClockSettings;
import clock.common.Helpers;
import clock.common.PreviewActivity;

import style_7.analogclock_7.R;

public class SetTheme extends PreviewActivity {


    /**
     * Static and touching only the settings it is given, so it can run on any ClockSettings.
     * bg_color is never changed, so the background is kept across both themes.
     */
    public static void applyTheme(ClockSettings settings, boolean first_theme) {
        settings.ring_color = first_theme ? 0xFFC0C0C0 : 0xFF101010;
        settings.text_color = first_theme ? 0xFF101010 : 0xFFD0D0D0;
        settings.numbers_color = first_theme ? 0xFF101010 : 0xFFD0D0D0;
        settings.sm_color = first_theme ? 0xFF101010 : 0xFFD0D0D0;
        settings.hands_border_color = first_theme ? 0xFF101010 : 0xFFD0D0D0;
        settings.dc_color = first_theme ? Color.WHITE : Color.BLACK;
        settings.sc_color = first_theme ? Color.RED : 0xFF0080F0;
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                final SharedPreferences.Editor peditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                // The same keys SetColor writes, except color_back, which a theme does not change.
                peditor.putInt("color_ring", preview.settings.ring_color);
                peditor.putInt("color_dial", preview.settings.dc_color);
                peditor.putInt("color_marker", preview.settings.sm_color);
                peditor.putInt("color_num", preview.settings.numbers_color);
                peditor.putInt("color_text", preview.settings.text_color);
                peditor.putInt("color_hands", preview.settings.hands_border_color);
                peditor.putInt("color_second_hand", preview.settings.sc_color);
                peditor.apply();
                Helpers.updateWidgets(this, 0);
                Helpers.showInterstitial(this);
                finish();
                return;
            case R.id.theme_0:
            case R.id.theme_1:
                beforeChange();
                // theme_0 selects the first scheme (true); theme_1 selects the other (false).
                applyTheme(preview.settings, v.getId() == R.id.theme_0);
                afterChange();
                return;
            default:
                return;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.set_theme);
        super.onCreate(savedInstanceState);
        ClockSettings settings = preview.settings;
        // Centres the clock in this preview only; the saved dx and dy are left as they were.
        settings.align_dy = 0;
        settings.align_dx = 0;
    }
}
