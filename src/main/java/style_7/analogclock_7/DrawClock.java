/*
 * Draws an analog clock in two layers. DrawDial renders a cached dial bitmap held in ini.dial,
 * with the minute ring, markers, numerals, date and battery cells, digital time, logo, and the
 * hour and minute hands. OnDraw paints the background, blits that bitmap centred with ini's
 * offsets, and overlays the second hand. The costly embossed dial is rebuilt only when the
 * calendar minute differs from ini.last_min, while the second hand is redrawn on every call. All
 * sizes scale from ro, half of ini.GetClockSize(), and points on the circle come from
 * RotateX/RotateY.
 */
package style_7.analogclock_7;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DrawClock {
    /**
     * Scratch path filled by DrawText. Being static, it is shared by every caller on every thread.
     */
    static Path p = new Path( );

    /**
     * Copies the square dial bitmap (w×w, taken from its height) to the canvas centre, shifted by
     * ini's offsets. Example: a 400-wide canvas with a 300-pixel dial gives x = 50 + GetDx.
     */
    public static void DrawBack( Canvas canvas, Ini ini ) {
        int w = ini.dial.getHeight( );
        int x = ( canvas.getWidth( ) - w ) / 2 + ini.GetDx( canvas );
        int y = ( canvas.getHeight( ) - w ) / 2 + ini.GetDy( canvas );
        Paint paint = new Paint( );
        paint.setAntiAlias( true );
        canvas.drawBitmap( ini.dial, new Rect( 0, 0, w, w ), new Rect( 0 + x, 0 + y, w + x, w + y ), paint );
    }

    /**
     * The outer rounded rect is added clockwise and the inset one counter-clockwise with half the
     * corner radius, so under the default winding fill the inner area stays empty and a framed
     * cell is drawn. It insets the caller's rect in place, so callers set rect again before each
     * use. The paint colour is restored afterwards.
     */
    static void drawCell( Canvas canvas, Paint paint, int color, Path path, RectF rect, float r, float d ) {
        int old_color = paint.getColor( );
        path.reset( );
        path.addRoundRect( rect, r, r, Path.Direction.CW );
        rect.inset( d, d );
        path.addRoundRect( rect, r / 2, r / 2, Path.Direction.CCW );
        paint.setColor( color );
        canvas.drawPath( path, paint );
        paint.setColor( old_color );
    }

    /**
     * Redraws the whole dial, hands included, from the current time, so the hands on it are only
     * as fresh as the last call. eraseColor(0) first clears the bitmap to transparent.
     */
    public static void DrawDial( Context context, Ini ini ) {
        int i;
        int size = ini.GetClockSize( );    // размер виджета
        float xy = ini.dial.getHeight( ) / 2;
        ini.dial.eraseColor( 0 );
        Canvas canvas = new Canvas( ini.dial );

        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setTextAlign( Paint.Align.CENTER );

        Paint p_m = new Paint( Paint.ANTI_ALIAS_FLAG );
        p_m.setTextAlign( Paint.Align.CENTER );
        Typeface tf;
        if( ini.serif_font ) {
            tf = Typeface.create( Typeface.SERIF, Typeface.BOLD );
        } else {
            tf = Typeface.create( Typeface.SANS_SERIF, Typeface.BOLD );
        }
        p_m.setTypeface( tf );

        // size / 2 is integer division before widening, e.g. size 301 gives ro 150. The minute
        // ring band runs from ri_b (0.92 ro) to ro, markers from ri (0.85 ro) to b_min (0.9 ro),
        // and numerals sit at 0.72 ro.
        float ro = size / 2;
        float ri_b = ro * 0.92f;
        float b_min = ro * 0.9f;
        float ri = ro * 0.85f;
        float dr = 0.05f * ro / 2;
        float num_r = ro * 0.72f;

        float num_size = ro * 0.25f;
        float m_text_size = ro * 0.06f;
        float dt_text_size = ro * 0.19f;
        Rect bounds = new Rect( );
        // знакоместо
        paint.setColor( ini.color_dial );
        if( ini.show_ring ) {
            // Paint is in fill style, so this is a solid disk of radius 0.96 ro (the middle of the
            // ring band) in the dial colour, under the ring segments.
            canvas.drawCircle( xy, xy, ( ro - ri_b ) / 2 + ri_b, paint );
        }

        if( ini.serif_font ) {
            tf = Typeface.create( Typeface.SERIF, Typeface.BOLD );
        } else {
            tf = Typeface.create( Typeface.SANS_SERIF, Typeface.BOLD );
        }
        paint.setTypeface( tf );

        // Emboss lit from direction (1,1,1) with 0.9 ambient light; the blur radius scales with
        // the widget size.
        EmbossMaskFilter mf = new EmbossMaskFilter( new float[]{ 1, 1, 1 }, 0.9f, 1, size * 0.003f );

        // минутное кольцо
        paint.setColor( ini.color_ring );
        int ls = 0;
        if( ini.show_ring ) {
            p_m.setTextSize( m_text_size );
            p_m.getTextBounds( "0", 0, 1, bounds );
            // XOR with 0xffffff inverts the RGB channels and keeps alpha, so labels contrast with
            // the ring. Example: 0xFF202020 becomes 0xFFDFDFDF.
            p_m.setColor( ini.color_ring ^ 0xffffff );

            // Corner points of the segment at twelve o'clock: the outer edge at -3° and the inner
            // edge at +3°. Each segment spans 6° and is rotated by i*6, so the 60 segments tile
            // the whole ring.
            float dVx1 = RotateX( (float)Math.toRadians( -3 ), ro, xy );
            float dVy1 = RotateY( (float)Math.toRadians( -3 ), ro, xy );
            float dVx2 = RotateX( (float)Math.toRadians( 3 ), ri_b, xy );
            float dVy2 = RotateY( (float)Math.toRadians( 3 ), ri_b, xy );
            Matrix matrix;
            Path r_path;
            for( i = 0; i < 60; i++ ) {
                paint.setMaskFilter( mf );    // 3D деление
                matrix = new Matrix( );
                matrix.postRotate( i * 6, xy, xy );
                r_path = new Path( );
                r_path.arcTo( new RectF( xy - ro, xy - ro, xy + ro, xy + ro ), -90 - 3, 6, true );
                r_path.lineTo( dVx2, dVy2 );
                r_path.arcTo( new RectF( xy - ri_b, xy - ri_b, xy + ri_b, xy + ri_b ), -90 + 3, -6, true );
                r_path.lineTo( dVx1, dVy1 );
                r_path.transform( matrix );
                canvas.drawPath( r_path, paint );

                paint.setMaskFilter( null );
                // Minute 0 always shows "60". Every fifth minute shows a two-digit number unless
                // ring_text still has characters. Minutes 1–14 take characters one by one, so the
                // text fills consecutive slots from minute 1. Example: "ABC" occupies minutes 1–3,
                // and minute 5 onward shows numbers.
                if( i % 5 == 0 ) {
                    canvas.save( );
                    canvas.rotate( i * 6, xy, xy );
                    if( i > 0 && ls < ini.ring_text.length( ) ) {
                        // The baseline offset centres the digit height in the band between ri_b
                        // and ro at the top. The canvas rotation then carries it to its slot.
                        canvas.drawText( ini.ring_text.substring( ls, ls + 1 ), (float)xy, (float)( xy - ri_b - ( ( ro - ri_b ) / 2 - bounds.height( ) / 2 ) ), p_m );
                        ls += 1;
                    } else {
                        canvas.drawText( String.format( "%02d", i == 0 ? 60 : i ), (float)xy, (float)( xy - ri_b - ( ( ro - ri_b ) / 2 - bounds.height( ) / 2 ) ), p_m );
                    }
                    canvas.restore( );
                } else {
                    if( i < 15 ) {// Первая четверть на большом кольце
                        canvas.save( );
                        canvas.rotate( i * 6, xy, xy );
                        if( ls < ini.ring_text.length( ) ) {
                            canvas.drawText( ini.ring_text.substring( ls, ls + 1 ), (float)xy, (float)( xy - ri_b - ( ( ro - ri_b ) / 2 - bounds.height( ) / 2 ) ), p_m );
                            ls += 1;
                        }
                        canvas.restore( );
                    }
                }
            }
        }

        // Отметки на циферблате
        paint.setColor( ini.color_marker );
        mf = new EmbossMaskFilter( new float[]{ 1, 1, 1 }, 0.9f, 1, size * 0.002f );
        paint.setMaskFilter( mf );    // 3D деление
        for( i = 0; i < 60; i++ ) {
            Matrix matrix = new Matrix( );
            matrix.postRotate( i * 6, xy, xy );
            Path c_path = new Path( );
            // Every fifth marker is larger: a dot of radius 2/3 of the band instead of 1/3, or a
            // bar 2·dr wide instead of 2·dr/3. Both are centred in the ri–b_min band.
            if( i % 5 == 0 ) {
                if( ini.dot_marker ) {
                    c_path.addCircle( xy, xy - ri - ( b_min - ri ) / 2, 2 * ( b_min - ri ) / 3, Path.Direction.CW );
                } else {
                    c_path.addRect( new RectF( xy - dr, xy - b_min, xy + dr, xy - ri ), Path.Direction.CW );
                }
            } else {
                if( ini.dot_marker ) {
                    c_path.addCircle( xy, xy - ri - ( b_min - ri ) / 2, ( b_min - ri ) / 3, Path.Direction.CW );
                } else {
                    c_path.addRect( new RectF( xy - dr / 3, xy - b_min, xy + dr / 3, xy - ri ), Path.Direction.CW );
                }
            }
            c_path.transform( matrix );
            canvas.drawPath( c_path, paint );
        }

        // Часовые цифры
        paint.setMaskFilter( ini.text_3D ? mf : null );
        paint.setColor( ini.color_num );
        paint.setTextSize( num_size );
        paint.getTextBounds( "0", 0, 1, bounds );
        Rect bounds1 = new Rect( );
        paint.getTextBounds( "1", 0, 1, bounds1 );
        Rect bounds2 = new Rect( );
        paint.getTextBounds( "10", 0, 2, bounds2 );
        // sp is a quarter of the gap between the measured width of "10" and the widths of "1" and
        // "0" added together. Two-digit hours are drawn as separate digits about one point: the
        // first ends at +sp and the second starts at -sp. This sets their spacing by sp rather
        // than by the font's own advance.
        int sp = ( bounds2.width( ) - ( bounds.width( ) + bounds1.width( ) ) ) / 4;
        Integer hour;
        float xt;
        float yt;
        for( i = 0; i < 60; i++ ) {
            float beta = (float)Math.toRadians( i * 6 );
            if( i % 5 == 0 ) {
                hour = i / 5;
                // Position 0 is labelled 12, so the hours run 12, 1 … 11 clockwise from the top.
                if( hour == 0 )
                    hour = 12;
                xt = RotateX( beta, num_r, xy );
                yt = RotateY( beta, num_r, xy );
                float dx = 0;
                // Small horizontal nudges for 10, 9 and 3, in integer pixels from the digit width.
                // Other hours stay centred on their point.
                switch( hour ) {
                case 10:
                    dx = bounds.width( ) / 8;
                    break;
                case 9:
                    dx = -bounds.width( ) / 4;
                    break;
                case 3:
                    dx = bounds.width( ) / 4;
                    break;
                default:
                    break;
                }
                String s = hour.toString( );
                if( s.length( ) < 2 ) {
                    // Adding half the digit height to yt centres the glyph vertically on the
                    // circle point.
                    DrawText( canvas, s, xt + dx, yt + bounds.height( ) / 2, paint );
                } else {
                    paint.setTextAlign( Paint.Align.RIGHT );
                    DrawText( canvas, s.substring( 0, 1 ), xt + dx + sp, yt + bounds.height( ) / 2, paint );
                    paint.setTextAlign( Paint.Align.LEFT );
                    DrawText( canvas, s.substring( 1, 2 ), xt + dx - sp, yt + bounds.height( ) / 2, paint );
                    paint.setTextAlign( Paint.Align.CENTER );
                }
            }
        }

        Calendar cal = Calendar.getInstance( );

        float y;
        float x;
        float h;

        paint.setTextSize( dt_text_size );
        paint.getTextBounds( "0", 0, 1, bounds );
        // Date cells are placed 0.5 ro from the centre: the day-of-month cell on the right, and
        // the weekday, month and battery cells stacked on the left.
        x = (float)( ro * 0.5 );
        // bounds holds the digit height at full date size (H). Cell sizes below keep using H even
        // after the text size is halved.
        h = bounds.height( ) / 4;
        float d = bounds.height( ) / 8;
        mf = new EmbossMaskFilter( new float[]{ 1, 1, 1 }, 0.9f, 1, size * 0.001f );

        paint.setColor( ini.color_text );
        Path path = new Path( );
        RectF rect = new RectF( );

        // число
        if( ini.show_date ) {
            rect.set( xy + x - bounds.height( ), xy - bounds.height( ), xy + x + bounds.height( ), xy + bounds.height( ) );
            paint.setMaskFilter( mf );
            drawCell( canvas, paint, ini.color_dial, path, rect, h, d );
            paint.setMaskFilter( ini.text_3D ? mf : null );
            String day = String.format( "%02d", cal.get( Calendar.DAY_OF_MONTH ) );
            DrawText( canvas, day, xy + x, bounds.height( ) / 2 + xy, paint );
        }

        // tc counts the stacked left cells, each H tall, and y is chosen so the stack is centred
        // on xy. Example with H = 20: tc = 3 starts at xy-30, giving cells at -30, -10 and +10.
        // The battery counts even when its cell is skipped at level 0, which leaves that slot
        // empty.
        int tc = ini.show_month ? 1 : 0;
        tc += ini.show_day ? 1 : 0;
        tc += ini.show_battery ? 1 : 0;
        y = 0;
        switch( tc ) {
        case 1:
            y = (float)( xy - bounds.height( ) / 2 );
            break;
        case 2:
            y = xy - bounds.height( );
            break;
        case 3:
            y = xy - bounds.height( ) - bounds.height( ) / 2;
            break;
            default: break;
        }
        paint.setTextSize( dt_text_size / 2 );

        if( ini.show_day ) {
            rect.set( xy - x - bounds.height( ), y, xy - x + bounds.height( ), y + bounds.height( ) );
            paint.setMaskFilter( mf );
            drawCell( canvas, paint, ini.color_dial, path, rect, h, d );
            // The weekday uses the default locale, is upper-cased, has dots stripped and is cut to
            // three characters so it fits the cell.
            String s = new SimpleDateFormat( "EEE" ).format( cal.getTime( ) ).toUpperCase( ).replace( ".", "" );
            if( s.length( ) > 3 )
                s = s.substring( 0, 3 );
            paint.setMaskFilter( ini.text_3D ? mf : null );
            DrawText( canvas, s, xy - x, y + bounds.height( ) / 4 + bounds.height( ) / 2, paint );
            y += bounds.height( );
        }

        if( ini.show_month ) {
            rect.set( xy - x - bounds.height( ), y, xy - x + bounds.height( ), y + bounds.height( ) );
            paint.setMaskFilter( mf );
            drawCell( canvas, paint, ini.color_dial, path, rect, h, d );
            String s = new SimpleDateFormat( "MMM" ).format( cal.getTime( ) ).toUpperCase( ).replace( ".", "" );
            if( s.length( ) > 3 )
                s = s.substring( 0, 3 );
            paint.setMaskFilter( ini.text_3D ? mf : null );
            DrawText( canvas, s, xy - x, y + bounds.height( ) / 4 + bounds.height( ) / 2, paint );
            y += bounds.height( );
        }

        if( ini.show_battery ) {
            int batLevel = GetBatteryLevel( context );
            // A level of 0 means unknown or unreadable, so no battery cell is drawn.
            if( batLevel > 0 ) {
                paint.setTextAlign( Paint.Align.CENTER );
                paint.setTextSize( dt_text_size / 2 );
                rect.set( xy - x - bounds.height( ), y, xy - x + bounds.height( ), y + bounds.height( ) );
                paint.setMaskFilter( mf );
                drawCell( canvas, paint, ini.color_dial, path, rect, h, d );
                paint.setMaskFilter( ini.text_3D ? mf : null );
                DrawText( canvas, batLevel + "%", xy - x, y + bounds.height( ) / 4 + bounds.height( ) / 2, paint );
            }
        }

        if( ini.show_digital_clock ) {
            // The digital time sits in a 4H-wide, 2H-tall cell at 0.38 ro below the centre. It
            // uses HH or hh depending on the system 24-hour setting.
            y = xy + 0.38f * ro;
            rect.set( xy - bounds.height( ) * 2, y - bounds.height( ), xy + bounds.height( ) * 2, y + bounds.height( ) );
            paint.setMaskFilter( mf );
            drawCell( canvas, paint, ini.color_dial, path, rect, h, d );
            paint.setTextSize( dt_text_size );
            SimpleDateFormat sdf;
            boolean is_24 = DateFormat.is24HourFormat( context );
            if( is_24 ) {
                sdf = new SimpleDateFormat( "HH:mm" );
            } else {
                sdf = new SimpleDateFormat( "hh:mm" );
            }
            String time = sdf.format( cal.getTime( ) );
            paint.setMaskFilter( ini.text_3D ? mf : null );
            DrawText( canvas, time, xy, y + bounds.height( ) / 2, paint );
            // In 12-hour mode the AM/PM marker goes in a smaller cell at the upper right of the
            // time. It is cut to two characters and centred at xy + 3H.
            if( !is_24 ) {
                rect.set( xy + bounds.height( ) * 2, y - bounds.height( ), xy + bounds.height( ) * 4, y );
                drawCell( canvas, paint, ini.color_dial, path, rect, h, d );
                String s = new SimpleDateFormat( "a" ).format( cal.getTime( ) );
                if( s.length( ) > 2 )
                    s = s.substring( 0, 2 );
                paint.setTextSize( dt_text_size / 2 );
                float xa = xy + bounds.height( ) * 3;
                float ya = y - bounds.height( ) / 4;
                DrawText( canvas, s, xa, ya, paint );
            }
        }

        paint.setTextSize( dt_text_size / 2 );
        paint.setMaskFilter( !ini.text_3D ? null : mf );
        DrawText( canvas, ini.logo, xy, xy - 0.4f * ro, paint );

        // час
        mf = new EmbossMaskFilter( new float[]{ 1, 1, 1 }, 0.9f, 1, size * 0.002f );
        paint.setMaskFilter( mf );
        paint.setColor( ini.color_hands );
        float shadow = size * 0.005f;
        float dx = size * 0.008f;
        float vv = ro * 0.15f;

        // Minute and hour come from the time of this redraw, so the hands move in whole-minute
        // steps. The hour hand advances by the minute fraction: at 3:30, h = 3.5, which rotates
        // 105°.
        float minute = cal.get( Calendar.MINUTE );
        h = cal.get( Calendar.HOUR );
        if( h > 12 )
            h -= 12;
        h += minute / 60;
        dr = size * 0.04f;
        y = ro * 0.65f;
        x = (float)( ro * 0.3 );
        Path h_path = new Path( );
        // The hand is a bar dr wide running from vv behind the centre to a point at y from it,
        // built pointing up and then rotated about the centre.
        h_path.moveTo( xy - dr / 2, xy + vv );
        h_path.lineTo( xy - dr / 2, xy - ( y - dr / 2 ) );
        h_path.lineTo( xy, xy - y );
        h_path.lineTo( xy + dr / 2, xy - ( y - dr / 2 ) );
        h_path.lineTo( xy + dr / 2, xy + vv );
        h_path.close( );
        Matrix matrix = new Matrix( );
        matrix.postRotate( h * 360 / 12, xy, xy );
        h_path.transform( matrix );

        // тень
        paint.setMaskFilter( null );
        paint.setShadowLayer( shadow, dx, dx, Color.argb( 64, 0, 0, 0 ) );
        paint.setAlpha( 0 );
        canvas.drawPath( h_path, paint );
        paint.clearShadowLayer( );
        paint.setAlpha( 255 );
        paint.setMaskFilter( mf );
        canvas.drawPath( h_path, paint );

        // минут
        dr = size * 0.03f;
        x = ro * 0.84f;
        Path m_path = new Path( );
        m_path.moveTo( xy - dr / 2, xy + vv );
        m_path.lineTo( xy - dr / 2, xy - ( x - dr / 2 ) );
        m_path.lineTo( xy, xy - x );
        m_path.lineTo( xy + dr / 2, xy - ( x - dr / 2 ) );
        m_path.lineTo( xy + dr / 2, xy + vv + 0 );
        m_path.close( );
        matrix = new Matrix( );
        // The minute hand turns 6° per minute and ignores seconds.
        matrix.postRotate( minute * 6, xy, xy );
        m_path.transform( matrix );

        // тень
        paint.setMaskFilter( null );
        paint.setShadowLayer( shadow, dx, dx, Color.argb( 64, 0, 0, 0 ) );
        paint.setAlpha( 0 );
        canvas.drawPath( m_path, paint );
        paint.clearShadowLayer( );
        paint.setAlpha( 255 );
        paint.setMaskFilter( mf );
        canvas.drawPath( m_path, paint );

        // Embossed centre cap, with a shadow, covering where the two hands meet.
        float r = 0.07f * ro;
        paint.setMaskFilter( null );
        paint.setShadowLayer( shadow, dx, dx, Color.argb( 64, 0, 0, 0 ) );
        paint.setAlpha( 0 );
        canvas.drawCircle( xy, xy, r, paint );
        paint.clearShadowLayer( );
        paint.setAlpha( 255 );
        paint.setMaskFilter( mf );
        canvas.drawCircle( xy, xy, r, paint );
    }

    /**
     * Drawn straight onto the target canvas each call, not into the cached dial. The hand is
     * centred at the canvas centre plus ini's offsets, matching DrawBack.
     */
    public static void DrawSecondHand( Canvas canvas, Ini ini ) {
        float l;
        float h;
        int size = ini.GetClockSize( );    // размер виджета
        int x = canvas.getWidth( ) / 2 + ini.GetDx( canvas );
        int y = canvas.getHeight( ) / 2 + ini.GetDy( canvas );
        Calendar cal = Calendar.getInstance( );
        float sec = cal.get( Calendar.SECOND );
        float ro = size / 2;
        // секунда
        float dr = size * 0.015f;
        l = ro * 0.84f;
        h = ro * 0.3f;
        // The tail extends h (0.3 ro) behind the centre. Past h1 it widens from dr to 2·dr, with a
        // short bevel between the two widths.
        float h1 = h * 0.2f;

        float shadow = size * 0.005f;
        float dx = size * 0.008f;
        Path s_path = new Path( );
        s_path.moveTo( x - dr, y + h );
        s_path.lineTo( x - dr, y + h1 + dr / 2 );
        s_path.lineTo( x - dr / 2, y + h1 );
        s_path.lineTo( x - dr / 2, y - ( l - dr / 2 ) );
        s_path.lineTo( x, y - l );
        s_path.lineTo( x + dr / 2, y - ( l - dr / 2 ) );
        s_path.lineTo( x + dr / 2, y + h1 );
        s_path.lineTo( x + dr, y + h1 + dr / 2 );
        s_path.lineTo( x + dr, y + h );
        s_path.close( );

        Matrix matrix = new Matrix( );
        // Turns 6° per whole second, so the hand ticks rather than sweeps.
        matrix.postRotate( sec * 6, x, y );
        s_path.transform( matrix );

        Paint paint = new Paint( Paint.ANTI_ALIAS_FLAG );
        paint.setColor( ini.color_second_hand );
        EmbossMaskFilter mf = new EmbossMaskFilter( new float[]{ 1, 1, 1 }, 0.9f, 1, size * 0.003f );

        // тень
        paint.setShadowLayer( shadow, dx, dx, Color.argb( 64, 0, 0, 0 ) );
        paint.setAlpha( 0 );
        canvas.drawPath( s_path, paint );
        paint.clearShadowLayer( );
        paint.setAlpha( 255 );
        paint.setMaskFilter( mf );
        canvas.drawPath( s_path, paint );

        paint.clearShadowLayer( );
        canvas.drawCircle( x, y, 0.045f * ro, paint );
    }

    // Начиная с API 26 текст рисуется как контур
    static void DrawText( Canvas canvas, String text, float x, float y, Paint paint ) {
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {
            paint.getTextPath( text, 0, text.length( ), x, y, p );
            canvas.drawPath( p, paint );
        } else {
            canvas.drawText( text, x, y, paint );
        }
    }

    /**
     * Passing a null receiver only fetches the last sticky ACTION_BATTERY_CHANGED intent and
     * registers nothing. The percentage is level*100/scale in integer maths, e.g. 45 of 50 gives
     * 90. Any exception, including a null intent, or a zero level or scale returns 0, which
     * callers treat as no reading.
     */
    public static int GetBatteryLevel( Context context ) {
        int level = 0;
        int scale = 0;

        try {
            Intent check_intent = context.registerReceiver( null, new IntentFilter( Intent.ACTION_BATTERY_CHANGED ) );
            level = check_intent.getIntExtra( "level", 0 );
            scale = check_intent.getIntExtra( "scale", 0 );
        } catch( Exception ignored ) {
            scale = 0;
        }

        if( ( level == 0 ) || ( scale == 0 ) )
            return 0;
        else
            return level * 100 / scale;
    }

    /**
     * The order matters: the dial is refreshed if the minute changed, then the background is
     * filled, then the dial is copied over it, and finally the second hand is drawn on top.
     */
    public static void OnDraw( Canvas canvas, Ini ini, Context context ) {
        Calendar cal = Calendar.getInstance( );
        if( cal.get( Calendar.MINUTE ) != ini.last_min ) {
            ini.last_min = cal.get( Calendar.MINUTE );
            DrawDial( context, ini );
        }

        canvas.drawColor( ini.color_back );
        DrawBack( canvas, ini );

        if( ini.show_second_hand ) {
            DrawSecondHand( canvas, ini );
        }
    }

    /**
     * Angles are measured clockwise from twelve o'clock, and screen y grows downward, hence the
     * subtracted cosine in RotateY. Example: rad = π/2 gives (x0 + r, y0), the three o'clock
     * point.
     */
    public static float RotateX( float rad, float r, float x0 ) {
        return x0 + (float)Math.sin( rad ) * r;
    }

    public static float RotateY( float rad, float r, float y0 ) {
        return y0 - (float)Math.cos( rad ) * r;
    }
}
