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

import f.b.a.c.e.r.c;

import app.common.BaseActivity;

import style_7.analogclock_7.R;

public class ActivityWidgetConfig extends BaseActivity {
    public int widgetId=AppWidgetManager.INVALID_APPWIDGET_ID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.widget_config);
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            c.a(this);
            finish();
            return;
        }

        Drawable drawable = getResources().getDrawable(R.drawable.solid_color);
        drawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN));
        ((ImageView) findViewById(R.id.iv0)).setImageDrawable(drawable);
        Drawable drawable1 = getResources().getDrawable(R.drawable.solid_color);
        drawable1.setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN));
        ((ImageView) findViewById(R.id.iv1)).setImageDrawable(drawable1);

        clockView.config.modeIndex=0;
        clockView.config.showSecondHand=false;
        clockView.config.smoothMotion=false;

        if (savedInstanceState == null) {
            SharedPreferences spref = PreferenceManager.getDefaultSharedPreferences(this);

            int defaultColorIndex = spref.getInt("color_index_widget",0);
            clockView.config.colorIndex = spref.getInt("color_index_widget" + widgetId,defaultColorIndex);

            boolean defaultSecondHand = spref.getBoolean("second_hand_widget",true);
            clockView.config.showSecondHand = spref.getBoolean("second_hand_widget"+widgetId,defaultSecondHand);
        }

        CheckBox showSecondHand=(CheckBox)findViewById(R.id.show_second_hand);
        showSecondHand.setChecked(clockView.config.showSecondHand);
        showSecondHand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                clockView.config.showSecondHand=isChecked;
                afterChange();
            }
        });

        c.a((BannerAdView)findViewById(R.id.yandex_view),true);

        // the second hand option is only offered from API 31, the colour choice only below it
        if(Build.VERSION.SDK_INT >= 31){
            c.a(this,"hint_widget_restrictions12");
            findViewById(R.id.fl0).setVisibility(View.GONE);
            findViewById(R.id.fl1).setVisibility(View.GONE);
        }else{
            c.a(this,"hint_widget_restrictions");
            findViewById(R.id.show_second_hand).setVisibility(View.GONE);
            clockView.config.showSecondHand=false;
            refreshViews();
        }
    }


    public void refreshViews(){
        SetTheme.applyTheme(clockView.config,clockView.config.colorIndex==0);
        ((ToggleButton) findViewById(R.id.tb0)).setChecked(clockView.config.colorIndex == 0);
        ((ToggleButton) findViewById(R.id.tb1)).setChecked(clockView.config.colorIndex != 0);
        clockView.clockRenderer.cachedState=-1;
        clockView.invalidate();
    }

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ok:
                SharedPreferences.Editor e=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                e.putInt("color_index_widget", clockView.config.colorIndex);
                e.putInt("color_index_widget" + widgetId, clockView.config.colorIndex);
                e.putBoolean("second_hand_widget", clockView.config.showSecondHand);
                e.putBoolean("second_hand_widget" + widgetId, clockView.config.showSecondHand);
                e.apply();

                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                setResult(RESULT_OK, resultValue);

                c.a(this,widgetId);
                c.a(this);
                finish();
                break;
            case R.id.tb0:
            case R.id.tb1:
                beforeChange();
                clockView.config.colorIndex=(view.getId()==R.id.tb0)? 0 : 1;
                refreshViews();
                afterChange();
                break;
        }
    }
}
