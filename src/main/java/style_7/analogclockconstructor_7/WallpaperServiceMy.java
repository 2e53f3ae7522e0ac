/*
 * Live wallpaper that paints an optional background image and the analog clock onto the wallpaper
 * surface. Each engine keeps its own ClockSettings, reloaded whenever a default shared preference
 * changes, and a WatchFaceRenderer whose face is rebuilt once per minute. Surface callbacks only
 * record the new size. drawFrame runs on the engine's Handler and reschedules itself at each
 * second boundary while visible; it applies size changes, rescales the background when flagged and
 * repaints. scaleBackground fills backgroundBitmap by cropping the stored image to the surface's
 * aspect ratio.
 */
package style_7.analogclockconstructor_7;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Calendar;

import app.watchface.WatchFaceRenderer;
import clock.common.ClockSettings;
import clock.common.Helpers;

public class WallpaperServiceMy extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    public class WallpaperEngine extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener
    {

        /**
         * Bound to the thread that creates the engine, so every run of drawRunnable happens there;
         * all scheduling goes through this one handler.
         */
        public final Handler handler = new Handler();

        public Bitmap backgroundBitmap;

        public ClockSettings config = new ClockSettings();

        public WatchFaceRenderer clockRenderer = new WatchFaceRenderer();

        /**
         * newSize is written by the surface callbacks and copied into currentSize only inside
         * drawFrame, so bitmaps are resized on the draw path; a size of 0 means no surface.
         */
        public Point currentSize = new Point();
        public Point newSize = new Point();

        /**
         * Set when the background image or colour preference changes; drawFrame clears it and
         * rescales the background once.
         */
        public boolean needsReload;

        public final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder)
        {
            super.onCreate(surfaceHolder);
            // touches reach onTouchEvent (the double tap) only when enabled
            setTouchEventsEnabled(true);
            config.load(getApplicationContext(), true);
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
        {
            config.load(getApplicationContext(), true);
            // Only these two keys flag the background. Any key reloads config and sets lastMinute
            // to -1, which no minute value 0..59 matches, so the next frame rebuilds the face.
            if (key.equals("image_update") || key.equals("color_back")) {
                needsReload = true;
            }
            clockRenderer.lastMinute = -1;
        }

        @Override
        public void onVisibilityChanged(boolean visible)
        {
            if (visible) {
                // Hiding removes the queued frame; drawFrame also stops rescheduling while the
                // engine is not visible.
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            super.onSurfaceChanged(holder, format, width, height);
            
            newSize.x = width;
            newSize.y = height;
        }
        
        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder)
        {
            // Zeroing the size before super makes drawFrame skip painting until onSurfaceChanged
            // supplies a real size again.
            newSize.x = newSize.y = 0;
            super.onSurfaceDestroyed(holder);
        }
        
        @Override
        public void onSurfaceRedrawNeeded(SurfaceHolder holder)
        {
            super.onSurfaceRedrawNeeded(holder);
            handler.post(drawRunnable);
        }

        public final synchronized void drawFrame()
        {
            if (currentSize.x != newSize.x || currentSize.y != newSize.y) {
                currentSize.x = newSize.x;
                currentSize.y = newSize.y;

                // A zero size skips resizing, so the bitmaps keep their old size until a real size
                // arrives.
                if (currentSize.x > 0 && currentSize.y > 0) {
                    clockRenderer.ensureBitmapSize(currentSize.x, currentSize.y);
                    scaleBackground();
                }
            }

            if (currentSize.x > 0 && currentSize.y > 0) {            
                boolean redraw = false;

                if (needsReload) {
                    needsReload = false;
                    scaleBackground();
                }

                Calendar calendar = Calendar.getInstance();
                // A new minute rebuilds the face. Otherwise the surface is repainted only when
                // second hands are shown and the second has changed, so without them the
                // per-second frames paint nothing until the minute changes.
                if (calendar.get(Calendar.MINUTE) != clockRenderer.lastMinute) {
                    clockRenderer.drawFace(getApplicationContext(), clockRenderer.baseBitmap, config, false);
                    redraw = true;
                } else if (config.show_second_hand) {
                    if (calendar.get(Calendar.SECOND) != clockRenderer.lastSecond) {
                        redraw = true;
                    }
                }
                if (redraw) {
                    clockRenderer.lastMinute = calendar.get(Calendar.MINUTE);
                    clockRenderer.lastSecond = calendar.get(Calendar.SECOND);
                    Bitmap buffer = clockRenderer.getDisplayBitmap(config);
                    SurfaceHolder holder = getSurfaceHolder();
                    if (holder != null) {
                        Canvas c = null;
                        // lockHardwareCanvas is used from API 26; older versions lock a software
                        // canvas.
                        if (Build.VERSION.SDK_INT >= 26) {
                            c = holder.lockHardwareCanvas();
                        } else {
                            c = holder.lockCanvas();
                        }

                        // A null canvas skips this frame; layers go bottom to top as colour, then
                        // image, then the clock bitmap.
                        if (c != null) {
                            c.drawColor(config.bg_color);
                            if (backgroundBitmap != null) {
                                c.drawBitmap(backgroundBitmap, 0, 0, null);
                            }
                            WatchFaceRenderer.drawBitmapWithOffset(c, config, buffer);
                            holder.unlockCanvasAndPost(c);
                        }
                    }
                }
            }

            // Schedule the next frame at the start of the next second
            handler.removeCallbacks(drawRunnable);
            if (isVisible()) {
                // Example: 350 ms into the current second gives a 650 ms delay; the
                // removeCallbacks before it keeps only one frame queued even when
                // onSurfaceRedrawNeeded also posted one.
                int ms = 1000 - Calendar.getInstance().get(Calendar.MILLISECOND);
                handler.postDelayed(drawRunnable, ms);
            }
        }

        /**
         * Releases backgroundBitmap when there is no image file or no size. If the image fails to
         * load, the old bitmap is kept. Otherwise the bitmap is reused when its size matches the
         * surface and the image is drawn into it.
         */
        public final void scaleBackground() {
            if (!Helpers.imageFile(getApplicationContext()).exists()) {
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
                return;
            }
            
            if (currentSize.x <= 0 || currentSize.y <= 0) {
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
                return;
            }
            
            Bitmap bkg = Helpers.loadImage(getApplicationContext(), null);
            if (bkg == null) {
                return;
            }
            
            boolean success = false;
            try {
            
                if (backgroundBitmap != null) {
                    if (backgroundBitmap.getWidth() != currentSize.x || backgroundBitmap.getHeight() != currentSize.y) {
                        backgroundBitmap.recycle();
                        backgroundBitmap = null;
                    }
                }
                if (backgroundBitmap == null) {
                    backgroundBitmap = Bitmap.createBitmap(currentSize.x, currentSize.y, Bitmap.Config.ARGB_8888);
                }
                
                Canvas canvas = new Canvas(backgroundBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                float bkkW = bkg.getWidth();
                float bkkH = bkg.getHeight();

                // Each scale is image pixels per wallpaper pixel on one axis; the larger one marks
                // the axis on which the image is relatively too long and gets cropped.
                float bkk_scale = bkkW / currentSize.x;
                float wall_scale = bkkH / currentSize.y;

                // Crop the image centrally to the wallpaper's aspect ratio
                Rect bkkRect = new Rect();
                // Example: a 2000x1000 image on a 1000x2000 surface gives scales 2.0 and 0.5, so
                // the full height is kept, the width becomes round(1000*0.5) = 500, left =
                // (2000-500)/2 = 750 and right = 1250.
                if (bkk_scale > wall_scale) {
                    bkkRect.bottom = bkg.getHeight();

                    int scaled_width = Math.round(currentSize.x * wall_scale);

                    bkkRect.left = (bkg.getWidth() - scaled_width) / 2;
                    bkkRect.right = bkkRect.left + scaled_width;
                } else {
                    bkkRect.right = bkg.getWidth();

                    int scaled_height = Math.round(currentSize.y * bkk_scale);

                    bkkRect.top = (bkg.getHeight() - scaled_height) / 2;
                    bkkRect.bottom = bkkRect.top + scaled_height;
                }
                // Clamping keeps rounding from pushing the source rectangle outside the image.
                bkkRect.left = Math.max(bkkRect.left, 0);
                bkkRect.top = Math.max(bkkRect.top, 0);
                bkkRect.right = Math.min(bkkRect.right, bkg.getWidth());
                bkkRect.bottom = Math.min(bkkRect.bottom, bkg.getHeight());
                
                RectF wallRect = new RectF(0, 0, currentSize.x, currentSize.y);

                canvas.drawBitmap(bkg, bkkRect, wallRect, paint);
                // The decoded image is recycled once drawn; only the scaled copy is kept.
                bkg.recycle();
                success = true;

            } catch (OutOfMemoryError ignored) {
            }
            
            // After an OutOfMemoryError the partly drawn bitmap is released, leaving no
            // background.
            if (!success) {
                if (backgroundBitmap != null) {
                    backgroundBitmap.recycle();
                    backgroundBitmap = null;
                }
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event)
        {
            super.onTouchEvent(event);
            
            // Only ACTION_DOWN is forwarded, with the current config, to Helpers.onWallpaperTouch.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Helpers.onWallpaperTouch(getApplicationContext(), config);
            }
        }
        
    }
}
