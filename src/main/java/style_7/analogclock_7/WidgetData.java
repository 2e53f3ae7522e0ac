package style_7.analogclock_7;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import java.util.Calendar;

public class WidgetData {
	static Ini ini = new Ini();
	static ComponentName componentName = new ComponentName("style_7.analogclock_7", Widget.class.getName()); 
	static RemoteViews views = new RemoteViews("style_7.analogclock_7", R.layout.widget);
	static Canvas canvas = new Canvas();

	static void UpdateWidgets(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Builds the bitmaps and shared views once, while dial is still null.
		if( ini.dial == null ) {
			ini.Get(prefs);
			ini.size = 100;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Zero metrics fall back to an 800x800 size so the bitmaps can still be created.
			if(dm.widthPixels == 0 || dm.heightPixels == 0 ) {
				dm.heightPixels = dm.widthPixels = 800;
			}
			ini.CreateDial( dm.widthPixels, dm.heightPixels );
			ini.CreateDialWidget( dm.widthPixels, dm.heightPixels );
			PendingIntent pid = PendingIntent.getActivity(context, 0, new Intent( context, Main.class ), 0);
			views.setOnClickPendingIntent(R.id.clock, pid);
			views.setImageViewBitmap(R.id.clock, ini.dial_widget);
			// Binds the shared canvas to dial_widget, which views shows, so drawing here changes
			// what every widget displays.
			canvas.setBitmap(ini.dial_widget);	
		}
		boolean push_update = false;
		
		int min = Calendar.getInstance().get(Calendar.MINUTE);
		// The dial is redrawn only when the minute changes.
		if (min != ini.last_min) {
			push_update = true;
			ini.Get(prefs);
			ini.size = 100;
			ini.last_min = min;
			ini.dial.eraseColor(0);
			DrawClock.DrawDial(context.getApplicationContext(), ini);
		}
		
		AppWidgetManager widget_manager = AppWidgetManager.getInstance( context );
		int ids[] = widget_manager.getAppWidgetIds(componentName);
		for( int w : ids ) {
			// Per-widget flag written by WidgetConfigure; false when that widget was never
			// configured.
			boolean show_seconds = prefs.getBoolean("show_seconds_"+w, false);
			if( show_seconds ) {
				// draw seconds
				Canvas widget_canvas = new Canvas( ini.dial_widget );
				ini.dial_widget.eraseColor(0);
				DrawClock.DrawBack(widget_canvas, ini);		
				DrawClock.DrawSecondHand(widget_canvas, ini);
				// update
				widget_manager.updateAppWidget(w, views);
			} 
			else if(push_update) {
				// clear
				ini.dial_widget.eraseColor(0);
				// draw
				canvas.drawBitmap(ini.dial, 0, 0, null);
				// update
				widget_manager.updateAppWidget(w, views);
			}
		}
	}
}
