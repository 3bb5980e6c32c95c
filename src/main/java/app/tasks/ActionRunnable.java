/*
 * A Runnable that reposts itself on the activity's handler, aligned to second boundaries. Each run
 * reschedules before it calls activity.clock.tick(), so the loop keeps going until its callbacks
 * are removed from the handler.
 */
package app.tasks;

import java.util.Calendar;

import app.settings.ClockSettingsActivity;

/**
 * The preview's timer (kind 11): posts itself at each whole second and redraws the clock, or only
 * when the minute changes while the second hand is off.
 */
public final class ActionRunnable implements Runnable {
    public final int kind;
    public final ClockSettingsActivity activity;

    public ActionRunnable(int kind, ClockSettingsActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Removing the pending post first keeps at most one tick queued.
        activity.handler.removeCallbacks(this);
        // At 09:15:42.850 the delay is 150 ms, so the next tick falls on 09:15:43.000.
        activity.handler.postDelayed(this, 1000 - Calendar.getInstance().get(Calendar.MILLISECOND));
        activity.clock.tick();
    }
}
