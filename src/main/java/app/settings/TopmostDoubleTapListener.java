/*
 * Makes a double tap on the topmost clock call TimeToSpeech.voice with the application context,
 * but only while clockView.settings.ttsDoubleTap is set.
 */
package app.settings;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velnelin.analogclocklivewallpaper7pro.ServiceTopmost;
import com.velnelin.analogclocklivewallpaper7pro.TimeToSpeech;

/** Speaks on double-tap (if TTS double-tap enabled). */
public final class TopmostDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    public final ServiceTopmost service;

    public TopmostDoubleTapListener(ServiceTopmost service) {
        this.service = service;
    }

    @Override public boolean onSingleTapConfirmed(MotionEvent e) { return false; }
    @Override public boolean onDoubleTapEvent(MotionEvent e) { return false; }
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        final Context ctx = service.getApplicationContext();
        if (service.clockView.settings.ttsDoubleTap) {
            TimeToSpeech.voice(ctx, "", false);
        }
        // This result goes back through GestureDetector.onTouchEvent, whose return value
        // TopmostTouchListener ignores.
        return false;
    }
}
