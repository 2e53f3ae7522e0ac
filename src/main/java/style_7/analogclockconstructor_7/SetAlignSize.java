/*
 * A full-screen screen where the user sets the clock's size with a seek bar and re-centres it
 * horizontally or vertically while watching the preview. Every edit goes only to preview.settings,
 * bracketed by beforeChange and afterChange from the base preview activity. Only the OK button
 * writes size, dx and dy to the default shared preferences, then shows an interstitial and closes.
 * Leaving any other way drops the edits.
 */
package style_7.analogclockconstructor_7;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SeekBar;

import clock.common.Helpers;
import clock.common.PreviewActivity;

import style_7.analogclock_7.R;

public class SetAlignSize extends PreviewActivity
        implements SeekBar.OnSeekBarChangeListener {
    public SeekBar seekBar;
    /**
     * Offset between seek bar position and stored size, chosen so the bar's maximum maps to size
     * 100: with a max of 70, sizeBase is 30 and positions 0..70 give sizes 30..100.
     */
    public int sizeBase;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok:
                final SharedPreferences.Editor peditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                // Uses the same offset as the preview, so the saved size matches what was shown.
                peditor.putInt("size", seekBar.getProgress() + sizeBase);
                peditor.putInt("dx", preview.settings.align_dx);
                peditor.putInt("dy", preview.settings.align_dy);
                peditor.apply();
                Helpers.showInterstitial(this);
                finish();
                break;
            case R.id.center_horizontal:
                beforeChange();
                // Sets only the horizontal offset to zero; dy is left as it was.
                preview.settings.align_dx = 0;
                afterChange();
                break;
            case R.id.center_vertical:
                beforeChange();
                preview.settings.align_dy = 0;
                afterChange();
                break;
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        beforeChange();
        preview.settings.size = seekBar.getProgress() + sizeBase;
        afterChange();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.set_align_size);
        super.onCreate(savedInstanceState);
        seekBar = findViewById(R.id.seekBarSize);
        // Read after the layout is set, because the bar's max comes from that layout.
        sizeBase = 100 - seekBar.getMax();
        seekBar.setOnSeekBarChangeListener(this);
        // The listener is attached first, so this call can fire onProgressChanged. setProgress
        // clamps to the bar's range: with sizeBase 30, a stored size of 20 gives -10, shown as 0,
        // and the callback rewrites the size as 30.
        seekBar.setProgress(preview.settings.size - sizeBase);
        Helpers.showHintOnce(this, "align_hint");
    }

}
