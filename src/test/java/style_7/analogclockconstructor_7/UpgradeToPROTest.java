/*
 * Runs UpgradeToPRO through three outcomes: no purchase, an unacknowledged purchase and a pending
 * one. reset empties the static "purchases" list through reflection and clears
 * ClockSettings.isProSetting, so each test starts unpaid. buy optionally adds a purchase, opens
 * the screen, waits with settle until Buy is enabled, presses it and waits again. Unlocking is
 * judged by the "pro" preference, the static flag and the PRO defaults written to preferences.
 */
package style_7.analogclockconstructor_7;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import clock.common.ClockSettings;
import f.a.a.a.f_2;
import f.a.a.a.m;
import style_7.analogclock_7.R;

@RunWith(RobolectricTestRunner.class)
public class UpgradeToPROTest {
    @Before
    public void reset() throws Exception {
        // The field is not reachable directly, so it is opened by reflection; without clearing it,
        // a purchase added in one test would remain for the next.
        Field held = f_2.class.getDeclaredField("purchases");
        held.setAccessible(true);
        ((List<?>) held.get(null)).clear();
        ClockSettings.isProSetting = false;
    }

    /** Lets the stand-in's executor thread and the main looper finish what is under way. */
    static void settle() throws InterruptedException {
        // Twenty rounds of a 10 ms sleep followed by a looper idle give about 200 ms for
        // background work to post its results to the main thread and for those to run.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the screen, waits for the connection, presses Buy and waits for the outcome. */
    static UpgradeToPRO buy(m purchase) throws Exception {
        if (purchase != null) {
            f_2.addPurchase(purchase);
        }
        UpgradeToPRO screen = Robolectric.buildActivity(UpgradeToPRO.class).setup().get();
        settle();
        View button = screen.findViewById(R.id.buy);
        // Once the connection is ready, Buy must be enabled and the progress bar hidden; both are
        // checked before pressing.
        assertTrue(button.isEnabled());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.progress).getVisibility());
        button.performClick();
        settle();
        return screen;
    }

    static SharedPreferences prefs(UpgradeToPRO screen) {
        return PreferenceManager.getDefaultSharedPreferences(screen);
    }

    @Test
    public void unpaidFlowEndsWithoutPro() throws Exception {
        UpgradeToPRO screen = buy(null);
        assertTrue(screen.isFinishing());
        assertFalse(prefs(screen).getBoolean("pro", false));
        assertFalse(ClockSettings.isProSetting);
    }

    @Test
    public void unacknowledgedPurchaseIsAcknowledgedAndUnlocks() throws Exception {
        // The test expects the screen to acknowledge this purchase in place and then unlock PRO.
        m purchase = new m("{\"productId\":\"pro\",\"purchaseToken\":\"t\",\"purchaseState\":1,\"acknowledged\":false}");
        UpgradeToPRO screen = buy(purchase);
        assertTrue(purchase.c.getBoolean("acknowledged"));
        assertTrue(screen.isFinishing());
        SharedPreferences p = prefs(screen);
        assertTrue(p.getBoolean("pro", false));
        assertTrue(ClockSettings.isProSetting);
        // Unlocking also writes PRO defaults: the digital clock on, the ring text "PRO" and four
        // colours.
        assertTrue(p.getBoolean("show_digital_clock", false));
        assertEquals("PRO", p.getString("ring_text", ""));
        assertEquals(0xFFFFB070, p.getInt("color_ring", 0));
        assertEquals(0xFFFFF8F0, p.getInt("color_dial", 0));
        assertEquals(0xFF404040, p.getInt("color_text", 0));
        assertEquals(0xFFFFB070, p.getInt("color_second_hand", 0));
        assertEquals(screen.getString(R.string.pro_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pendingPurchaseToastsAndDoesNotUnlock() throws Exception {
        // Only purchaseState differs from the acknowledged case, and here the screen must only
        // show a toast.
        UpgradeToPRO screen = buy(new m("{\"productId\":\"pro\",\"purchaseToken\":\"t\",\"purchaseState\":2}"));
        assertEquals(screen.getString(R.string.pending_payment), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing()); // no new purchase flow
        assertFalse(prefs(screen).getBoolean("pro", false));
        assertFalse(ClockSettings.isProSetting);
    }
}
