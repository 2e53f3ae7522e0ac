/*
 * Starts periodic widget refreshes when the first widget instance is enabled and stops them when
 * the last one is disabled. On Lollipop and later this is done by starting or stopping
 * TimeService. Older versions use a repeating one-second RTC alarm that broadcasts
 * UPDATE_ALL_WIDGETS back to this provider, and onReceive turns that into
 * WidgetData.UpdateWidgets.
 */
package style_7.analogclock_7;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class Widget extends AppWidgetProvider {
    final String UPDATE_ALL_WIDGETS = "update_all_widgets";

    /**
     * The explicit target, the same action and request code 0 yield an equivalent PendingIntent on
     * every call. That is what lets onDisabled's cancel match the alarm set in onEnabled.
     */
    private PendingIntent CreateWidgetUpdateIntent( Context context ) {
        Intent updIntent = new Intent( context, Widget.class );
        updIntent.setAction( UPDATE_ALL_WIDGETS );
        return PendingIntent.getBroadcast( context, 0, updIntent, PendingIntent.FLAG_UPDATE_CURRENT );
    }

    @Override
    public void onDisabled( Context context ) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            context.stopService( new Intent( context, TimeService.class ) );
        } else {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
            // Cancels the repeating alarm that onEnabled set on older versions.
            alarmManager.cancel( CreateWidgetUpdateIntent( context ) );
        }

        super.onDisabled( context );
    }

    @Override
    public void onEnabled( Context context ) {
        super.onEnabled( context );
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            context.startForegroundService( new Intent( context, TimeService.class ) );
        } else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
            context.startService( new Intent( context, TimeService.class ) );
        } else {
            AlarmManager alarmManager = (AlarmManager)context.getSystemService( Context.ALARM_SERVICE );
            // RTC alarms do not wake the device, so this pre-Lollipop path updates only while the
            // device is awake.
            alarmManager.setRepeating( AlarmManager.RTC, System.currentTimeMillis( ),
                    1000, CreateWidgetUpdateIntent( context ) );
        }
    }

    @Override
    public void onReceive( Context context, Intent intent ) {
        // The base class first dispatches the standard widget broadcasts to onEnabled, onDisabled
        // and onUpdate. Only the custom action is handled here.
        super.onReceive( context, intent );

        if( intent.getAction( ).equalsIgnoreCase( UPDATE_ALL_WIDGETS ) ) {
            WidgetData.UpdateWidgets( context.getApplicationContext( ) );
        }
    }


    @Override
    public void onUpdate( Context context, AppWidgetManager appWidgetManager,
                          int[] appWidgetIds ) {

        super.onUpdate( context, appWidgetManager, appWidgetIds );
    }
}
