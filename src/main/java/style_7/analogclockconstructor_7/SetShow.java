/*
 * A screen of checkboxes and two text fields that switch clock features on or off and set the ring
 * and logo texts, redrawing the preview on every change. Each listener edits preview.settings
 * between beforeChange and afterChange. The digital clock and logo text are pro-only: they are
 * disabled for other users, and their listeners make no change without the pro flag. OK writes the
 * options to default shared preferences, refreshes widgets, shows an interstitial and closes; the
 * two pro keys are written only when the flag is set.
 */
package style_7.analogclockconstructor_7;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import clock.common.ClockSettings;
import clock.common.Helpers;
import clock.common.PreviewActivity;

import style_7.analogclock_7.R;

public class SetShow extends PreviewActivity {
    public void onClick(View v) {
        // Only OK is handled; other views reach this screen through their own listeners.
        if (v.getId() == R.id.ok) {
            final SharedPreferences.Editor peditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();

            peditor.putBoolean("show_ring", preview.settings.show_ring);
            peditor.putBoolean("show_second_hand", preview.settings.show_second_hand);
            peditor.putBoolean("show_day", preview.settings.show_day);
            peditor.putBoolean("show_month", preview.settings.show_month);
            peditor.putBoolean("show_battery", preview.settings.show_battery);
            peditor.putBoolean("show_date", preview.settings.show_date);
            peditor.putBoolean("serif_font", preview.settings.serif_font);
            peditor.putBoolean("dot_marker", preview.settings.dot_marker);
            peditor.putBoolean("long_date_format", preview.settings.long_date_format);

            // The ring text is saved for every user, unlike the logo text below.
            peditor.putString("ring_text", preview.settings.ring_text);
            // Without the pro flag these two keys are not written, so whatever values are already
            // stored stay in place.
            if (ClockSettings.isProSetting) {
                peditor.putBoolean("show_digital_clock", preview.settings.show_digital_clock);
                peditor.putString("logo_text", preview.settings.logo_text);
            }
            peditor.apply();
            Helpers.updateWidgets(this, 0);
            Helpers.showInterstitial(this);
            finish();

        }
    }

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.set_show);
        super.onCreate(savedInstanceState);

        ClockSettings settings = preview.settings;
        // Centres the clock in this preview only; dx and dy are not among the keys saved here.
        settings.align_dy = 0;
        settings.align_dx = 0;

        CheckBox checkBox = findViewById(R.id.show_ring);
        // The box is checked before the listener is attached, so filling in the initial state does
        // not fire a change. Every checkbox below follows the same order.
        checkBox.setChecked(preview.settings.show_ring);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                preview.settings.show_ring = isChecked;
                afterChange();
            }
        });
        checkBox = findViewById(R.id.show_second_hand);
        checkBox.setChecked(preview.settings.show_second_hand);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                preview.settings.show_second_hand = isChecked;
                afterChange();
            }
        });
        checkBox = findViewById(R.id.show_day);
        checkBox.setChecked(preview.settings.show_day);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                preview.settings.show_day = isChecked;
                afterChange();
            }
        });
        checkBox = findViewById(R.id.show_month);
        checkBox.setChecked(preview.settings.show_month);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                preview.settings.show_month = isChecked;
                afterChange();
            }
        });

        checkBox = findViewById(R.id.show_battery);
        checkBox.setChecked(preview.settings.show_battery);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                preview.settings.show_battery = isChecked;
                afterChange();
            }
        });

        checkBox = findViewById(R.id.show_date);
        checkBox.setChecked(preview.settings.show_date);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                preview.settings.show_date = isChecked;
                afterChange();
            }
        });

        checkBox = findViewById(R.id.show_digital_clock);
        checkBox.setChecked(preview.settings.show_digital_clock);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // For a non-pro user the box's checked state still flips, but preview.settings
                // keeps its old value and the upgrade screen opens.
                if (ClockSettings.isProSetting) {
                    beforeChange();
                    preview.settings.show_digital_clock = isChecked;
                    afterChange();
                    return;
                }
                startActivity(new Intent(SetShow.this, UpgradeToPRO.class));
            }
        });

        checkBox = findViewById(R.id.serif_font);
        checkBox.setChecked(preview.settings.serif_font);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                preview.settings.serif_font = isChecked;
                afterChange();
            }
        });
        checkBox = findViewById(R.id.dot_marker);
        checkBox.setChecked(preview.settings.dot_marker);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                preview.settings.dot_marker = isChecked;
                afterChange();
            }
        });
        checkBox = findViewById(R.id.long_date_format);
        checkBox.setChecked(preview.settings.long_date_format);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                beforeChange();
                preview.settings.long_date_format = isChecked;
                afterChange();
            }
        });


        EditText editText = findViewById(R.id.logo_text);
        // The text is set before the watcher is added, so the initial fill does not count as an
        // edit.
        editText.setText(preview.settings.logo_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Without the pro flag typed text is ignored and the preview keeps the old logo.
                if (ClockSettings.isProSetting) {
                    beforeChange();
                    preview.settings.logo_text = s.toString();
                    afterChange();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        editText = findViewById(R.id.ring_text);
        editText.setText(preview.settings.ring_text);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every keystroke, storing the whole current text and redrawing the
                // preview.
                beforeChange();
                preview.settings.ring_text = s.toString();
                afterChange();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        // Disabling comes after the listeners are set, so even a disabled field starts out showing
        // the current values.
        findViewById(R.id.logo_text).setEnabled(ClockSettings.isProSetting);
        findViewById(R.id.show_digital_clock).setEnabled(ClockSettings.isProSetting);
    }


}
