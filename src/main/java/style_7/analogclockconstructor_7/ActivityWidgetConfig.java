/*
 * Configures one home-screen widget through the preview clock provided by PreviewActivity. The
 * widget id comes from the launching intent, and the screen closes at once without one. Colour
 * index and second-hand choice are restored from default preferences, first per widget, then from
 * the last global choice. Every user change is wrapped in beforeChange and afterChange. OK writes
 * both the per-widget and the global keys, returns RESULT_OK with the id and asks Helpers to
 * update that widget.
 */
package style_7.analogclockconstructor_7;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.yandex.mobile.ads.banner.BannerAdView;

import clock.common.Helpers;
import clock.common.PreviewActivity;

import style_7.analogclock_7.R;

public class ActivityWidgetConfig extends PreviewActivity {
    /**
     * Starts as INVALID_APPWIDGET_ID so a missing extra can be detected below.
     */
    public int widgetId=AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.widget_config);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Without an id there is nothing to configure, and no setResult call is made, so the
        // activity returns Activity's default RESULT_CANCELED.
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            Helpers.showInterstitial(this);
            finish();
            return;
        }

        Drawable drawable = getResources().getDrawable(R.drawable.solid_color);
        // SRC_IN keeps the drawable's shape and fills it with one colour, giving a white swatch
        // and a black swatch for the two colour choices.
        drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        ((ImageView) findViewById(R.id.iv0)).setImageDrawable(drawable);
        Drawable drawable1 = getResources().getDrawable(R.drawable.solid_color);
        drawable1.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
        ((ImageView) findViewById(R.id.iv1)).setImageDrawable(drawable1);

        // These fixed preview settings are set before the preferences are read, so
        // show_second_hand is overwritten by the stored value on a fresh start.
        preview.settings.modeIndex=0;
        preview.settings.show_second_hand=false;
        preview.settings.smoothMotion=false;

        // Only on a fresh start; when recreated from a saved state, the values already in
        // preview.settings are left as they are.
        if (savedInstanceState == null) {
            SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(this);

            int defaultColorIndex = spref.getInt("color_index_widget",0);
            // Falls back from the per-widget key to the last global choice to 0; for example, a
            // new widget 42 after a previous choice of 1 starts with 1.
            preview.settings.colorIndex = spref.getInt("color_index_widget" + widgetId,defaultColorIndex);

            boolean defaultSecondHand = spref.getBoolean("second_hand_widget",true);
            preview.settings.show_second_hand = spref.getBoolean("second_hand_widget"+widgetId,defaultSecondHand);
        }

        CheckBox showSecondHand=(CheckBox)findViewById(R.id.show_second_hand);
        showSecondHand.setChecked(preview.settings.show_second_hand);
        showSecondHand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                preview.settings.show_second_hand=isChecked;
                afterChange();
            }
        });

        Helpers.loadBanner((BannerAdView)findViewById(R.id.yandex_view),true);

        // the second hand option is only offered from API 31, the colour choice only below it
        if(Build.VERSION.SDK_INT >= 31){
            Helpers.showHintOnce(this,"hint_widget_restrictions12");
            findViewById(R.id.fl0).setVisibility(View.GONE);
            findViewById(R.id.fl1).setVisibility(View.GONE);
        }else{
            Helpers.showHintOnce(this,"hint_widget_restrictions");
            findViewById(R.id.show_second_hand).setVisibility(View.GONE);
            // Below API 31 the stored second-hand choice is overridden to false, then the theme
            // and toggles are refreshed from the restored colour index.
            preview.settings.show_second_hand=false;
            refreshViews();
        }
    }


    public void refreshViews(){
        // Colour index 0 passes true, and the two toggles are set as opposites so exactly one of
        // them shows as checked.
        SetTheme.applyTheme(preview.settings,preview.settings.colorIndex==0);
        ((ToggleButton) findViewById(R.id.tb0)).setChecked(preview.settings.colorIndex == 0);
        ((ToggleButton) findViewById(R.id.tb1)).setChecked(preview.settings.colorIndex != 0);
        // Set to -1, a value no clock minute takes, before the preview is invalidated.
        preview.clockRenderer.lastMinute=-1;
        preview.invalidate();
    }

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ok:
                SharedPreferences.Editor e=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                // The unsuffixed key becomes the default for the next widget to be configured, and
                // the suffixed key belongs to this widget.
                e.putInt("color_index_widget", preview.settings.colorIndex);
                e.putInt("color_index_widget" + widgetId, preview.settings.colorIndex);
                e.putBoolean("second_hand_widget", preview.settings.show_second_hand);
                e.putBoolean("second_hand_widget" + widgetId, preview.settings.show_second_hand);
                e.apply();

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(RESULT_OK, resultValue);

                // Runs after apply, whose in-memory update is immediate, so the widget update sees
                // the new values.
                Helpers.updateWidgets(this,widgetId);
                Helpers.showInterstitial(this);
                finish();
                break;
            case R.id.tb0:
            case R.id.tb1:
                beforeChange();
                // tb0 selects index 0 and tb1 index 1, using the same beforeChange and afterChange
                // bracket as the checkbox listener.
                preview.settings.colorIndex=(view.getId()==R.id.tb0)? 0 : 1;
                refreshViews();
                afterChange();
                break;
        }
    }
}
