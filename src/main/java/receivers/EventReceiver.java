/*
 * A single BroadcastReceiver class whose behaviour is fixed by the kind given at construction.
 * Each registration pairs a kind with the object it acts on, and onReceive casts owner to that
 * type and calls into it. Kinds outside 3 to 7 fall through the switch and do nothing.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velnelin.analogclocklivewallpaper7pro.ActivityWidgetConfig;
import com.velnelin.analogclocklivewallpaper7pro.Main;
import com.velnelin.analogclocklivewallpaper7pro.ServiceTopmost;
import com.velnelin.analogclocklivewallpaper7pro.SetNightMode;
import com.velnelin.analogclocklivewallpaper7pro.SetTopmost;

import app.settings.AppUtils;
import app.settings.ClockView;

/**
 * One receiver for several owners, chosen by kind: 3 Main, 4 ServiceTopmost, 5 SetNightMode, 6
 * SetTopmost, 7 the wallpaper engine. The owner must match the kind, or the cast fails.
 */
public final class EventReceiver extends BroadcastReceiver {
    public final int kind;
    /**
     * Held strongly for as long as this receiver stays registered.
     */
    public final Object owner;

    public EventReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 3: {
                // The widget-pin callback carries the new widget's id, which the config screen
                // reads from its extras, as BroadcastReceiverPin does.
                Main main = (Main) owner;
                // putExtras copies every extra of the incoming intent, so the config screen sees
                // whatever the pin callback carried.
                main.startActivity(new Intent(main, ActivityWidgetConfig.class).putExtras(intent));
                break;
            }
            case 4: {
                ServiceTopmost service = (ServiceTopmost) owner;
                // Screen off stops the ticks. Screen on starts them again, and it and every other
                // event (time, zone, next alarm, configuration) force a full redraw.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    // Removing the pending tick stops the ServiceRunnable loop, which reschedules
                    // itself only when it runs.
                    service.handler.removeCallbacks(service.updateRunnable);
                } else {
                    // -1 never equals a real minute, so the next onDraw repaints the face.
                    service.clockView.renderer.lastMinute = -1;
                    service.clockView.invalidate();
                    if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                        // Posting while a tick is already queued does no harm, because the
                        // runnable removes its own pending posts before scheduling the next.
                        service.handler.post(service.updateRunnable);
                    }
                }
                break;
            }
            case 5:
                // "ADMIN_UPDATE": device admin was enabled or disabled elsewhere.
                ((SetNightMode) owner).updateAdminState();
                break;
            case 6: {
                // "UPDATE": the floating clock was switched elsewhere, e.g. from the quick tile.
                SetTopmost setTopmost = (SetTopmost) owner;
                // Re-reads the pref, with false when unset, instead of using anything carried by
                // the intent.
                setTopmost.topmostSwitch.setChecked(AppUtils.getPrefs(setTopmost).getBoolean("topmost_on", false));
                break;
            }
            case 7: {
                ClockView clockView = (ClockView) owner;
                // Screen off stops the ticks. Screen on moves the clock when random position is
                // on; time and zone changes redraw the face.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    clockView.stopTicks();
                } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    clockView.onScreenOn();
                } else {
                    clockView.redraw();
                }
                break;
            }
        }
    }
}
