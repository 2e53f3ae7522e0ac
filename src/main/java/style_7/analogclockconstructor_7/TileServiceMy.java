/*
 * Quick Settings tile that opens the system alarm list when tapped and collapses the shade;
 * whenever the tile starts listening it is set to the inactive state.
 */
package style_7.analogclockconstructor_7;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.provider.AlarmClock;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

@SuppressLint("NewApi")
public class TileServiceMy extends TileService {

    @Override
    public void onClick() {
        super.onClick();
        try {
            // Any RuntimeException from the launch, such as no activity handling the alarm intent,
            // is swallowed, so the tap then does nothing.
            startActivityAndCollapse(new Intent(AlarmClock.ACTION_SHOW_ALARMS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (RuntimeException ignored) {
        }
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        Tile tile = getQsTile();
        tile.setState(Tile.STATE_INACTIVE);
        tile.updateTile();
    }

}
