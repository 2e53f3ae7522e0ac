package clock.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import app.watchface.WatchFaceRenderer;

import style_7.analogclockconstructor_7.SetTheme;

/**
 * The face's settings, one field for each stored value, read by load from the default preferences
 * under the keys that the settings screens write.
 */
public class ClockSettings {
    /**
     * Set by load from the preference "pro"; only the purchase path in UpgradeToPRO writes it.
     */
    public static boolean isProSetting;

    public int ring_color, dc_color, sm_color, numbers_color, text_color, hands_border_color, sc_color;
    public int bg_color = 0xFF000000;
    public boolean show_ring = true, show_second_hand = true, show_date = true;
    public boolean show_day, show_month, show_battery, show_digital_clock;
    public boolean serif_font, dot_marker, long_date_format;
    public String ring_text = "", logo_text = "";
    /**
     * Face size in percent of the bitmap and offsets from -100 to 100 of the free space.
     */
    public int size = 100, align_dx, align_dy;
    /**
     * Null means the saved image file, "" no image, anything else a content URI.
     */
    public String bg_image;
    public int colorIndex, modeIndex;
    public boolean smoothMotion;
    /**
     * Alpha of the dial when no ring is shown.
     */
    public int faceAlpha = 255;

    /**
     * full keeps the stored size and offsets (wallpaper, alignment screen); otherwise the face
     * fills its bitmap, centred.
     */
    public void load(Context context, boolean full) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(context);
        SetTheme.applyTheme(this, true);
        ring_color = p.getInt("color_ring", ring_color);
        dc_color = p.getInt("color_dial", dc_color);
        sm_color = p.getInt("color_marker", sm_color);
        numbers_color = p.getInt("color_num", numbers_color);
        text_color = p.getInt("color_text", text_color);
        hands_border_color = p.getInt("color_hands", hands_border_color);
        sc_color = p.getInt("color_second_hand", sc_color);
        bg_color = p.getInt("color_back", 0xFF000000);
        show_ring = p.getBoolean("show_ring", true);
        show_second_hand = p.getBoolean("show_second_hand", true);
        show_date = p.getBoolean("show_date", true);
        show_day = p.getBoolean("show_day", false);
        show_month = p.getBoolean("show_month", false);
        show_battery = p.getBoolean("show_battery", false);
        show_digital_clock = p.getBoolean("show_digital_clock", false);
        serif_font = p.getBoolean("serif_font", false);
        dot_marker = p.getBoolean("dot_marker", false);
        long_date_format = p.getBoolean("long_date_format", false);
        ring_text = p.getString("ring_text", "");
        logo_text = p.getString("logo_text", "");
        size = full ? p.getInt("size", 90) : 100;
        align_dx = full ? p.getInt("dx", 0) : 0;
        align_dy = full ? p.getInt("dy", 0) : 0;
        isProSetting = p.getBoolean("pro", false);
        WatchFaceRenderer.use24Hour = DateFormat.is24HourFormat(context);
    }

    public int getFaceSize(Bitmap b) {
        return b.getHeight() * size / 100;
    }
}
