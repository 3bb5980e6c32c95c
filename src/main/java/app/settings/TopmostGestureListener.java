/*
 * Gives the floating clock a single gesture: a long press starts SetTopmost from the service, and
 * every other callback does nothing and returns false.
 */
package app.settings;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velnelin.analogclocklivewallpaper7pro.ServiceTopmost;
import com.velnelin.analogclocklivewallpaper7pro.SetTopmost;

/** Handles long-press to open SetTopmost settings; all other gestures are no-ops. */
public final class TopmostGestureListener implements GestureDetector.OnGestureListener {

    public final ServiceTopmost service;

    public TopmostGestureListener(ServiceTopmost service) {
        this.service = service;
    }

    @Override public boolean onDown(MotionEvent e) { return false; }
    @Override public void onShowPress(MotionEvent e) {}
    @Override public boolean onSingleTapUp(MotionEvent e) { return false; }
    @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dX, float dY) { return false; }
    @Override public void onLongPress(MotionEvent e) {
        // A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity from it; CLEAR_TOP clears anything above an existing SetTopmost instead of
        // stacking another copy.
        service.startActivity(new Intent(service, SetTopmost.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }
    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) { return false; }
}
