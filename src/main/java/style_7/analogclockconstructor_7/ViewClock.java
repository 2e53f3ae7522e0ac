package style_7.analogclockconstructor_7;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import clock.common.AppConfig;
import clock.common.ClockSettings;

public class ViewClock extends View
{	
	public ClockSettings config = new ClockSettings();
    public AppConfig clockRenderer = new AppConfig();
    public boolean alignMode = false;
	
	public ViewClock(Context context, AttributeSet attrs)
	{			
		super(context, attrs);		
		String tagName = (String) getTag();
        if (tagName != null && tagName.equals("align_mode"))
		{
			alignMode = true;
        }
		config.load(context, alignMode);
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
			clockRenderer.prepare(getContext(), clockRenderer.size, config, false);
		}
		clockRenderer.draw(canvas, config, clockRenderer.render(config));
	}

	@Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		clockRenderer.resize(w, h);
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
				int w = (getWidth() - config.clockSize(clockRenderer.size)) / 2;
				int sx = x - getWidth()/2;
				sx = sx*100 / w;
				sx = Math.max(-100, Math.min(100, sx));
				config.offsetX = sx;

                int h = (getHeight() - config.clockSize(clockRenderer.size)) / 2;
				int sy = y - getHeight()/2;
				sy = sy*100 / h;
				sy = Math.max(-100, Math.min(100, sy));
				config.offsetY = sy;
				
				invalidate();
			}
			
			return true;
		}
		
		return super.onTouchEvent(event);
	}
	
}
