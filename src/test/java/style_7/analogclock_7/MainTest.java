/*
 * Robolectric tests of Main. They cover button navigation, one-time reminder loading, and the face
 * picking up a colour saved while paused. They also check the renderer's minute-hand direction,
 * with the time zone shifted so the local minute is known.
 */
package style_7.analogclock_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.watchface.WatchFaceRenderer;
import clock.common.ClockSettings;
import style_7.analogclockconstructor_7.*;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Before
    public void reset() {
        // The reminder list is static and outlives each test, so it is emptied first for the
        // once-per-process check.
        ActivityReminders.reminders.clear();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        int[] ids = {R.id.theme, R.id.align_size, R.id.color, R.id.image, R.id.show, R.id.pro, R.id.reminders, R.id.widget_help};
        Class<?>[] screens = {SetTheme.class, SetAlignSize.class, SetColor.class, SetImage.class, SetShow.class, UpgradeToPRO.class, ActivityReminders.class, WidgetHelp.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // getNextStartedActivity returns the started intents in order, one per click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loadsRemindersOncePerProcess() {
        // One reminder is stored, so a second load would leave two in the list.
        RuntimeEnvironment.getApplication().getSharedPreferences("reminders", 0).edit().putInt("amount", 1).commit();
        Robolectric.buildActivity(Main.class).setup();
        Robolectric.buildActivity(Main.class).setup();
        assertEquals(1, ActivityReminders.reminders.size());
    }

    /** A colour saved while Main is in the background is on its face when it comes back. */
    @Test
    public void faceShowsSettingSavedBeforeResume() {
        ActivityController<Main> c = Robolectric.buildActivity(Main.class).setup();
        View face = c.get().preview;
        int dial = 0xFF12AB34;
        // The dial colour must be absent before the change, so the later count can only come from
        // the reload in onResume.
        assertTrue(countPixels(face, dial) == 0);
        c.pause().stop();
        PreferenceManager.getDefaultSharedPreferences(c.get()).edit().putInt("color_dial", dial).commit();
        c.restart().start().resume();
        // Lets pending main-thread work, such as the fade-in started by afterChange, run before
        // the face is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        // most of the dial is flat colour: at least a quarter of the face's square
        int side = Math.min(face.getWidth(), face.getHeight());
        assertTrue(countPixels(face, dial) > side * side / 4);
    }

    /** An ambient hand shows the time too: at half past, the minute hand points down. */
    @Test
    public void ambientMinuteHandPointsToTime() {
        TimeZone zone = TimeZone.getDefault();
        int minute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
        // Shifts the offset so the local minute becomes 30. At UTC minute 50 the zone is
        // GMT+00:40, giving 50 + 40 = 90, which is half past. At minute 30 the offset is zero.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+00:%02d", (90 - minute) % 60)));
        try {
            ClockSettings s = new ClockSettings();
            s.size = 100;
            s.hands_border_color = 0xFFFF0000;
            Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            new WatchFaceRenderer().drawHand(1, b, s, true);
            // On the 200-pixel bitmap the centre is (100, 100). The pixel 60 below it must be the
            // hand colour, and the pixel 60 above it must stay transparent.
            assertEquals(s.hands_border_color, b.getPixel(100, 160));
            assertEquals(0, b.getPixel(100, 40));
        } finally {
            // The default zone is process-wide, so it is restored even when an assert fails.
            TimeZone.setDefault(zone);
        }
    }

    static int countPixels(View v, int colour) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return WidgetDataTest.count(b, colour);
    }
}
