/*
 * Builds an RGB color-picker dialog: three seek bars set red, green and blue, and a swatch shows
 * their opaque mix. Below sit a row of preset hues and a row of shades running from black through
 * a chosen hue to white. Each cell keeps its color as decimal text, which the click handler parses
 * to load the seek bars; clicking a preset also rebuilds the shade row around that hue. Callers
 * read the result through getColor, and the public builder carries only a cancel button.
 */
package clock.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import style_7.analogclock_7.R;

public class ColorDialog implements View.OnClickListener, SeekBar.OnSeekBarChangeListener 
{
	public AlertDialog.Builder builder;
    View view;
    TextView tw;
    SeekBar seekBarR, seekBarG, seekBarB;
    
    /**
     * Preset cells take ids 999 down to 987 and shade cells 1000 up to 1012, so comparing an id
     * with this value tells the two rows apart.
     */
    final static int gradient_id = 1000;
    /**
     * Plain RGB values without alpha; the length also fixes the shade-cell count and the gradient
     * bitmap width.
     */
    final static int colors[] = {
    	0xff0000,
    	0xff8000,
    	0xffff00,
    	0x80ff00,
    	0x00ff00,
    	0x00ff80,
    	0x00ffff,
    	0x0080ff,
    	0x0000ff,
    	0x8000ff,
    	0xff00ff,
    	0xff0080,
    	0x808080,
    };
    
	public ColorDialog(Activity context, int curr_color, String title)
	{
        builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.pref_color, null);

        seekBarR = (SeekBar)view.findViewById(R.id.seekBarR);
        seekBarG = (SeekBar)view.findViewById(R.id.seekBarG);
        seekBarB = (SeekBar)view.findViewById(R.id.seekBarB);
        tw = (TextView)view.findViewById(R.id.textView);
        SetColor(curr_color);
        seekBarR.setOnSeekBarChangeListener(this);
        seekBarG.setOnSeekBarChangeListener(this);
        seekBarB.setOnSeekBarChangeListener(this);
        
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // A cell is a fifteenth of the shorter screen side, e.g. 1080x1920 gives 72 px presets and
        // 48 px shades.
        int cell = Math.min(dm.widthPixels, dm.heightPixels)/15;
        LinearLayout preset = (LinearLayout) view.findViewById(R.id.preset);
        LinearLayout gradient = (LinearLayout) view.findViewById(R.id.gradient);
        LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
        		android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lparam.setMargins(1, 0, 0, 0);
        // preset cells get ids below gradient_id, gradient cells from gradient_id up
        for(int key=0; key<colors.length; ++key)
        {
        	TextView TW = new TextView(view.getContext());
        	TW.setHeight(cell);
        	// Zero width with weight 1 in lparam splits the row width equally among cells.
        	TW.setWidth(0);
        	TW.setBackgroundColor(0xFF000000 | colors[key]);
        	// Text in the background color hides the number that onClick reads back.
        	TW.setTextColor(colors[key]);
        	TW.setText(""+colors[key]);
        	TW.setId(gradient_id-key-1);
        	TW.setOnClickListener(this);
        	preset.addView(TW, lparam);
        	TextView ptw = new TextView(view.getContext());
        	ptw.setHeight(cell*2/3);
        	ptw.setWidth(0);
        	ptw.setId(key+gradient_id);
        	ptw.setOnClickListener(this);
        	gradient.addView(ptw, lparam);
        }
        // The shade row starts around the first preset, red.
        UpdateGradient(view, colors[0]);
        builder
        .setView(view)
        .setTitle(title)
        .setCancelable(true)
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create();       
	}
	
	public static void UpdateGradient(View view, int color)
	{
    	// Presets carry no alpha, so full opacity is forced before drawing.
    	color |= 0xFF000000;
		// One pixel per shade cell, so sampling pixel key gives that cell's shade.
		Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new LinearGradient(0, 0, bitmap.getWidth(), 0, new int[]{0xFF000000, color, 0xFFFFFFFF}, null, Shader.TileMode.CLAMP));
		canvas.drawPaint(paint);
		for(int key=0; key<colors.length; ++key)
		{
			// Pixel centers sit half a pixel in, so the end cells are near, not exactly, black and
			// white.
			int col = bitmap.getPixel(key, 0);
			// for grey shades force pure black and white at the ends
			if(Color.blue(color) == Color.red(color) && Color.blue(color) == Color.green(color))
			{
				if(key==0)
					col=0xFF000000;
				else if(key==colors.length-1)
					col=0xFFFFFFFF;
			}
		   TextView TW = (TextView)view.findViewById(key+gradient_id);
		   TW.setBackgroundColor(col);
		   TW.setTextColor(col);
		   // The stored text is the signed ARGB int, e.g. white is -1; parseInt accepts the sign
		   // and the channel getters ignore alpha.
		   TW.setText(""+col);
		}
	}
	
	public int getColor()
	{
		return Color.argb(255, seekBarR.getProgress(), seekBarG.getProgress(), seekBarB.getProgress());
	}
	public void SetColor(int color)
	{
		// Each changed bar fires onProgressChanged, and the closing UpdateColor still refreshes
		// the swatch when none changed.
		seekBarR.setProgress(Color.red(color));
		seekBarG.setProgress(Color.green(color));
		seekBarB.setProgress(Color.blue(color));
		UpdateColor();
	}
	public void UpdateColor()
	{
		tw.setBackgroundColor(getColor());
	}
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		UpdateColor();
	}

	public void onStartTrackingTouch(SeekBar seekBar) {}
	public void onStopTrackingTouch(SeekBar seekBar) {}
	public void onClick(View v) 
	{
		TextView clicked = (TextView) v;
		int num = Integer.parseInt(clicked.getText().toString());
		SetColor(num);
		// Only preset clicks rebuild the shade row, so after picking a shade its neighbours stay
		// on screen.
		if(clicked.getId() < gradient_id)
			UpdateGradient(view, num);
	}
}
