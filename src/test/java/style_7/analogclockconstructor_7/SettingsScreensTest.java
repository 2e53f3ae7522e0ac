/*
 * Drives each settings screen (SetTheme, SetAlignSize, SetColor, SetImage, SetShow) through its
 * controls and OK button. It then checks what was written to the default SharedPreferences by
 * loading a fresh ClockSettings, as a clock face would. The "pro" preference and the static
 * ClockSettings.isProSetting decide which controls act, so tests that vary PRO write the
 * preference before start builds the screen. click idles the main looper after each click.
 * SetImage finishes off the click, which waitFinish polls for.
 */
package style_7.analogclockconstructor_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

import clock.common.ClockSettings;
import clock.common.Helpers;
import style_7.analogclock_7.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    Context ctx = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    @Before
    public void reset() {
        // isProSetting is static, so resetting it stops a PRO state from one test from unlocking
        // controls in the next.
        ClockSettings.isProSetting = false;
    }

    <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the faces read back after a screen's OK. */
    ClockSettings saved(boolean full) {
        ClockSettings s = new ClockSettings();
        // Tests that check size and alignment pass true; the others pass false.
        s.load(ctx, full);
        return s;
    }

    @Test
    public void setThemeSavesSecondThemeButNotBackground() {
        SetTheme a = start(SetTheme.class);
        click(a, R.id.theme_1);
        click(a, R.id.ok);
        ClockSettings s = saved(false);
        int light = -3092272;
        assertArrayEquals(new int[]{-15724528, -16777216, light, light, light, light, -16744208},
                new int[]{s.ring_color, s.dc_color, s.sm_color, s.numbers_color, s.text_color, s.hands_border_color, s.sc_color});
        // The theme must leave the background alone: no "color_back" key is written at all.
        assertFalse(prefs.contains("color_back"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void setAlignSizeSavesSliderAndDrag() {
        SetAlignSize a = start(SetAlignSize.class);
        // The saved size is asserted below as 70, not 40, so the saved size is not the raw slider
        // progress.
        a.seekBar.setProgress(40);
        ViewClock v = a.preview;
        // drag to half the free space right of and above the centre
        int face = Math.min(v.getWidth(), v.getHeight()) * 70 / 100;
        // A quarter of the free space from the centre is half the room on that side. With a
        // 400-wide view and a 280 face the free space is 120, so x moves 30 of the 60 pixels
        // available, saved as align_dx 50; y moves up, giving -50.
        float x = v.getWidth() / 2f + (v.getWidth() - face) / 4f, y = v.getHeight() / 2f - (v.getHeight() - face) / 4f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // This MOVE sets the final position, replacing whatever the DOWN at the corner set.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        click(a, R.id.ok);
        ClockSettings s = saved(true);
        assertEquals(70, s.size);
        // A delta of 1 allows for rounding when pixel positions become percentages.
        assertEquals(50, s.align_dx, 1);
        assertEquals(-50, s.align_dy, 1);
    }

    /** At size 100 one axis has no free space: a drag there keeps that offset at 0. */
    @Test
    public void dragWithoutFreeSpace() {
        SetAlignSize a = start(SetAlignSize.class);
        // At maximum size the face fills the shorter side, so only the longer axis has free space.
        // A DOWN at the top-left corner pushes that axis to -100, the full offset toward left or
        // top, while the other axis stays 0.
        a.seekBar.setProgress(a.seekBar.getMax());
        ViewClock v = a.preview;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(v.getWidth() > v.getHeight() ? -100 : 0, v.settings.align_dx);
        assertEquals(v.getWidth() > v.getHeight() ? 0 : -100, v.settings.align_dy);
    }

    @Test
    public void setColorSavesDialogValue() {
        SetColor a = start(SetColor.class);
        click(a, R.id.color_back);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        int[] rgb = {0x12, 0xC8, 0x56};
        int[] bars = {R.id.seekBarR, R.id.seekBarG, R.id.seekBarB};
        // Values in 0..255 on the red, green and blue sliders must combine into the opaque colour
        // 0xFF12C856 checked after OK.
        for (int i = 0; i < 3; i++) ((SeekBar) d.findViewById(bars[i])).setProgress(rgb[i]);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        click(a, R.id.ok);
        assertEquals(0xFF12C856, saved(false).bg_color);
    }

    @Test
    public void setColorProButtons() {
        int[] pro = {R.id.color_ring, R.id.color_dial, R.id.color_marker, R.id.color_num, R.id.color_text, R.id.color_hands};
        for (boolean isPro : new boolean[]{false, true}) {
            // commit writes synchronously, so the screen built next already sees the new "pro"
            // value.
            prefs.edit().putBoolean("pro", isPro).commit();
            SetColor a = start(SetColor.class);
            for (int id : pro) {
                assertEquals(isPro, a.findViewById(id).isEnabled());
                // performClick doesn't check isEnabled, so the listener of a disabled button still
                // runs.
                click(a, id);
                Intent next = shadowOf(a).getNextStartedActivity();
                // without PRO a click that still arrives asks for the upgrade, with PRO the dialog opens
                assertEquals(isPro ? null : UpgradeToPRO.class.getName(), next == null ? null : next.getComponent().getClassName());
                assertEquals(isPro, ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
                // Dismissing keeps the next button's check from seeing this dialog as still
                // showing.
                if (isPro) ShadowDialog.getLatestDialog().dismiss();
            }
        }
    }

    @Test
    public void setImagePicksSavesAndResets() throws Exception {
        // A 4x3 PNG of one opaque colour is served for the content URI, so any pixel, here the far
        // corner (3, 2), shows the image was decoded whole.
        Bitmap png = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        png.eraseColor(0xFF00FF00);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        png.compress(Bitmap.CompressFormat.PNG, 100, out);
        Uri uri = Uri.parse("content://images/1");
        // The supplier makes a new stream on each call, so the URI can be opened more than once.
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(out.toByteArray()));
        File file = Helpers.imageFile(ctx);

        SetImage a = start(SetImage.class), b = start(SetImage.class);
        click(a, R.id.select);
        String[] p = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{"android.permission.READ_MEDIA_IMAGES"}, p);
        shadowOf(a.getApplication()).grantPermissions(p);
        // Granting in the shadow does not call the screen back, so the result is delivered by hand
        // with request code 1 and 0, which is PERMISSION_GRANTED.
        a.onRequestPermissionsResult(1, p, new int[]{0});
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("image/*", picker.getType());
        // The URI in the returned data is what the screen decodes into the preview.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_back)).getDrawable()).getBitmap();
        assertEquals(0xFF00FF00, shown.getPixel(3, 2));
        click(a, R.id.ok);
        // The file is read only once the screen reports finishing, since saving completes after
        // the click returns.
        waitFinish(a);
        try (FileInputStream in = new FileInputStream(file)) {
            assertEquals(0xFF00FF00, BitmapFactory.decodeStream(in).getPixel(3, 2));
        }
        // b was opened before the file existed: Reset is what makes its OK delete the file
        shadowOf(b).clickMenuItem(R.id.reset);
        click(b, R.id.ok);
        waitFinish(b);
        assertFalse(file.exists());
    }

    /** A file that can't be written is told in a toast on the screen's thread, and the screen still closes. */
    @Test
    public void setImageSaveErrorShowsToast() throws Exception {
        // A directory at the image file's path makes any attempt to write the file fail.
        assertTrue(Helpers.imageFile(ctx).mkdirs());
        SetImage a = start(SetImage.class);
        // With a bitmap and a bg_image set, OK has an image to write rather than a file to delete.
        a.bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        a.preview.settings.bg_image = "content://images/1";
        click(a, R.id.ok);
        waitFinish(a);
        // The toast is posted to the main looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Upps! Error!"));
    }

    static void waitFinish(Activity a) throws InterruptedException {
        // Polls every 10 ms for up to 500 rounds, about five seconds, before failing.
        for (int i = 0; i < 500 && !a.isFinishing(); i++) Thread.sleep(10);
        assertTrue(a.isFinishing());
    }

    @Test
    public void setShowSavesSwitchesAndProOnlyWithPro() {
        String[] keys = {"show_ring", "show_second_hand", "show_day", "show_month", "show_battery", "show_date", "serif_font", "dot_marker", "long_date_format"};
        for (boolean isPro : new boolean[]{false, true}) {
            prefs.edit().putBoolean("pro", isPro).commit();
            SetShow a = start(SetShow.class);
            boolean[] was = new boolean[keys.length];
            for (int i = 0; i < keys.length; i++) {
                // Checkbox ids have the same names as the preference keys, so each box is found by
                // its key.
                CheckBox box = a.findViewById(a.getResources().getIdentifier(keys[i], "id", a.getPackageName()));
                was[i] = box.isChecked();
                box.performClick();
            }
            click(a, R.id.show_digital_clock);
            ((TextView) a.findViewById(R.id.ring_text)).setText("RING");
            ((TextView) a.findViewById(R.id.logo_text)).setText("LOGO");
            click(a, R.id.ok);
            // The old state is the default, so a key that was never written fails as well.
            for (int i = 0; i < keys.length; i++) assertEquals(keys[i], !was[i], prefs.getBoolean(keys[i], was[i]));
            ClockSettings s = saved(false);
            assertEquals("RING", s.ring_text);
            // Map.get returns null for a missing key: without PRO neither key may be written,
            // while with PRO the values set above are stored.
            assertEquals(isPro ? true : null, prefs.getAll().get("show_digital_clock"));
            assertEquals(isPro ? "LOGO" : null, prefs.getAll().get("logo_text"));
        }
    }
}
