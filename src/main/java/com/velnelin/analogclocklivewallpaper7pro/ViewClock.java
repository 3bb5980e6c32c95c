/*
 * A View that draws the clock through its own ClockFaceRenderer and WidgetSettings, loaded from
 * prefs once when the view is built from XML. ServiceRunnable calls tick each second, and tick
 * invalidates only when something visible changed. onDraw repaints the face bitmap only when the
 * minute differs from lastMinute. It then composes the result into a view-sized frame bitmap
 * before copying that to the screen canvas.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.velnelin.analogclocklivewallpaper_7.R;

import java.util.Calendar;

import app.settings.ClockFaceRenderer;
import app.settings.WidgetSettings;

/**
 * The clock of the screens and of the floating clock. The face is redrawn when the minute changes
 * and the second hand on every draw, as ClockRenderer does for the wallpaper.
 */
public class ViewClock extends View {
    public final WidgetSettings settings = new WidgetSettings();
    public final ClockFaceRenderer renderer = new ClockFaceRenderer();
    /**
     * Passed to loadPrefs as pos: true applies the saved size and offsets. The floating clock
     * turns it off in its layout.
     */
    public boolean showSeconds;
    public boolean finishOnSwipe;
    /**
     * Reused across draws and replaced only when the view's size changes.
     */
    public Bitmap frameBitmap;
    public final Canvas frameCanvas = new Canvas();

    public ViewClock(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewClock);
        showSeconds = a.getBoolean(R.styleable.ViewClock_showSeconds, true);
        finishOnSwipe = a.getBoolean(R.styleable.ViewClock_finishOnSwipe, false);
        // A TypedArray must be recycled after reading. showSeconds defaults to true and
        // finishOnSwipe to false.
        a.recycle();
        settings.loadPrefs(context, showSeconds);
    }

    /**
     * One tick of a timer: redraws, or with the second hand off only when the minute changed.
     * lastMinute holds the last minute drawn; -1 forces a redraw.
     */
    public final void tick() {
        // With the second hand on, every tick redraws. Otherwise a redraw happens only on a minute
        // change, for example lastMinute 14 and now 15. The Calendar is read only when the first
        // two tests fail.
        if (settings.showSecondHand || renderer.lastMinute == -1
                || Calendar.getInstance().get(Calendar.MINUTE) != renderer.lastMinute) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        renderer.allocateBitmaps(getWidth(), getHeight());
        // drawOffsetBitmap centres in its canvas, and a software-drawn window hands every view the
        // window's canvas, so the clock is composed in a frame of the view's own size first.
        if (frameBitmap == null || frameBitmap.getWidth() != getWidth() || frameBitmap.getHeight() != getHeight()) {
            if (frameBitmap != null) {
                // The old bitmap is recycled before the new one replaces it, releasing its pixel
                // memory at once.
                frameBitmap.recycle();
            }
            frameBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            frameCanvas.setBitmap(frameBitmap);
        }
        // lastMinute holds the last minute drawn; -1 forces the face to be drawn again.
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        if (minute != renderer.lastMinute) {
            renderer.drawFace(getContext(), renderer.faceBitmap, settings, false);
        }
        renderer.lastMinute = minute;
        // Cleared on every frame because the offset face need not cover the whole frame; pixels
        // from the previous frame would otherwise remain.
        frameBitmap.eraseColor(Color.TRANSPARENT);
        ClockFaceRenderer.drawOffsetBitmap(frameCanvas, settings, renderer.getRenderedBitmap(settings));
        canvas.drawBitmap(frameBitmap, 0, 0, null);
    }
}
