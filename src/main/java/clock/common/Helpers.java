package clock.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;

import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.interstitial.InterstitialAd;

import java.io.File;
import java.io.InputStream;

import style_7.analogclock_7.Main;
import style_7.analogclock_7.WidgetData;

/**
 * The app's shared helpers: the background image file, ads, hints, widget refresh and the
 * wallpaper's double tap.
 */
public class Helpers {
    /**
     * Time of the wallpaper's last single touch, 0 when none is waiting for a second one.
     */
    static long lastTouch;

    /**
     * The saved background image.
     */
    public static File imageFile(Context context) {
        return new File(context.getFilesDir(), "background.png");
    }

    /**
     * null: the saved image file, or null when there is none; "": no image; else a content URI,
     * decoded scaled down to about the screen's size.
     */
    public static Bitmap loadImage(Context context, String uri) {
        if (uri == null) {
            File file = imageFile(context);
            return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
        }
        if (uri.isEmpty()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int screen = Math.max(dm.widthPixels, dm.heightPixels);
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= screen) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(Uri.parse(uri));
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isPro(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pro", false);
    }

    /**
     * After a screen's OK: an interstitial, unless PRO.
     */
    public static void showInterstitial(Activity activity) {
        if (!isPro(activity)) {
            new InterstitialAd(activity).show();
        }
    }

    /**
     * The widgets redraw now from the saved settings.
     */
    public static void updateWidgets(Context context, int widgetId) {
        WidgetData.renderer.lastMinute = -1;
        WidgetData.UpdateWidgets(context.getApplicationContext());
    }

    /**
     * Shows once the hint whose string resource is named key.
     */
    public static void showHintOnce(Activity activity, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        if (prefs.getBoolean("hint_" + key, false)) {
            return;
        }
        prefs.edit().putBoolean("hint_" + key, true).apply();
        int id = activity.getResources().getIdentifier(key, "string", activity.getPackageName());
        new AlertDialog.Builder(activity).setMessage(id).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Hides the banner for PRO, else asks for one: large is the bigger inline size.
     */
    public static void loadBanner(BannerAdView banner, boolean large) {
        if (isPro(banner.getContext())) {
            banner.setVisibility(View.GONE);
        } else {
            banner.loadAd(large ? 100 : 50);
        }
    }

    /**
     * Wallpaper touch: a second one within the double-tap time opens the app.
     */
    public static void onWallpaperTouch(Context context, ClockSettings settings) {
        long now = SystemClock.uptimeMillis();
        if (lastTouch != 0 && now - lastTouch <= ViewConfiguration.getDoubleTapTimeout()) {
            lastTouch = 0;
            context.startActivity(new Intent(context, Main.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            lastTouch = now;
        }
    }
}
