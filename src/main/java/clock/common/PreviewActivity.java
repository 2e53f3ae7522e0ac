package clock.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import style_7.analogclockconstructor_7.ViewClock;

import style_7.analogclock_7.R;

/**
 * Base of the screens that show the face: subclasses set their layout, which holds the ViewClock
 * "preview", before calling onCreate, and wrap each change of preview.settings in
 * beforeChange/afterChange.
 */
public class PreviewActivity extends Activity {
    public ViewClock preview;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = findViewById(R.id.preview);
        View back = findViewById(R.id.iv_back);
        if (back != null) {
            back.setBackgroundColor(preview.settings.bg_color);
        }
    }

    public void beforeChange() {
        preview.animate().cancel();
        preview.setAlpha(0.3f);
    }

    /**
     * Rebuilds the face from preview.settings at once and fades it back in.
     */
    public void afterChange() {
        preview.clockRenderer.lastMinute = -1;
        preview.invalidate();
        preview.animate().alpha(1f).setDuration(300);
    }
}
