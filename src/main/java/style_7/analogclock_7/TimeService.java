/*
 * Keeps home-screen widgets ticking by calling WidgetData.UpdateWidgets from a Timer once a
 * second. Screen-off and screen-on broadcasts both stop the timer, and only screen-on starts it
 * again, so updates pause while the screen is off. On Android O and later it runs in the
 * foreground with a notification. Each start sets WidgetData.renderer.lastMinute to -1.
 */
package style_7.analogclock_7;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import java.util.Timer;
import java.util.TimerTask;

public class TimeService extends Service {
    BroadcastReceiver br = new BroadcastReceiver( ) {
        @Override
        public void onReceive( Context context, Intent intent ) {
            // Clearing first means repeated SCREEN_ON events never stack two timers, and
            // SCREEN_OFF simply leaves the timer stopped.
            ClearTimer( );

            if( intent.getAction( ).equals( Intent.ACTION_SCREEN_ON ) ) {
                StartTimer( );
            }
        }
    };
    Timer timer;

    void ClearTimer( ) {
        if( timer != null ) {
            // cancel stops future runs and setting null marks the timer stopped, so calling this
            // twice is harmless.
            timer.cancel( );
            timer.purge( );
            timer = null;
        }
    }

    void StartTimer( ) {
        // -1 matches no calendar minute (0–59). The timer starts with no delay, so the first
        // update runs at once and then every 1000 ms. This method does not cancel an existing
        // timer itself.
        WidgetData.renderer.lastMinute = -1;
        timer = new Timer( );
        timer.scheduleAtFixedRate( new mainTask( ), 0, 1000 );
    }

    @Override
    public IBinder onBind( Intent arg0 ) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate( ) {
        super.onCreate( );
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            // The channel id "widget" must match the one given to the builder. startForeground
            // must follow the startForegroundService call made by Widget.onEnabled.
            NotificationChannel chan = new NotificationChannel( "widget", "Widget", NotificationManager.IMPORTANCE_DEFAULT );
            NotificationManager manager = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );
            manager.createNotificationChannel( chan );
            Notification notification = new Notification.Builder( this, "widget" )
                    .setSmallIcon( R.mipmap.ic_launcher )
                    .setAutoCancel( true )
                    .setContentTitle( getString( R.string.app_name ) )
                    .setContentText( "Service to update widgets is started." )
                    .build( );
            startForeground( 1, notification );
        }

        StartTimer( );

        IntentFilter intentFilter = new IntentFilter( );
        intentFilter.addAction( Intent.ACTION_SCREEN_ON );
        intentFilter.addAction( Intent.ACTION_SCREEN_OFF );
        registerReceiver( br, intentFilter );
    }

    @Override
    public void onDestroy( ) {
        // The receiver is unregistered before the timer is cleared, so a late screen broadcast
        // cannot start a new timer after shutdown.
        unregisterReceiver( br );
        ClearTimer( );
        super.onDestroy( );
    }

    private class mainTask extends TimerTask {
        @Override
        public void run( ) {
            // Runs on the Timer's own background thread, not the main thread, and passes the
            // application context.
            WidgetData.UpdateWidgets( getApplicationContext( ) );
        }
    }
}
