package tasks;

import com.velnelin.analogclocklivewallpaper7pro.ServiceTopmost;
import com.velnelin.analogclocklivewallpaper7pro.ViewClock;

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
                ViewClock clock = this.service.clockView;
                // Without a second hand the clock is redrawn only when the minute changes.
                // lastSize holds the last minute drawn; -1 forces a redraw.
                if (!clock.settings.showSecondHand && clock.renderer.lastSize != -1
                        && Calendar.getInstance().get(Calendar.MINUTE) == clock.renderer.lastSize) {
                    return;
                }
                clock.invalidate();
                return;
        }
    }
}
