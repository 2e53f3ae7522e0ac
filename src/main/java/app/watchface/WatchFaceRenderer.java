/*
 * Renders an analog watch face with digital indicators into square ARGB bitmaps. ensureBitmapSize
 * keeps a base and an overlay bitmap as wide as the shorter side of the surface. drawFace paints
 * the static face into a given bitmap, including the hour and minute hands. getDisplayBitmap
 * copies the base into the overlay and adds the second hand, and drawBitmapWithOffset centers a
 * bitmap on a target canvas with offsets. Every drawing method overwrites the shared canvas,
 * paint, path, matrix, bounds and Rect fields, so calls must not overlap or interleave.
 */
package app.watchface;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;

import clock.common.ClockSettings;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Draws analog watch faces into bitmaps.
 *
 * Canvas, Paint, Matrix, and Path instances are reused as fields,
 * rather than allocated in methods.
 */
public final class WatchFaceRenderer
{
    /**
     * Picks between the HH:mm and hh:mm formats in drawFace and, when false, adds the AM/PM box.
     * It is static, so the choice applies to every renderer instance.
     */
    public static boolean use24Hour;

    /**
     * Light direction for the emboss mask filters
     */
    public static final float[] lightDirection = {1.0f, 1.0f, 1.0f};

    /**
     * Smallest allowed size of bitmap in pixels
     */
    public static int minBitmapSize = 1;

    /**
     * Bitmap to hold background face
     */
    public Bitmap baseBitmap;

    /**
     * Base bitmap to which the second hand is added
     */
    public Bitmap overlayBitmap;

    /**
     * Minute the face was last drawn for, reset to -1 when the bitmaps are recreated
     */
    public int lastMinute = -1;

    /**
     * Second the face was last shown for (the wallpaper's)
     */
    public int lastSecond = -1;

    /**
     * Face size the emboss filters were created for
     */
    public int cachedSize;

    /**
     * Shared canvas to be used for all drawing operations in the renderer
     */
    public final Canvas canvas = new Canvas();

    /**
     * Shared paint to be used for all drawing operations in the renderer
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Shared emboss mask filters, created per face size
     */
    public EmbossMaskFilter smallEmbossFilter;
    public EmbossMaskFilter mediumEmbossFilter;
    public EmbossMaskFilter largeEmbossFilter;

    /**
     * Shared number components' bounds object for measurement
     */
    public final Rect zeroBounds = new Rect();
    /**
     * These three bounds are remeasured at whatever text size is current before each use. drawFace
     * later reuses oneBounds and twoDigitBounds to hold the height of "A" in the day and month
     * boxes.
     */
    public final Rect oneBounds = new Rect();
    public final Rect twoDigitBounds = new Rect();

    /**
     * Shared shape coordinate object for drawing operations
     */
    public final RectF bounds = new RectF();

    /**
     * Shared matrix to be used for all rotation operations in the renderer
     */
    public final Matrix matrix = new Matrix();

    /**
     * Shared path to be used for all drawing operations in the renderer
     */
    public final Path path = new Path();

    /**
     * Shared date formatters to be used to produce time and date strings
     */
    public final SimpleDateFormat hour24Format = new SimpleDateFormat("HH:mm",Locale.getDefault());
    /**
     * The formatters take the default locale once, when the renderer is built. SimpleDateFormat is
     * not thread-safe, so these shared instances should be used from one thread at a time. The
     * LLLL and LLL patterns give the stand-alone month name.
     */
    public final SimpleDateFormat hour12Format = new SimpleDateFormat("hh:mm",Locale.getDefault());
    public final SimpleDateFormat amPmFormat = new SimpleDateFormat("a",Locale.getDefault());
    public final SimpleDateFormat fullDayFormat = new SimpleDateFormat("EEEE",Locale.getDefault());
    public final SimpleDateFormat shortDayFormat = new SimpleDateFormat("EEE",Locale.getDefault());
    public final SimpleDateFormat fullMonthFormat = new SimpleDateFormat("LLLL",Locale.getDefault());
    public final SimpleDateFormat shortMonthFormat = new SimpleDateFormat("LLL",Locale.getDefault());

    /**
     * Shadow color to be used for the hand shadows
     */
    public final int shadowColor = Color.argb(64, 0, 0, 0);

    /**
     * Draws bitmap centered on canvas, shifted by the configured offsets
     */
    public static void drawBitmapWithOffset(Canvas canvas,
                                             ClockSettings settings,
                                             Bitmap bitmap) {
        // Only the height is read, because the bitmaps made by ensureBitmapSize are square and
        // their height also serves as the width.
        final int height = bitmap.getHeight();
        // Offsets move the centered bitmap by a share of the free space
        final int xOffset = ((canvas.getWidth() - settings.getFaceSize(bitmap)) * settings.align_dx) / 200
                + (canvas.getWidth() - height) / 2;

        // This applies the same rule vertically, and integer math truncates. Take a
        // 1080-pixel-tall canvas, an 800-pixel bitmap, a face size of 800 and align_dy of 50: (280
        // * 50) / 200 = 70, plus (1080 - 800) / 2 = 140, gives 210. An align_dy of 100 gives 280,
        // flush with the bottom, and -100 gives 0, flush with the top.
        final int yOffset = ((canvas.getHeight() - settings.getFaceSize(bitmap)) * settings.align_dy) / 200
                + (canvas.getHeight() - height) / 2;

        canvas.drawBitmap(
                bitmap,
                xOffset,
                yOffset,
                null);
    }

    /**
     * Provides new bitmaps of desired width if the requested width
     * does not have cached bitmaps
     */
    public final void ensureBitmapSize(int width, int height) {
        // The face is a square as wide as the shorter side, for example 1080 for a 1080 x 2340
        // surface.
        final int effectiveWidth = Math.min(width, height);

        // Both bitmaps are rebuilt only when that side changes. A matching width keeps both
        // bitmaps and whatever was drawn in them.
        if (baseBitmap == null
                || effectiveWidth != baseBitmap.getWidth()) {

            // The old bitmaps are recycled before new ones are allocated. A recycled bitmap must
            // not be drawn again, so each field is nulled straight after.
            if (baseBitmap != null) {
                baseBitmap.recycle();
                baseBitmap = null;
            }

            if (overlayBitmap != null) {
                overlayBitmap.recycle();
                overlayBitmap = null;
            }

            // Zero or negative sizes are raised to minBitmapSize, since createBitmap rejects
            // dimensions below one pixel.
            final int desiredWidth = Math.max(effectiveWidth,
                    minBitmapSize);

            try {
                baseBitmap = Bitmap.createBitmap(
                        desiredWidth,
                        desiredWidth,
                        Bitmap.Config.ARGB_8888);
                overlayBitmap = Bitmap.createBitmap(
                        desiredWidth,
                        desiredWidth,
                        Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                // If either allocation runs out of memory, both fields fall back to minBitmapSize
                // squares. Later drawing still has a target, but the face is then only that many
                // pixels wide.
                baseBitmap = Bitmap.createBitmap(
                        minBitmapSize,
                        minBitmapSize,
                        Bitmap.Config.ARGB_8888);
                overlayBitmap = Bitmap.createBitmap(
                        minBitmapSize,
                        minBitmapSize,
                        Bitmap.Config.ARGB_8888);
            }
            // Setting lastMinute to -1 marks the new bitmaps as never drawn, because -1 never
            // equals a real minute.
            lastMinute = -1;
        }
    }

    /**
     * Draws a rounded frame of the given color; bounds is left inset by width
     */
    public final void drawRingOutline(int color,
                                 Path path,
                                 RectF bounds,
                                 float radius,
                                 float width) {
        // The paint color is saved and restored. The mask filter and every other paint setting are
        // used as they stand, so callers set the emboss filter before calling.
        final int oldColor = paint.getColor();
        path.reset();
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // bounds is shrunk in place by width on every side and is not restored. Callers that read
        // bounds afterwards, as the day and month boxes do, see the inner rectangle.
        bounds.inset(width, width);
        // The outer rectangle winds clockwise and the inset one counter-clockwise. Under the
        // default non-zero fill the inner area becomes a hole, so only a frame of the given width
        // is filled. The inner corners get half the outer radius.
        path.addRoundRect(bounds, radius/2f, radius/2f, Path.Direction.CCW);
        paint.setColor(color);
        canvas.drawPath(path, paint);
        paint.setColor(oldColor);
    }

    /**
     * Paints the whole static face into bitmap through the shared canvas and paint, from
     * background to hub, so each later layer covers earlier ones. Sizes come from
     * settings.getFaceSize(bitmap) and the center from half the bitmap height, so bitmap is
     * expected to be square. When ambient is true, the hour and minute hands and the hub shadow
     * are skipped. The current time is read here for the digital boxes and again inside drawHand.
     */
    public final void drawFace(Context context,
                          Bitmap bitmap,
                          ClockSettings settings,
                          boolean ambient) {

        // Calculate canvas size
        final int size = settings.getFaceSize(bitmap);

        // Load shared drop shadow lighting effects
        if (largeEmbossFilter == null || cachedSize != size) {
            // The emboss filters depend only on size, so they are rebuilt only when it changes.
            // Their blur radii scale with it: size 400 gives 0.4, 0.8 and 1.2 pixels for the
            // large, medium and small filters.
            cachedSize = size;
            largeEmbossFilter = new EmbossMaskFilter(lightDirection,
                    0.9f, 1, size * 0.001f);
            mediumEmbossFilter = new EmbossMaskFilter(lightDirection,
                    0.9f, 1, size * 0.002f);
            smallEmbossFilter = new EmbossMaskFilter(lightDirection,
                    0.9f, 1, size * 0.003f);
        }

        // Calculate relative geometry
        final float center = bitmap.getHeight() / 2f;

        // All geometry is a fraction of faceRadius, so the face scales with the bitmap. With
        // faceRadius 200, the bezel band spans 184 to 200 and ticks run from 170 to 180. Numerals
        // sit at 144 and the major ticks are 10 wide.
        final float faceRadius = 0.5f * size;
        final float bezelOuterRadius = faceRadius * 0.92f;
        final float tickOuterRadius = faceRadius  * 0.90f;
        final float tickInnerRadius = faceRadius  * 0.85f;
        final float tickWidth = 0.05f * faceRadius;
        final float numeralRadius = 0.72f * faceRadius;
        final float numeralTextSize = 0.25f * faceRadius;
        final float bezelTextSize = 0.06f * faceRadius;
        final float timeTextSize = 0.19f * faceRadius;

        // Erase bitmap
        bitmap.eraseColor(Color.TRANSPARENT);

        // Reset paint and canvas to bitmap
        canvas.setBitmap(bitmap);
        // reset clears the mask filter, shadow, alpha, alignment and text size left by earlier
        // calls, including drawHand. It also clears the flags, so anti-aliasing is put back.
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);

        // Draw face background
        paint.setColor(settings.dc_color);
        // With the ring shown, the background is a full dc_color circle reaching the middle of the
        // bezel band (0.96 of faceRadius), and the ring segments drawn later cover that edge.
        // Without the ring, the disc is drawn only for a positive faceAlpha, at that alpha, and
        // alpha then returns to 255.
        if (settings.show_ring) {
            canvas.drawCircle(center, center, bezelOuterRadius
                    + (faceRadius - bezelOuterRadius)/2f, paint);
        }
        else {
            if (settings.faceAlpha > 0) {
                paint.setAlpha(settings.faceAlpha);
                canvas.drawCircle(center, center, bezelOuterRadius
                        + (faceRadius - bezelOuterRadius) / 2f, paint);
                paint.setAlpha(255);
            }
        }
        // The bold family stays on the paint for the bezel, numerals, boxes and label until
        // drawHand resets the paint.
        paint.setTypeface(Typeface.create(settings.serif_font
                ? Typeface.SERIF
                : Typeface.SANS_SERIF,
                Typeface.BOLD));
        path.reset();


        if (settings.show_ring) {
            // Draw bezel ticks
            matrix.setRotate(6, center, center);
            // zeroBounds is measured here at the small bezel text size, and it sets the vertical
            // centering of every bezel label.
            paint.setTextSize(bezelTextSize);
            paint.getTextBounds("0",0,1,zeroBounds);

            // One segment is built at 12 o'clock. The outer arc runs from -93 to -87 degrees,
            // where Android angles start at 3 o'clock and grow clockwise, so -90 points straight
            // up. The inner arc runs back from -87 to -93, and lines join the arcs at these
            // precomputed end points, three degrees either side of the vertical.
            float outerStartX = center + faceRadius*(float)Math.sin((float)Math.toRadians(-3));
            float outerStartY = center - faceRadius*(float)Math.cos((float)Math.toRadians(-3));

            float innerStartX = center + bezelOuterRadius*(float)Math.sin((float)Math.toRadians(3));
            float innerStartY = center - bezelOuterRadius*(float)Math.cos((float)Math.toRadians(3));

            bounds.set(center - faceRadius, center - faceRadius, center + faceRadius, center
                    + faceRadius);
            path.arcTo(bounds, -93, 6, true);
            path.lineTo(innerStartX, innerStartY);
            bounds.set(center - bezelOuterRadius, center - bezelOuterRadius, center
                    + bezelOuterRadius, center + bezelOuterRadius);
            path.arcTo(bounds, -87, -6, true);
            path.lineTo(outerStartX, outerStartY);

            // textPosition walks through ring_text one character per labelled slot and stops at
            // its length.
            int textPosition = 0;
            // Bezel labels use hands_border_color while the segments use ring_color, so the color
            // swaps inside the loop.
            int color = settings.hands_border_color;
            for (int i = 0; i < 60; ++i) {

                paint.setColor(settings.ring_color);
                paint.setMaskFilter(smallEmbossFilter);
                canvas.drawPath(path, paint);

                // Rotating the shared path by 6 degrees after each draw steps the segment round
                // the ring, so iteration i draws slot i. Nothing in this loop may reset path. That
                // is why labels here call canvas.drawText directly rather than drawText, whose API
                // 26 and 27 branch reuses path.
                path.transform(matrix);

                paint.setMaskFilter(null);
                paint.setColor(color);
                // Every fifth slot gets a label rotated to its angle. Slot 0 always shows "60".
                // Other fifth slots show the next ring_text character while any remain, and
                // otherwise the two-digit slot number, such as "05".
                if (i % 5 == 0) {
                    canvas.save();
                    canvas.rotate(i * 6, center, center);
                    if (i > 0 && textPosition < settings.ring_text.length()) {
                        // The y value centers a digit of zeroBounds height in the bezel band at 12
                        // o'clock, and the canvas rotation then carries it round.
                        canvas.drawText(
                                settings.ring_text.substring(textPosition, ++textPosition),
                                center,
                                center
                                        - bezelOuterRadius
                                        - (faceRadius - bezelOuterRadius)/2f + zeroBounds.height()/2f,
                                paint);
                    }
                    else {
                        canvas.drawText(String.format(Locale.US,"%02d", ((i == 0) ? 60 : i)),
                                center,
                                center
                                        - bezelOuterRadius
                                        - (faceRadius - bezelOuterRadius)/2f + zeroBounds.height()/2f,
                                paint);
                    }
                    canvas.restore();
                }
                else {
                    // Between fifth slots, only slots 1 to 14 take ring_text characters. The text
                    // therefore runs through the first quarter and then spills onto later fifth
                    // slots. For example, "ABC" fills slots 1 to 3, leaves slot 4 blank and shows
                    // "05" at slot 5.
                    if (i < 15) { // first quarter of the bezel
                        canvas.save();
                        canvas.rotate(i * 6, center, center);
                        if (textPosition < settings.ring_text.length()) {
                            canvas.drawText(
                                    settings.ring_text.substring(textPosition, ++textPosition),
                                    center,
                                    center
                                            - bezelOuterRadius
                                            - (faceRadius - bezelOuterRadius)/2f + zeroBounds.height()/2f,
                                    paint);
                        }
                        canvas.restore();
                    }
                }
            }
        }

        paint.setColor(settings.sm_color);
        paint.setMaskFilter(mediumEmbossFilter);

        // Draw tick marks
        for (int i = 0; i < 60; ++i) {

            // Each tick is built fresh at 12 o'clock between the inner and outer tick radii, in
            // sm_color with the medium emboss, and is then rotated by i * 6 degrees.
            path.reset();

            // Every fifth tick is larger. Bars are tickWidth wide against a third of that, and
            // dots have a radius of two thirds of the tick length against one third. With
            // faceRadius 200, bars are 10 and about 3.3 wide, and dots have radius about 6.7 and
            // 3.3, centered at radius 175.
            if (i % 5 == 0) {
                if (!settings.dot_marker) {
                    bounds.set(center - tickWidth / 2f, center - tickOuterRadius, center
                                    + tickWidth / 2f,
                            center - tickInnerRadius);
                    path.addRect(bounds, Path.Direction.CW);
                }
                else {
                    float diff = tickOuterRadius - tickInnerRadius;
                    path.addCircle(center,  center - tickInnerRadius - diff/2f,
                            (diff*2f)/3f, Path.Direction.CW);
                }
            } else {
                if (!settings.dot_marker) {
                    bounds.set(center - tickWidth / 6f, center - tickOuterRadius, center
                                    + tickWidth / 6f,
                            center - tickInnerRadius);
                    path.addRect(bounds, Path.Direction.CW);
                }
                else {
                    float diff = tickOuterRadius - tickInnerRadius;
                    path.addCircle(center,  center - tickInnerRadius - diff/2f, diff/3f, Path.Direction.CW);
                }
            }

            matrix.setRotate(i * 6, center, center);
            path.transform(matrix);

            canvas.drawPath(path, paint);
        }

        // The numeral size is measured through "0", "1" and "10". These bounds feed the digit
        // spacing and the vertical centering below.
        paint.setMaskFilter(mediumEmbossFilter);
        paint.setColor(settings.numbers_color);
        paint.setTextSize(numeralTextSize);
        paint.getTextBounds("0",0,1,zeroBounds);
        paint.getTextBounds("1",0,1,oneBounds);
        paint.getTextBounds("10",0,2,twoDigitBounds);

        // separation is a quarter of the room the font leaves around "1" and "0" inside "10": the
        // width of the pair minus both single digits.
        final float separation = (twoDigitBounds.width() - (zeroBounds.width() + oneBounds.width()))/4f;

        // Draw hour marks
        for (int i = 0; i < 60; ++i) {

            // The loop has 60 steps, but only every fifth one draws. radian is the clockwise angle
            // from 12 o'clock, hence sin for x and a subtracted cos for y.
            float radian = (float)Math.toRadians(i * 6);

            if (i % 5 == 0) {
                int num = i/5;
                if (num == 0) num = 12;

                float x = center + numeralRadius*(float)Math.sin(radian);
                float y = center - numeralRadius*(float)Math.cos(radian);

                float shift = 0;

                // Numerals 3, 9 and 10 are nudged sideways by a share of the zero width: 3 right
                // by a quarter, 9 left by a quarter and 10 right by an eighth. Other numerals sit
                // on the computed point.
                switch (num) {
                    case 3:
                        shift = zeroBounds.width()/4f;
                        break;
                    case 10:
                        shift = zeroBounds.width()/8f;
                        break;
                    case 9:
                        shift = -zeroBounds.width()/4f;
                        break;
                    default:
                        break;
                }

                String numeral = String.valueOf(num);

                // Single digits are centered on the point. Two-digit numerals are drawn one digit
                // at a time: the first is right-aligned to end separation right of the point, and
                // the second is left-aligned to start separation left of it. Adding half the digit
                // height to y puts the glyph's middle on the point.
                if (numeral.length() < 2) {
                    paint.setTextAlign(Paint.Align.CENTER);

                    drawText(
                            numeral,
                            x + shift,
                            y + zeroBounds.height() / 2f);

                }
                else {
                    paint.setTextAlign(Paint.Align.RIGHT);

                    drawText(
                            numeral.substring(0,1),
                            x + shift + separation,
                            y + zeroBounds.height()/2f);

                    paint.setTextAlign(Paint.Align.LEFT);

                    drawText(
                            numeral.substring(1,2),
                            x + shift - separation,
                            y + zeroBounds.height()/2f);
                }

            }
        }

        // Current time for the digital indicators
        final Calendar calendar = Calendar.getInstance();

        // Draw digital time indicator
        String time;

        // The numeral loop ends on "11" with the alignment at LEFT, so it is set back to CENTER
        // for the boxes.
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(timeTextSize);

        // From here zeroBounds holds a digit measured at timeTextSize; call its height h. Every
        // box below is sized in h, and h is not remeasured when the text shrinks for the smaller
        // boxes.
        paint.getTextBounds("0",0,1,zeroBounds);

        // align is the horizontal distance from center to the date box on the right and to the
        // day, month and battery column on the left.
        final float align = faceRadius/2f;
        // These values are the corner radius (h/4) and frame thickness (h/8) passed to
        // drawRingOutline.
        final float shapeEdge = zeroBounds.height()/4f;
        final float bezelWidth = zeroBounds.height()/8f;

        paint.setColor(settings.text_color);

        path.reset();

        if (settings.show_digital_clock) {
            paint.setTextSize(timeTextSize);
            // The time box is 4h wide and 2h tall, centered on start, which is 0.38 of faceRadius
            // below the center.
            final float start = center + 0.38f * faceRadius;
            bounds.set(center - 2 * zeroBounds.height(),
                    start - zeroBounds.height(),
                    center + 2 * zeroBounds.height(),
                    start + zeroBounds.height());

            paint.setMaskFilter(largeEmbossFilter);
            // The frame is drawn in dc_color with the large emboss, and drawRingOutline then
            // restores text_color.
            drawRingOutline(settings.dc_color, path, bounds, shapeEdge, bezelWidth);

            paint.setTextSize(timeTextSize);
            time = ((use24Hour)
                        ? hour24Format
                        : hour12Format).format(calendar.getTime());

            paint.setMaskFilter(largeEmbossFilter);
            drawText(
                    time,
                    center,
                    start + zeroBounds.height()/2f);

            paint.setColor(settings.text_color);

            // In 12-hour mode, a 2h-wide box is added against the right side of the time box,
            // level with its upper half. It holds the AM/PM marker at half size, cut to two
            // characters, with its baseline at start - h/4.
            if (!use24Hour) {
                bounds.set(center + 2 * zeroBounds.height(),
                        start - zeroBounds.height(),
                        center + 4 * zeroBounds.height(),
                        start);

                drawRingOutline(settings.dc_color, path, bounds, shapeEdge, bezelWidth);

                String amPm = amPmFormat.format(calendar.getTime());
                if (amPm.length() > 2) amPm = amPm.substring(0,2);
                paint.setTextSize(timeTextSize/2f);
                drawText(
                        amPm,
                        center + 3 * zeroBounds.height(),
                        start - zeroBounds.height()/4f);
            }
        }

        // Draw the date indicator
        String date;

        // The day-of-month box sits at center + align on the horizontal midline and is 2h tall.
        // The long format widens it leftwards to 3h and moves the two-digit number left by h/2 to
        // stay centered. Day 5 shows as "05".
        if (settings.show_date) {
            paint.setTextSize(timeTextSize);

            if (settings.long_date_format) {
                bounds.set(center + align - 2 * zeroBounds.height(),
                        center - zeroBounds.height(),
                        center + align + zeroBounds.height(),
                        center + zeroBounds.height());
            } else {
                bounds.set(center + align - zeroBounds.height(),
                        center - zeroBounds.height(),
                        center + align + zeroBounds.height(),
                        center + zeroBounds.height());
            }

            paint.setMaskFilter(largeEmbossFilter);
            drawRingOutline(settings.dc_color, path, bounds, shapeEdge, bezelWidth);

            date = String.format(Locale.US,
                    "%02d", calendar.get(Calendar.DATE));

            drawText(
                    date,
                    settings.long_date_format
                            ? (center + align - zeroBounds.height() / 2f)
                            : center + align,
                    center + zeroBounds.height() / 2f);
        }

        // Compute basic height for additional drawing
        float baseline = 0;

        // The day, month and battery boxes stack on the left, each h tall. The top edge is raised
        // by half a box per shown item so the stack stays centered on the midline: one box starts
        // at center - h/2, two at center - h and three at center - 1.5h. With none shown, baseline
        // stays 0 and nothing reads it.
        switch (
                (settings.show_month
                        ? 1
                        : 0) +
                (settings.show_day
                        ? 1
                        : 0) +
                (settings.show_battery
                        ? 1
                        : 0)) {
            case 1:
                baseline = center - zeroBounds.height() / 2f;
                break;
            case 2:
                baseline = center - zeroBounds.height();
                break;
            case 3:
                baseline = center - zeroBounds.height()
                        - zeroBounds.height() / 2f;
                break;
            case 0:
            default:
                break;
        }

        paint.setTextSize(timeTextSize/2f);

        if (settings.show_day) {
            SimpleDateFormat weekdayFormat;
            // The long format uses the full weekday name in a 3h box, and the short one the
            // abbreviated name in a 2h box. Both start h left of center - align.
            if (settings.long_date_format) {
                // Weekday date format
                bounds.set(center - align - zeroBounds.height(),
                        baseline,
                        center - align + zeroBounds.height() + zeroBounds.height(),
                        baseline + zeroBounds.height());
                weekdayFormat = fullDayFormat;
            }
            else {
                // Short weekday date format
                bounds.set(center - align - zeroBounds.height(),
                        baseline,
                        center - align + zeroBounds.height(),
                        baseline + zeroBounds.height());
                weekdayFormat = shortDayFormat;
            }

            paint.setMaskFilter(largeEmbossFilter);
            drawRingOutline(settings.dc_color, path, bounds, shapeEdge, bezelWidth);

                String weekdayName = weekdayFormat.format(calendar.getTime()).toUpperCase();

                // bounds was inset by drawRingOutline, so the name is fitted to 94% of the inner
                // width. The size restarts at half timeTextSize and shrinks in proportion when the
                // name is too wide: a 50-pixel name against a 40-pixel limit gets 0.8 of the size.
                float weekdayNameWidth = 0.94f * bounds.width();

                paint.setTextSize(timeTextSize/2f);
                float textWidth = paint.measureText(weekdayName);
                if (textWidth > weekdayNameWidth) {
                    paint.setTextSize(Math.min(paint.getTextSize() * (weekdayNameWidth / textWidth), paint.getTextSize()));
                }
                // The height of "A" at the fitted size centers the upper-case name vertically, and
                // oneBounds is free for reuse because the numerals are finished.
                paint.getTextBounds("A",0,1,oneBounds);

                drawText(weekdayName,
                        bounds.centerX(),
                        bounds.centerY()+ oneBounds.height()/2f);

                // Each shown item moves baseline down one box height for the next item.
                baseline += zeroBounds.height();

        }

        if (settings.show_month) {
            SimpleDateFormat monthFormat;
            if (settings.long_date_format) {
                // Month date format
                bounds.set(center - align - zeroBounds.height(),
                        baseline,
                        center - align + zeroBounds.height() + zeroBounds.height(),
                        baseline + zeroBounds.height());
                monthFormat = fullMonthFormat;
            }
            else {
                // Short month date format
                bounds.set(center - align - zeroBounds.height(),
                        baseline,
                        center - align + zeroBounds.height(),
                        baseline + zeroBounds.height());
                monthFormat = shortMonthFormat;
            }

            paint.setMaskFilter(largeEmbossFilter);
            drawRingOutline(settings.dc_color, path, bounds, shapeEdge, bezelWidth);

            String monthName = monthFormat.format(calendar.getTime()).toUpperCase();

            float monthNameWidth = 0.94f * bounds.width();

            paint.setTextSize(timeTextSize/2f);
            float textWidth = paint.measureText(monthName);
            if (textWidth > monthNameWidth) {
                paint.setTextSize(Math.min(paint.getTextSize() * (monthNameWidth / textWidth), paint.getTextSize()));
            }

            // Same fitting as the day box, with twoDigitBounds holding the "A" height.
            paint.getTextBounds("A",0,1,twoDigitBounds);
            drawText(monthName,
                    bounds.centerX(),
                    bounds.centerY()+ twoDigitBounds.height()/2f);

            baseline += zeroBounds.height();
        }

        if (settings.show_battery) {
            // The battery capacity is read as a percentage on every draw.
            BatteryManager status = (BatteryManager) context.getSystemService(
                    Context.BATTERY_SERVICE);

            int percentage = status.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            // A zero or negative reading leaves out the box and its label.
            if (percentage > 0) {

                paint.setTextSize(timeTextSize / 2f);

                if (settings.long_date_format) {
                    bounds.set(center - align - zeroBounds.height(),
                            baseline,
                            center - align + zeroBounds.height() + zeroBounds.height(),
                            baseline + zeroBounds.height());
                } else {
                    bounds.set(center - align - zeroBounds.height(),
                            baseline,
                            center - align + zeroBounds.height(),
                            baseline + zeroBounds.height());
                }

                paint.setMaskFilter(largeEmbossFilter);
                drawRingOutline(settings.dc_color, path, bounds, shapeEdge, bezelWidth);

                // The label is centered on the box: at center - align + h/2 for the 3h box and at
                // center - align for the 2h box. Its baseline sits 3h/4 below the box top.
                if (settings.long_date_format) {
                    final String batteryPercentage = percentage + "%";
                    drawText(batteryPercentage,
                            center - align + zeroBounds.height() / 2f,
                            baseline + zeroBounds.height() / 4f + zeroBounds.height() / 2f);
                } else {
                    final String batteryPercentage = percentage + "%";
                    drawText(batteryPercentage,
                            center - align,
                            baseline + zeroBounds.height() / 4f + zeroBounds.height() / 2f);
                }

            }
        }

        // Draw label in face
        paint.setTextSize(timeTextSize/2f);

        paint.setMaskFilter(largeEmbossFilter);

        // logo_text is centered 0.4 of faceRadius above the center, in text_color at half the time
        // size.
        drawText(
                settings.logo_text,
                center,
                center - 0.4f * faceRadius);

        paint.setMaskFilter(mediumEmbossFilter);
        // Hands and hub use hands_border_color. drawHand resets the paint but sets this color
        // again for hands 0 and 1.
        paint.setColor(settings.hands_border_color);

        // Hour and minute hands are drawn into the face when not ambient
        final float shadowRadius = size * 0.005f;
        final float shadowOffset = size * 0.008f;
        // Only the hour (0) and minute (1) hands go into the face. getDisplayBitmap adds the
        // second hand separately, onto a copy of the face.
        if (!ambient) {
            drawHand(0, bitmap, settings, ambient);
            drawHand(1, bitmap, settings, ambient);
        }

        // hubSize is 0.07 of faceRadius. This matches the ambient minute-hand cap in drawHand,
        // whose radius equals faceRadius.
        final float hubSize = 0.07f * faceRadius;

        if (!ambient) {
            // A first pass with alpha 0, no mask and a shadow layer lays down the hub's offset
            // shadow. The shadow is then cleared, and the hub is drawn opaque with the medium
            // emboss on top.
            paint.setMaskFilter(null);

            paint.setShadowLayer(shadowRadius,
                    shadowOffset,
                    shadowOffset,
                    shadowColor);
            paint.setAlpha(0);

            canvas.drawCircle(center,
                    center,
                    hubSize,
                    paint);
            paint.clearShadowLayer();
            paint.setAlpha(255);
            paint.setMaskFilter(mediumEmbossFilter);
        }

        // In ambient mode this single draw is the whole hub, still with the medium emboss set
        // earlier.
        canvas.drawCircle(center,
                center,
                hubSize,
                paint);
    }

    /**
     * Draws one hand into bitmap, chosen by hand: by their angles, 0 is the hour hand, 1 the
     * minute hand and 2 the second hand. The outline is built pointing at 12 around the bitmap
     * center and then rotated to the current time. The shared path, matrix and paint are all
     * overwritten, and the paint is reset.
     */
    public final void drawHand(int hand,
                          Bitmap bitmap,
                          ClockSettings settings,
                          boolean ambient) {
        canvas.setBitmap(bitmap);

        final int size = settings.getFaceSize(bitmap);
        final float halfHeight = bitmap.getHeight() / 2f;
        // Calculate relative dimensions
        final float radius = 0.5f * size;

        final float extents;

        // Reset path instance
        path.reset();

        // Employ essential dimensions to define path
        if (hand == 2) {
            // Second hand: a needle 0.84 of radius long with a tail 0.30 of radius below the
            // center. The tail is 2 * width wide over its outer part and steps in to the shaft's
            // width at one fifth of its length. The hand ends in a point at the tip.
            extents = radius * 0.84f;
            final float width = 0.015f * size;
            final float baseline = radius * 0.30f;
            path.moveTo(halfHeight - width, halfHeight
                    + baseline);
            path.lineTo(halfHeight - width, halfHeight
                    + baseline * 0.2f  + width / 2f);
            path.lineTo(halfHeight - width / 2, halfHeight
                    + baseline * 0.2f);
            path.lineTo(halfHeight - width / 2, halfHeight
                    - (extents - width / 2));
            path.lineTo(halfHeight, halfHeight
                    - extents);
            path.lineTo(halfHeight + width / 2, halfHeight
                    - (extents - width / 2));
            path.lineTo(halfHeight + width / 2, halfHeight
                    + baseline * 0.2f);
            path.lineTo(halfHeight + width , halfHeight
                    + baseline * 0.2f  + width / 2f);
            path.lineTo(halfHeight + width, halfHeight
                    + baseline);
        }
        else {
            if (hand == 0) {
                // Hour hand: 0.65 of radius long and 0.04 of size wide, with a tail 0.15 of radius
                // past the center and a point width/2 beyond the straight sides. The minute hand
                // has the same shape, 0.84 long and 0.03 wide. With size 400, these give 130 by 16
                // and 168 by 12 pixels.
                extents = radius * 0.65f;
                final float width = 0.04f * size;
                final float baseline = radius * 0.15f;
                path.moveTo(halfHeight - width / 2, halfHeight
                        + baseline);
                path.lineTo(halfHeight - width / 2, halfHeight
                        - (extents - width / 2));
                path.lineTo(halfHeight, halfHeight
                        - extents);
                path.lineTo(halfHeight + width / 2, halfHeight
                        - (extents - width / 2));
                path.lineTo(halfHeight + width / 2, halfHeight
                        + baseline);
            } else {
                extents = radius * 0.84f;
                final float width = 0.03f * size;
                final float baseline = radius * 0.15f;
                path.moveTo(halfHeight - width / 2, halfHeight
                        + baseline);
                path.lineTo(halfHeight - width / 2, halfHeight
                        - (extents - width / 2));
                path.lineTo(halfHeight, halfHeight
                        - extents);
                path.lineTo(halfHeight + width / 2, halfHeight
                        - (extents - width / 2));
                path.lineTo(halfHeight + width / 2, halfHeight
                        + baseline);
            }
        }
        path.close();

        // Employ an instance of Calendar to get time
        final Calendar time = Calendar.getInstance();

        // The shared paint gets the desired hand color
        paint.reset();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor((hand == 2)
                ? settings.sc_color
                : settings.hands_border_color);

        float timeAngle = 0;
        EmbossMaskFilter mask = null;

        final int minutes = time.get(
                Calendar.MINUTE);
        final float secondDegrees = time.get(
                Calendar.SECOND)*6f;
        // Calendar.HOUR runs 0 to 11, as the hour formula needs.
        final int hours = time.get(
                Calendar.HOUR);

        // At 3:30, the hour hand is at (3 + 0.5) * 30 = 105 degrees and the minute hand at 180.
        // The minute hand moves only in whole minutes, because seconds are not added.
        switch(hand) {
            case 0:
                timeAngle=((hours + minutes/60f)*360f)/12f;
                mask = mediumEmbossFilter;
                break;
            case 1:
                timeAngle=minutes*6f;
                mask = mediumEmbossFilter;
                break;
            case 2:
                timeAngle=secondDegrees;
                mask = smallEmbossFilter;
                break;
        }

        // Ambient hands are flat, without emboss
        paint.setMaskFilter(ambient ? null : mask);
        matrix.setRotate(timeAngle, halfHeight, halfHeight);

        path.transform(matrix);
        canvas.setBitmap(bitmap);
        if (!ambient) {
            // Outside ambient mode a drop shadow is set. Below API 26 it is drawn in its own pass
            // with alpha 0 and no mask and then cleared, so the main draw carries no shadow. From
            // API 26 the shadow stays on for the main draw.
            paint.setShadowLayer(size * 0.005f,
                    size * 0.008f,
                    size * 0.008f,
                    shadowColor);
            if (Build.VERSION.SDK_INT < 26) {
                paint.setMaskFilter(null);

                paint.setAlpha(0);
                canvas.drawPath(path, paint);
                paint.clearShadowLayer();
                paint.setAlpha(255);
                paint.setMaskFilter(mask);
            }
        }
        canvas.drawPath(path, paint);

        // An ambient minute hand also gets a center cap 0.07 of radius, the same size as the face
        // hub.
        if (ambient && hand == 1) {
            canvas.drawCircle(halfHeight,
                    halfHeight,
                    0.07f * radius,
                    paint);
        }
        // The second hand ends with a shadowless cap of 0.045 of radius in sc_color over the
        // center.
        if (hand == 2) {
            paint.clearShadowLayer();
            canvas.drawCircle(halfHeight,
                    halfHeight,
                    0.045f * radius,
                    paint);
        }
    }

    /**
     * Returns the bitmap to show: either baseBitmap itself, or overlayBitmap holding a copy of it
     * plus the current second hand. Both bitmaps must exist, so ensureBitmapSize has to run first,
     * and baseBitmap should already hold a face from drawFace. The result is a field that the next
     * call reuses, not a new bitmap.
     */
    public final Bitmap getDisplayBitmap(ClockSettings settings) {
        // Bitmap for rendering output
        Bitmap outputBitmap;

        // Copy the face into the overlay and add the second hand
        if (settings.show_second_hand) {
            // The overlay is erased before the copy, because drawing over it would otherwise let
            // the previous second hand show through transparent parts of the face.
            overlayBitmap.eraseColor(Color.TRANSPARENT);
            canvas.setBitmap(overlayBitmap);
            canvas.drawBitmap(
                    baseBitmap,
                    0,
                    0,
                    null);
            // The second hand is always drawn with ambient false, so it always gets the small
            // emboss and shadow.
            drawHand(2, overlayBitmap, settings, false);
            outputBitmap = overlayBitmap;
        } else {
            outputBitmap = baseBitmap;
        }
        return outputBitmap;
    }

    /**
     * Draws text with the shared paint; on API 26 and 27 the text
     * is drawn as a path instead
     */
    public final void drawText(String text, float x, float y) {
        if (Build.VERSION.SDK_INT != 26
                && Build.VERSION.SDK_INT != 27) {
            canvas.drawText(text, x, y, paint);
        } else {
            // This branch resets the shared path and refills it with the text outline, so callers
            // must not rely on path surviving a drawText call. Alignment, size, color and mask
            // filter come from the current paint in both branches.
            path.reset();
            paint.getTextPath(text, 0, text.length(), x, y, path);
            canvas.drawPath(path, paint);
        }
    }
}
