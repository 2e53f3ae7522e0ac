/*
 * Checks when WidgetData.UpdateWidgets redraws and republishes a home-screen widget, and that
 * enabling Widget starts TimeService and disabling it stops the service. The redraw test steers
 * the shared static WidgetData.renderer through its lastMinute field. It then looks for a drawn
 * face by counting dial-coloured pixels in the renderer's overlayBitmap with faceIn, which other
 * test classes also call.
 */
package style_7.analogclock_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.watchface.WatchFaceRenderer;

@RunWith(RobolectricTestRunner.class)
public class WidgetDataTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reset() {
        // renderer is static and outlives a single test, so a fresh instance keeps lastMinute and
        // the overlay bitmap of one test out of the next.
        WidgetData.renderer = new WatchFaceRenderer();
    }

    /** Without "second_hand_widget"+id the widget's bitmap is redrawn only when the minute changes. */
    @Test
    public void widgetWithoutSecondsRedrawsOnMinuteChange() {
        ShadowAppWidgetManager awm = shadowOf(AppWidgetManager.getInstance(app));
        awm.setAlwaysRecreateViewsDuringUpdate(true); // each updateAppWidget makes a new view
        int id = awm.createWidget(Widget.class, R.layout.widget);
        WidgetData.UpdateWidgets(app);
        // The view object is kept so later checks can tell whether updateAppWidget ran again.
        View view = awm.getViewFor(id);
        Bitmap shown = WidgetData.renderer.overlayBitmap;
        int dial = WidgetData.settings.dc_color;
        assertTrue(faceIn(shown, dial));

        // Clearing to transparent makes faceIn fail until the face is painted back into this same
        // bitmap object, so each later check proves whether a redraw happened.
        shown.eraseColor(0);
        // With lastMinute equal to the current minute the update sees no minute change, so it must
        // neither draw nor push a new view.
        WidgetData.renderer.lastMinute = Calendar.getInstance().get(Calendar.MINUTE);
        WidgetData.UpdateWidgets(app);
        assertFalse(faceIn(shown, dial));
        assertSame(view, awm.getViewFor(id));

        // Moving lastMinute one minute on, with 59 wrapping to 0, forces a change whatever the
        // clock reads.
        WidgetData.renderer.lastMinute = (WidgetData.renderer.lastMinute + 1) % 60;
        WidgetData.UpdateWidgets(app);
        assertTrue(faceIn(shown, dial));
        // A different view object shows that updateAppWidget was called again.
        assertNotSame(view, awm.getViewFor(id));
    }

    /** Over a quarter of b's pixels have the dial colour: the face is drawn in it. */
    public static boolean faceIn(Bitmap b, int dial) {
        // Integer division rounds the threshold down and the test is strict. A 10x10 bitmap gives
        // 100 / 4 = 25, so it needs 26 matching pixels.
        return count(b, dial) > b.getWidth() * b.getHeight() / 4;
    }

    /**
     * Compares whole ARGB ints, alpha included, so antialiased or translucent edge pixels of the
     * dial are not counted.
     */
    static int count(Bitmap b, int colour) {
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++)
            for (int x = 0; x < b.getWidth(); x++)
                if (b.getPixel(x, y) == colour) n++;
        return n;
    }

    @Test
    public void enabledStartsAndDisabledStopsTimeService() {
        new Widget().onEnabled(app);
        // getNextStartedService takes the intent off the shadow's queue, so the stop check below
        // sees only what onDisabled did.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(TimeService.class.getName(), started.getComponent().getClassName());
        new Widget().onDisabled(app);
        assertEquals(TimeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
