/*
 * Lets the user create a reminder or edit one in the shared list ActivityReminders.reminders,
 * picking the time as an hour and a quarter hour. onCreate fills the pickers, the checkbox and the
 * text either from the reminder at the "index" extra or from the last saved time in default
 * preferences. Pressing OK first looks for another reminder at the same time and asks before
 * replacing it. saveReminder then writes the fields, appends a new reminder, re-sorts the list by
 * time of day and finishes with RESULT_OK, leaving persistence to the calling screen.
 */
package style_7.analogclockconstructor_7;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.yandex.mobile.ads.banner.BannerAdView;

import clock.common.Helpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import app.watchface.WatchFaceRenderer;
import app.common.Reminder;

import style_7.analogclock_7.R;

public class ActivityReminderAdd extends Activity {
    public NumberPicker hour,min;
    public CheckBox enabledBox;
    public EditText textField;
    /**
     * The reminder being edited, or null when adding; saveReminder and the duplicate check use
     * null and object identity to tell the two cases apart.
     */
    public Reminder reminder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reminder_add);
        Helpers.loadBanner((BannerAdView)findViewById(R.id.yandex_view),true);

        hour=(NumberPicker)this.findViewById(R.id.hour);
        // The picker's value is the hour of day itself, 0..23, and the displayed labels are
        // indexed by that value.
        hour.setMaxValue(23);
        String[] formattedHours=new String[24];
        for(int a=0;a<24;a++) {
            if(WatchFaceRenderer.use24Hour){
                formattedHours[a]=String.format("%02d",a);
            }else{
                // In 12-hour mode each label is the hour formatted as "hh a", so value 13 shows as
                // "01 PM" in an English locale.
                SimpleDateFormat sdf = new SimpleDateFormat("hh a");
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, a);
                formattedHours[a] = sdf.format(calendar.getTime());
            }
        }
        hour.setDisplayedValues(formattedHours);

        // minutes are picked in quarter-hour steps
        min=(NumberPicker)this.findViewById(R.id.min);
        // The value 0..3 is a quarter index, and saving stores value*15, so index 2 becomes minute
        // 30.
        min.setMaxValue(3);
        String[] formattedMin={"00","15","30","45"};
        min.setDisplayedValues(formattedMin);

        enabledBox=(CheckBox)this.findViewById(R.id.on);
        textField=(EditText)this.findViewById(R.id.text);

        SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(this);

        // -1 means no index was passed, which selects add mode below.
        int index=getIntent().getIntExtra("index",-1);

        if(index>=0){
            setTitle(R.string.edit);
            reminder = ActivityReminders.reminders.get(index);
            hour.setValue(reminder.hour);
            // Integer division maps a stored minute to its quarter, so 45 gives index 3 and an
            // off-grid 20 would show as 15.
            min.setValue(reminder.minute/15);
            enabledBox.setChecked(reminder.enabled);
            textField.setText(reminder.text);
        }else {
            setTitle(R.string.add);
            hour.setValue(pref.getInt("hour_last",7));
            // min_last holds the minute itself, for example 45, so it is divided down to a picker
            // index.
            min.setValue(pref.getInt("min_last",0)/15);
            enabledBox.setChecked(true);
        }
    }

    public void saveReminder(){
        // An edited reminder is changed in place, so it keeps its list position until the sort
        // below; only a new one is appended.
        Reminder rem=(reminder!=null)? reminder : new Reminder();
        rem.enabled = enabledBox.isChecked();
        rem.text = textField.getText().toString();
        rem.hour = hour.getValue();
        rem.minute = min.getValue() * 15;
        if(reminder==null)
            ActivityReminders.reminders.add(rem);

        // Orders by minutes since midnight, so 7:30 (450) comes before 8:00 (480);
        // Collections.sort is stable, so equal times keep their order.
        Collections.sort(ActivityReminders.reminders, new Comparator<Reminder>() {
            public int compare(Reminder lhs, Reminder rhs) {
                int a=lhs.hour*60+lhs.minute;
                int b=rhs.hour*60+rhs.minute;
                return a>b? 1 : (a==b? 0:-1);
            }
        });

        // The caller saves the list and refreshes its view only when it gets RESULT_OK.
        setResult(Activity.RESULT_OK);

        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .edit()
                .putInt("hour_last",rem.hour)
                .putInt("min_last",rem.minute)
                .apply();
        Helpers.showInterstitial(this);
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ok:
                int indexOfExisting=-1;
                for(int a=0;a<ActivityReminders.reminders.size();a++){
                    Reminder rem=ActivityReminders.reminders.get(a);
                    // The identity check skips the reminder being edited; if several others match,
                    // the last matching index wins.
                    if(rem.hour==hour.getValue() && rem.minute==min.getValue()*15 && reminder!=rem)
                        indexOfExisting=a;
                }

                if(indexOfExisting!=-1){
                    final int i=indexOfExisting;
                    new AlertDialog.Builder(this)
                            .setMessage(R.string.overwrite)
                            .setTitle(R.string.app_name)
                            .setCancelable(true).setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Removing by index before saveReminder is safe because the edited
                            // reminder is a different object and is held by reference, not by
                            // position.
                            ActivityReminders.reminders.remove(i);
                            saveReminder();
                        }
                    }).setNegativeButton(getString(android.R.string.no), null).show();
                }else {
                    saveReminder();
                }
                break;
        }
    }
}
