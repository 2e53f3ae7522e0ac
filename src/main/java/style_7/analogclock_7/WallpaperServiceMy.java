/*
 * Android wallpaper service that hands the system a newly built drawing engine.
 */
package style_7.analogclock_7;

import android.service.wallpaper.WallpaperService;

public class WallpaperServiceMy extends WallpaperService {

	
	@Override
	public final Engine onCreateEngine() {
		
		// Every call builds a fresh engine bound to this service.
		Engine engine = new l0_2(this);
		
		return engine;		
	
		}
	
	
}
