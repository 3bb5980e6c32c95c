/*
 * Lets the user drag the floating clock window. Each touch goes first to the service's gesture
 * detector, then moves the window by changing its layout position through the window manager.
 */
package app.settings;

import android.view.MotionEvent;
import android.view.View;

import com.velnelin.analogclocklivewallpaper7pro.ServiceTopmost;

/** Forwards touch events to gestureDetector and handles drag-to-move. */
public final class TopmostTouchListener implements View.OnTouchListener {

    public final ServiceTopmost service;

    public TopmostTouchListener(ServiceTopmost service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        service.gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                service.touchStartX = (int) event.getRawX();
                service.touchStartY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas use raw screen coordinates since the last event; for example, x going
                // from 300 to 312 shifts the window 12 px, and the anchor then resets to 312 so
                // the deltas do not add up.
                final int dx = (int) event.getRawX() - service.touchStartX;
                final int dy = (int) event.getRawY() - service.touchStartY;
                service.layoutParams.x += dx;
                service.layoutParams.y += dy;
                service.clampPosition();
                service.windowManager.updateViewLayout(service.frameLayout, service.layoutParams);
                service.touchStartX = (int) event.getRawX();
                service.touchStartY = (int) event.getRawY();
                break;
        }
        // Returning true keeps the later MOVE events coming to this listener.
        return true;
    }
}
