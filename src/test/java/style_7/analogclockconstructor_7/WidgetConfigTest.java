/*
 * Checks the widget configuration screen and the widget help screen. configureShowsFaceOnWidget
 * saves a known dial colour, binds a widget, ticks the second hand in ActivityWidgetConfig and
 * presses OK. It then reads the bitmap from the widget's clock ImageView and uses faceIn to check
 * the face, the redraw within the minute and the tap that opens Main. widgetHelpShowsText needs
 * exactly one visible, laid-out view holding the help string.
 */
package style_7.analogclockconstructor_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.watchface.WatchFaceRenderer;
import style_7.analogclock_7.Main;
import style_7.analogclock_7.R;
import style_7.analogclock_7.Widget;
import style_7.analogclock_7.WidgetData;
import style_7.analogclock_7.WidgetDataTest;

@RunWith(RobolectricTestRunner.class)
public class WidgetConfigTest {
    /**
     * An opaque colour saved as "color_dial", so faceIn can find the drawn face by exact pixel
     * match.
     */
    static final int DIAL = 0xFF3366CC;

    // Job 9: a bound widget is configured with the second hand and shows the saved face.
    @Test
    public void configureShowsFaceOnWidget() {
        // WidgetData.renderer is static; a new one keeps the lastMinute and bitmaps of other tests
        // out.
        WidgetData.renderer = new WatchFaceRenderer();
        Context ctx = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("color_dial", DIAL).commit();
        ShadowAppWidgetManager awm = shadowOf(AppWidgetManager.getInstance(ctx));
        int id = awm.createWidget(Widget.class, R.layout.widget);
        Activity a = Robolectric.buildActivity(ActivityWidgetConfig.class,
                new Intent(ctx, ActivityWidgetConfig.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
        ((CheckBox) a.findViewById(R.id.show_second_hand)).setChecked(true);
        a.findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity sa = shadowOf(a);
        assertEquals(Activity.RESULT_OK, sa.getResultCode());
        // The result must carry back the widget id, as the app-widget configuration contract
        // requires.
        assertEquals(id, sa.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(a.isFinishing());
        // The bitmap comes from the ImageView the widget shows, the same object the later update
        // must draw into.
        Bitmap b = ((BitmapDrawable) ((ImageView) awm.getViewFor(id).findViewById(R.id.clock)).getDrawable()).getBitmap();
        assertTrue(WidgetDataTest.faceIn(b, DIAL));
        b.eraseColor(0); // with the second hand it is redrawn within the minute too
        // lastMinute is left where the first draw put it, so only the second-hand setting can
        // explain a redraw here.
        WidgetData.UpdateWidgets(ctx);
        assertTrue(WidgetDataTest.faceIn(b, DIAL));
        awm.getViewFor(id).findViewById(R.id.clock).performClick(); // a tap opens the app
        // The click on the clock image must start Main through the application context.
        assertEquals(Main.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 12. */
    @Test
    public void widgetHelpShowsText() {
        Activity a = Robolectric.buildActivity(WidgetHelp.class).setup().get();
        String help = a.getString(R.string.widget_help);
        ArrayList<View> found = new ArrayList<>();
        // Matching is case-insensitive on contained text. Requiring exactly one view that is shown
        // and has a height above zero proves the text is laid out on screen.
        a.getWindow().getDecorView().findViewsWithText(found, help, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(help.length() > 0 && found.size() == 1 && found.get(0).isShown() && found.get(0).getHeight() > 0);
    }
}
