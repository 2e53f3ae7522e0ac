/*
 * A colour editor for eight parts of the clock face. Each button opens a ColorDialog seeded with
 * that part's current colour. Its OK writes the choice into preview.settings and retints every
 * button so each icon shows its colour. Six of the parts are pro-only: onCreate disables their
 * buttons, and a click opens the upgrade screen instead of the dialog. Background and second hand
 * are always editable. Nothing is stored until the screen's own OK button saves all eight colours
 * under color_* keys, refreshes widgets and closes.
 */
package style_7.analogclockconstructor_7;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import clock.common.ClockSettings;
import clock.common.ColorDialog;
import clock.common.Helpers;
import clock.common.PreviewActivity;

import style_7.analogclock_7.R;

public class SetColor extends PreviewActivity {


    /**
     * Applies the tint to each non-null compound drawable of the button, so an icon on any side
     * takes the colour of the setting it edits.
     */
    public void tintButton(int btnId, int color) {
        Button button = findViewById(btnId);
        for (Drawable drawable : button.getCompoundDrawables()) {
            if (drawable != null) {
                // OR with 0xFF000000 sets the alpha byte to 0xFF, so the tint is always opaque
                // even if the stored color has alpha. SRC_IN keeps the icon's shape and
                // replaces its color.
                drawable.setColorFilter(new PorterDuffColorFilter(0xFF000000 | color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Refreshes all eight buttons rather than only the changed one, so every dialog can finish
     * with the same single call.
     */
    public void applyColors() {
        tintButton(R.id.color_second_hand, preview.settings.sc_color);
        tintButton(R.id.color_back, preview.settings.bg_color);
        tintButton(R.id.color_ring, preview.settings.ring_color);
        tintButton(R.id.color_dial, preview.settings.dc_color);
        tintButton(R.id.color_marker, preview.settings.sm_color);
        tintButton(R.id.color_num, preview.settings.numbers_color);
        tintButton(R.id.color_text, preview.settings.text_color);
        tintButton(R.id.color_hands, preview.settings.hands_border_color);
    }

    public void onClick(View v) {
        switch (v.getId()) {

            // The background case does not use beforeChange/afterChange; instead it animates the
            // iv_back view from the old colour to the new one.
            case R.id.color_back: {
                final ColorDialog work = new ColorDialog(this, preview.settings.bg_color, getString(R.string.color_back));
                work.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The old colour must be captured before the field is overwritten, or the
                        // animation would start and end on the same value.
                        int previous_color = preview.settings.bg_color;
                        preview.settings.bg_color = work.getColor();
                        // ofArgb interpolates each ARGB channel, and the property name makes
                        // ObjectAnimator call setBackgroundColor on the view every frame for 750
                        // ms.
                        ObjectAnimator.ofArgb(findViewById(R.id.iv_back), "backgroundColor", previous_color, preview.settings.bg_color).setDuration(750L).start();
                        applyColors();
                    }
                });
                work.builder.show();
                return;
            }
            case R.id.color_dial: {
                // For a non-pro user this opens the upgrade screen and returns before any dialog
                // is built, so dc_color stays unchanged.
                if (!ClockSettings.isProSetting) {
                    startActivity(new Intent(this, UpgradeToPRO.class));
                    return;
                }
                final ColorDialog work = new ColorDialog(this, preview.settings.dc_color, getString(R.string.dial));
                work.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The field is changed only between beforeChange and afterChange, the same
                        // bracket every preview edit in these screens uses.
                        beforeChange();
                        preview.settings.dc_color = work.getColor();
                        applyColors();
                        afterChange();
                    }
                });
                work.builder.show();
                return;
            }
            case R.id.color_hands: {
                if (!ClockSettings.isProSetting) {
                    startActivity(new Intent(this, UpgradeToPRO.class));
                    return;
                }
                final ColorDialog work = new ColorDialog(this, preview.settings.hands_border_color, getString(R.string.hands));
                work.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        beforeChange();
                        preview.settings.hands_border_color = work.getColor();
                        applyColors();
                        afterChange();
                    }
                });
                work.builder.show();
                return;
            }
            case R.id.color_marker: {
                if (!ClockSettings.isProSetting) {
                    startActivity(new Intent(this, UpgradeToPRO.class));
                    return;
                }
                final ColorDialog work = new ColorDialog(this, preview.settings.sm_color, getString(R.string.markers));
                work.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        beforeChange();
                        preview.settings.sm_color = work.getColor();
                        applyColors();
                        afterChange();
                    }
                });
                work.builder.show();
                return;
            }
            case R.id.color_num: {
                if (!ClockSettings.isProSetting) {
                    startActivity(new Intent(this, UpgradeToPRO.class));
                    return;
                }
                final ColorDialog work = new ColorDialog(this, preview.settings.numbers_color, getString(R.string.numbers));
                work.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        beforeChange();
                        preview.settings.numbers_color = work.getColor();
                        applyColors();
                        afterChange();
                    }
                });
                work.builder.show();
                return;
            }
            case R.id.color_ring: {
                if (!ClockSettings.isProSetting) {
                    startActivity(new Intent(this, UpgradeToPRO.class));
                    return;
                }
                final ColorDialog work = new ColorDialog(this, preview.settings.ring_color, getString(R.string.ring));
                work.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        beforeChange();
                        preview.settings.ring_color = work.getColor();
                        applyColors();
                        afterChange();
                    }
                });
                work.builder.show();
                return;
            }
            // The second hand, like the background, has no pro check and is not disabled in
            // onCreate.
            case R.id.color_second_hand: {
                final ColorDialog work = new ColorDialog(this, preview.settings.sc_color, getString(R.string.second_hand));
                work.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        beforeChange();
                        preview.settings.sc_color = work.getColor();
                        applyColors();
                        afterChange();
                    }
                });
                work.builder.show();
                return;
            }
            case R.id.color_text: {
                if (!ClockSettings.isProSetting) {
                    startActivity(new Intent(this, UpgradeToPRO.class));
                    return;
                }
                final ColorDialog work = new ColorDialog(this, preview.settings.text_color, getString(R.string.text));
                work.builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        beforeChange();
                        preview.settings.text_color = work.getColor();
                        applyColors();
                        afterChange();
                    }
                });
                work.builder.show();
                return;
            }
            // Until this point all colours live only in preview.settings, so leaving by Back
            // discards them.
            case R.id.ok:
                final SharedPreferences.Editor peditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                // color_back is saved only here; SetTheme writes the other seven keys but not this
                // one.
                peditor.putInt("color_back", preview.settings.bg_color);
                peditor.putInt("color_ring", preview.settings.ring_color);
                peditor.putInt("color_dial", preview.settings.dc_color);
                peditor.putInt("color_marker", preview.settings.sm_color);
                peditor.putInt("color_num", preview.settings.numbers_color);
                peditor.putInt("color_text", preview.settings.text_color);
                peditor.putInt("color_hands", preview.settings.hands_border_color);
                peditor.putInt("color_second_hand", preview.settings.sc_color);
                peditor.apply();
                // Runs after apply(), which updates the in-memory preferences at once, so widgets
                // reading the same preferences see the new colours.
                Helpers.updateWidgets(this, 0);
                Helpers.showInterstitial(this);
                finish();
                return;
        }
    }

    /**
     * The layout is set before super.onCreate, and preview is used only after it.
     */
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.set_color);
        super.onCreate(savedInstanceState);
        ClockSettings settings = preview.settings;
        // Centres the clock in this preview only; this screen never saves dx or dy, so the stored
        // offsets stay as they were.
        settings.align_dy = 0;
        settings.align_dx = 0;
        applyColors();

        // Six of the eight buttons depend on the pro flag; second hand and background stay
        // enabled.
        findViewById(R.id.color_ring).setEnabled(ClockSettings.isProSetting);
        findViewById(R.id.color_dial).setEnabled(ClockSettings.isProSetting);
        findViewById(R.id.color_marker).setEnabled(ClockSettings.isProSetting);
        findViewById(R.id.color_num).setEnabled(ClockSettings.isProSetting);
        findViewById(R.id.color_text).setEnabled(ClockSettings.isProSetting);
        findViewById(R.id.color_hands).setEnabled(ClockSettings.isProSetting);
    }
}
