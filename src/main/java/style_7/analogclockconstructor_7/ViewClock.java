/*
 * Custom view that draws the analog clock from its ClockSettings through a WatchFaceRenderer,
 * rebuilding the face once per minute and repainting every second. When its tag is "align_mode",
 * touches set the face's horizontal and vertical offset, stored in -100..100 as settings.align_dx
 * and align_dy.
 */
package style_7.analogclockconstructor_7;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import app.watchface.WatchFaceRenderer;
import clock.common.ClockSettings;

public class ViewClock extends View
{	
	public ClockSettings settings = new ClockSettings();
    public WatchFaceRenderer clockRenderer = new WatchFaceRenderer();
    public boolean alignMode = false;
	
	public ViewClock(Context context, AttributeSet attrs)
	{			
		super(context, attrs);		
		// getTag() here reads a tag given in the layout; the alignment flag is also passed to
		// settings.load.
		String tagName = (String) getTag();
        if (tagName != null && tagName.equals("align_mode"))
		{
			alignMode = true;
        }
		settings.load(context, alignMode);
	}

    @Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Calendar calendar = Calendar.getInstance();
		// Rebuild the clock only when the minute changes
		if (calendar.get(Calendar.MINUTE) != clockRenderer.lastMinute)
		{
			clockRenderer.lastMinute = calendar.get(Calendar.MINUTE);
			clockRenderer.drawFace(getContext(), clockRenderer.baseBitmap, settings, false);
		}
		WatchFaceRenderer.drawBitmapWithOffset(canvas, settings, clockRenderer.getDisplayBitmap(settings));
		// the second hand moves: draw again at the start of the next second
		postInvalidateDelayed(1000 - calendar.get(Calendar.MILLISECOND));
	}

	@Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		clockRenderer.ensureBitmapSize(w, h);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{		
		if (alignMode)
		{
			int x = (int)event.getX();
			int y = (int)event.getY();
			
			if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
			{				
				// Example: width 1000 and face 600 give w = 200 free pixels per side; a touch at x
				// 700 gives sx 200, scaled to 100, and x 800 gives 150, clamped to 100.
				int w = (getWidth() - settings.getFaceSize(clockRenderer.baseBitmap)) / 2;
				int sx = x - getWidth()/2;
				// no free space on this axis (e.g. size 100): nothing to move
				sx = w > 0 ? sx*100 / w : 0;
				sx = Math.max(-100, Math.min(100, sx));
				settings.align_dx = sx;

                int h = (getHeight() - settings.getFaceSize(clockRenderer.baseBitmap)) / 2;
				int sy = y - getHeight()/2;
				sy = h > 0 ? sy*100 / h : 0;
				sy = Math.max(-100, Math.min(100, sy));
				settings.align_dy = sy;
				
				invalidate();
			}
			
			// Every event is consumed in align mode, so the following MOVE events keep arriving.
			return true;
		}
		
		return super.onTouchEvent(event);
	}
	
}
