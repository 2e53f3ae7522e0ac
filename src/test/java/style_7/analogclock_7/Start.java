/*
 * Resolves the activity from the launcher intent or the activity property, builds it through
 * setup, and idles the main looper so layout finishes. It then asks PixelCopy for the window and
 * idles again before the bitmap is written. printTexts walks the decor view afterwards.
 */
package style_7.analogclock_7;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, the host's part only: launches the manifest's launcher, or the
 * activity named by -Dactivity, lays it out, copies its window (drawn as on a device, through the
 * hardware renderer) to a PNG under target/ and prints
 * that path and the texts shown. Run alone: mvn -q test -Dtest=Start [-Dactivity=SetTheme]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (!name.isEmpty()) {
            // A bare name is taken from the constructor package: SetTheme becomes
            // style_7.analogclockconstructor_7.SetTheme. A name with a dot is used as given.
            intent = new Intent().setClassName(context, name.contains(".") ? name : "style_7.analogclockconstructor_7." + name);
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects a zero width or height, so a window that has not been laid out
        // still gets a 1 by 1 bitmap.
        final Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // The listener is posted to a main-looper handler, so the following idle lets the request
        // finish before the bitmap is saved.
        PixelCopy.request(activity.getWindow(), picture, new PixelCopy.OnPixelCopyFinishedListener() {
            public void onPixelCopyFinished(int result) {
            }
        }, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File("target/" + screen.getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file);
        printTexts(root);
    }

    static void printTexts(View view) {
        // A view that is invisible or gone is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels print as well. Output is depth-first, in
        // child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
