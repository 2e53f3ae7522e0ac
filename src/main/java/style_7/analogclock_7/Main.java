/*
 * Shows the saved face in its preview and loads the reminders into the shared static list on first
 * creation. On each resume it reloads the settings, so changes made on the other screens appear.
 * onClick maps a button id to the screen it starts.
 */
package style_7.analogclock_7;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import clock.common.PreviewActivity;

import style_7.analogclockconstructor_7.ActivityReminders;
import style_7.analogclockconstructor_7.SetAlignSize;
import style_7.analogclockconstructor_7.SetColor;
import style_7.analogclockconstructor_7.SetImage;
import style_7.analogclockconstructor_7.SetShow;
import style_7.analogclockconstructor_7.SetTheme;
import style_7.analogclockconstructor_7.UpgradeToPRO;
import style_7.analogclockconstructor_7.WidgetHelp;

/**
 * The app's start: the face as saved, and a button for each screen.
 */
public class Main extends PreviewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the base onCreate, which looks up the preview view in it.
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
        // loadReminders appends, so only once per process
        if (ActivityReminders.reminders.isEmpty()) {
            ActivityReminders.loadReminders(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing false ignores the stored size and offsets, so the face fills the preview,
        // centred. afterChange then forces a full redraw from the new settings.
        preview.settings.load(this, false);
        afterChange();
    }

    public void onClick(View v) {
        Class<?> screen;
        switch (v.getId()) {
            case R.id.theme: screen = SetTheme.class; break;
            case R.id.align_size: screen = SetAlignSize.class; break;
            case R.id.color: screen = SetColor.class; break;
            case R.id.image: screen = SetImage.class; break;
            case R.id.show: screen = SetShow.class; break;
            case R.id.pro: screen = UpgradeToPRO.class; break;
            case R.id.reminders: screen = ActivityReminders.class; break;
            // Any other id, such as widget_help, opens WidgetHelp.
            default: screen = WidgetHelp.class; break;
        }
        startActivity(new Intent(this, screen));
    }
}
