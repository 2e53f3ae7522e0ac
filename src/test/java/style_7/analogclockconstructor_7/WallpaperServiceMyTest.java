package style_7.analogclockconstructor_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import clock.common.Helpers;
import style_7.analogclock_7.Main;
import style_7.analogclock_7.WidgetDataTest;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceMyTest {
    Application app = RuntimeEnvironment.getApplication();
    WallpaperServiceMy.WallpaperEngine engine;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(Helpers.class, "lastTouch", 0L);
        engine = (WallpaperServiceMy.WallpaperEngine) Robolectric.setupService(WallpaperServiceMy.class).onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
    }

    // Decoding the file needs "--add-opens java.base/java.io=ALL-UNNAMED" in the pom's argLine
    // (Robolectric's FileDescriptor interceptor on Java 17).
    static void savePng(int colour) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(Helpers.imageFile(RuntimeEnvironment.getApplication()))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Job 8: a frame at the surface's size builds the face and the background from the saved image. */
    @Test
    public void drawFrameBuildsFaceAndBackground() throws Exception {
        savePng(0xFFFF0000);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 300, 500);
        engine.drawFrame();
        assertEquals(300, engine.clockRenderer.baseBitmap.getWidth());
        assertEquals(300, engine.clockRenderer.baseBitmap.getHeight());
        assertEquals(500, engine.backgroundBitmap.getHeight());
        assertEquals(0xFFFF0000, engine.backgroundBitmap.getPixel(150, 250));
        assertTrue(WidgetDataTest.faceIn(engine.clockRenderer.baseBitmap, engine.config.dc_color));
        // Robolectric's surface is never valid, so the holder gives no canvas and drawFrame's
        // drawing onto the screen is not checked: only what it prepared for it.
    }

    /** "image_update" and "color_back" reload the background; other keys do not. */
    @Test
    public void settingsChangeReloadsBackground() throws Exception {
        savePng(0xFFFF0000);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 300, 500);
        engine.drawFrame();
        savePng(0xFF0000FF);
        for (String key : new String[] {"size", "image_update", "color_back"}) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(key, 5).commit();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(key, !key.equals("size"), engine.needsReload);
            engine.drawFrame();
        }
        assertEquals(0xFF0000FF, engine.backgroundBitmap.getPixel(150, 250));
    }

    /** Two touches within the double-tap time open Main; a single one, or one too late, does not. */
    @Test
    public void doubleTapOpensMain() {
        // the window must pass touches to the engine: off (FLAG_NOT_TOUCHABLE) unless enabled
        int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        touch();
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        touch();
        assertNull(shadowOf(app).getNextStartedActivity());
        touch();
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Main.class.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    void touch() {
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }
}
