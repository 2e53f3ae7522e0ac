/*
 * Checks ClockSettings.load against Robolectric preferences. It covers the fallbacks when little
 * is stored and how the full flag chooses between stored and fixed size and offsets. Face size is
 * derived from the 200-pixel bitmap height.
 */
package clock.common;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.watchface.WatchFaceRenderer;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingsTest {
    Context ctx = RuntimeEnvironment.getApplication();
    ClockSettings s = new ClockSettings();
    Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);

    @Test
    public void defaults() {
        // Each value is first set away from what is expected, so the asserts prove that load
        // overwrote it. The system 12/24 setting of "24" must turn use24Hour on.
        ClockSettings.isProSetting = true;
        WatchFaceRenderer.use24Hour = false;
        Settings.System.putString(ctx.getContentResolver(), Settings.System.TIME_12_24, "24");
        s.bg_color = 1;
        s.show_day = true;
        s.load(ctx, true);
        assertEquals(90, s.size);
        assertEquals(0, s.align_dx + s.align_dy);
        // A height of 200 at size 90 gives 200 * 90 / 100 = 180; the width of 300 is not used.
        assertEquals(180, s.getFaceSize(b));
        assertEquals(-1, s.dc_color);
        assertEquals(0xFF000000, s.bg_color);
        assertTrue(s.show_ring && s.show_date && s.show_second_hand);
        assertFalse(s.show_day || s.show_digital_clock || ClockSettings.isProSetting);
        assertTrue(WatchFaceRenderer.use24Hour);
    }

    /** Only the wallpaper and the alignment screen keep size and offsets. */
    @Test
    public void fullKeepsSizeAndOffsets() {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putInt("size", 60).putInt("dx", 30).putInt("dy", -20).putBoolean("pro", true).commit();
        s.load(ctx, true);
        // 60 percent of the 200-pixel height is 120. Without full, size 100 gives 200.
        assertArrayEquals(new int[]{60, 30, -20, 120}, new int[]{s.size, s.align_dx, s.align_dy, s.getFaceSize(b)});
        assertTrue(ClockSettings.isProSetting);
        s.load(ctx, false);
        assertArrayEquals(new int[]{100, 0, 0, 200}, new int[]{s.size, s.align_dx, s.align_dy, s.getFaceSize(b)});
    }
}
