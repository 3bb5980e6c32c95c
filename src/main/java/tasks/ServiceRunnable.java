/*
 * A self-rescheduling tick for ServiceTopmost. Each run of kind 15 queues the next run on the
 * service's handler and then ticks the clock view; removing the callbacks stops the loop.
 */
package tasks;

import com.velnelin.analogclocklivewallpaper7pro.ServiceTopmost;

import java.util.Calendar;

/**
 * Repeating tasks of a service, chosen by kind: 15 redraws the floating clock of ServiceTopmost
 * and posts itself again at the next whole second.
 */
public final class ServiceRunnable implements Runnable {
    public final int kind;
    public final ServiceTopmost service;

    public ServiceRunnable(int kind, ServiceTopmost service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 15:
                // Removing pending posts first keeps at most one tick queued.
                this.service.handler.removeCallbacks(this);
                // The next tick lands on the next whole second, e.g. at 12:00:05.300 the delay is
                // 700 ms.
                this.service.handler.postDelayed(this, 1000 - Calendar.getInstance().get(Calendar.MILLISECOND));
                // The next run is scheduled before the tick, so a slow draw does not push the next
                // slot back. The delay is 1 to 1000 ms, and exactly 1000 when the read lands on a
                // whole second.
                this.service.clockView.tick();
                return;
        }
    }
}
