/*
 * Configuration screen for a newly placed clock widget. onCreate marks the result cancelled, reads
 * the widget id from the launching intent and preloads the seconds checkbox from a global
 * preference. onClickOk returns RESULT_OK with that id, saves the checkbox state under a
 * per-widget key and the global key, and closes.
 */
package style_7.analogclock_7;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

public class WidgetConfigure extends Activity {
	/**
	 * Stays INVALID_APPWIDGET_ID when the intent carries no id, which makes onCreate finish.
	 */
	public int widgetID = AppWidgetManager.INVALID_APPWIDGET_ID;

	public void onClickOk(View v) {
		// set result
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
		// The widget host receives this widget id with RESULT_OK.
		setResult(RESULT_OK, resultValue);
		
		boolean show_seconds = ((CheckBox)findViewById(R.id.show_seconds)).isChecked();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("show_seconds_"+widgetID, show_seconds);
		// The global copy seeds the checkbox the next time any widget is configured.
		editor.putBoolean("show_seconds_", show_seconds); //global show_seconds
		editor.commit();

		WidgetData.ini.last_min = -1; //force update
		AdMob.Show();
		finish();
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_configure);

		// set result (cancel app widget)
		setResult(RESULT_CANCELED);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			widgetID = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		// Without a valid id the activity finishes with the cancelled result set above.
		if (widgetID == AppWidgetManager.INVALID_APPWIDGET_ID) {
			finish();
		}
		
		AdMob.InitBanner(this);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		boolean show_seconds = prefs.getBoolean("show_seconds_", false); //global default value
		
		CheckBox cb = (CheckBox) findViewById(R.id.show_seconds);
		cb.setChecked(show_seconds);
	};
}
