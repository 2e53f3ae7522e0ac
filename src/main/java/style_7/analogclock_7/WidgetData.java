package style_7.analogclock_7;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.RemoteViews;

import java.util.Calendar;

import app.watchface.WatchFaceRenderer;
import clock.common.ClockSettings;

import style_7.analogclockconstructor_7.SetTheme;

public class WidgetData {
	public static WatchFaceRenderer renderer = new WatchFaceRenderer();
	static ClockSettings settings = new ClockSettings();
	static ComponentName componentName = new ComponentName("style_7.analogclock_7", Widget.class.getName()); 
	static RemoteViews views = new RemoteViews("style_7.analogclock_7", R.layout.widget);
	static Canvas canvas = new Canvas();

	public static void UpdateWidgets(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Builds the bitmaps and shared views once, while the base bitmap is still null.
		if( renderer.baseBitmap == null ) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Zero metrics fall back to an 800x800 size so the bitmaps can still be created.
			if(dm.widthPixels == 0 || dm.heightPixels == 0 ) {
				dm.heightPixels = dm.widthPixels = 800;
			}
			renderer.ensureBitmapSize( dm.widthPixels, dm.heightPixels );
			PendingIntent pid = PendingIntent.getActivity(context, 0, new Intent( context, Main.class ), PendingIntent.FLAG_IMMUTABLE);
			views.setOnClickPendingIntent(R.id.clock, pid);
			views.setImageViewBitmap(R.id.clock, renderer.overlayBitmap);
			// Binds the shared canvas to the overlay, which views shows, so drawing here changes
			// what every widget displays.
			canvas.setBitmap(renderer.overlayBitmap);
		}
		boolean push_update = false;
		
		int min = Calendar.getInstance().get(Calendar.MINUTE);
		// The dial is redrawn only when the minute changes.
		if (min != renderer.lastMinute) {
			push_update = true;
			settings.load(context, false);
			// below API 31 the widget keeps one of the two themes chosen on its configure screen
			if (Build.VERSION.SDK_INT < 31) {
				SetTheme.applyTheme(settings, prefs.getInt("color_index_widget", 0) == 0);
			}
			renderer.lastMinute = min;
			renderer.drawFace(context.getApplicationContext(), renderer.baseBitmap, settings, false);
		}
		
		AppWidgetManager widget_manager = AppWidgetManager.getInstance( context );
		int ids[] = widget_manager.getAppWidgetIds(componentName);
		for( int w : ids ) {
			// Per-widget flag written by ActivityWidgetConfig; false when that widget was never
			// configured.
			boolean show_seconds = prefs.getBoolean("second_hand_widget"+w, false);
			if( show_seconds ) {
				// draw seconds
				settings.show_second_hand = true;
				renderer.getDisplayBitmap(settings);
				// update
				widget_manager.updateAppWidget(w, views);
			} 
			else if(push_update) {
				// clear
				renderer.overlayBitmap.eraseColor(Color.TRANSPARENT);
				// draw
				canvas.drawBitmap(renderer.baseBitmap, 0, 0, null);
				// update
				widget_manager.updateAppWidget(w, views);
			}
		}
	}
}
