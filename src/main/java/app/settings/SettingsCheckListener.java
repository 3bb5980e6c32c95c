package app.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.velnelin.analogclocklivewallpaper7pro.ServiceTopmost;
import com.velnelin.analogclocklivewallpaper7pro.SetColor;
import com.velnelin.analogclocklivewallpaper7pro.SetShow;
import com.velnelin.analogclocklivewallpaper7pro.SetTimeZone;
import com.velnelin.analogclocklivewallpaper7pro.SetTopmost;
import com.velnelin.analogclocklivewallpaper_7.R;

/**
 * One listener for several screens, chosen by type: 0 SetColor, 1 SetShow, 2 SetTimeZone, any
 * other SetTopmost. The activity must match, or the cast fails.
 */
public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity activity;
    public final int type;

    public SettingsCheckListener(Activity activity, int i) {
        this.type = i;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        int i = this.type;
        Activity activity = this.activity;
        switch (i) {
            case 0:
                SetColor setColor = (SetColor) activity;
                setColor.updateBackground();
                setColor.clock.settings.showGradient = z;
                setColor.fadeOutAnimation();
                // The gradient colour control is enabled only while the gradient is on.
                setColor.findViewById(R.id.color_gradient).setEnabled(setColor.clock.settings.showGradient);
                return;
            case 1:
                SetShow setShow = (SetShow) activity;
                setShow.updateBackground();
                setShow.clock.settings.showSecondHand = z;
                setShow.fadeOutAnimation();
                return;
            case 2:
                SetTimeZone setTimeZone = (SetTimeZone) activity;
                setTimeZone.updateBackground();
                setTimeZone.clock.settings.timeZoneOn = z;
                setTimeZone.fadeOutAnimation();
                setTimeZone.timeZoneSpinner.setEnabled(setTimeZone.clock.settings.timeZoneOn);
                return;
            default:
                // Turning on needs the overlay permission first
                if (z && Build.VERSION.SDK_INT > 22) {
                    // From API 23, enabling requires overlay permission. Without it the box is
                    // unchecked again (CompoundButton does not rerun this listener from inside it,
                    // so nothing is stored). Then the permission screen opens with code 1, or a
                    // toast shows if nothing handles it.
                    SetTopmost setTopmost = (SetTopmost) activity;
                    int i2 = SetTopmost.DEFAULT_VALUE;
                    if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(setTopmost)) {
                        compoundButton.setChecked(false);
                        try {
                            ((SetTopmost) activity).startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + ((SetTopmost) activity).getPackageName())), 1);
                            return;
                        } catch (ActivityNotFoundException unused) {
                            Toast.makeText(setTopmost, R.string.not_supported, 1).show();
                            return;
                        }
                    }
                }
                SetTopmost setTopmost2 = (SetTopmost) activity;
                // apply() updates the in-memory preferences at once, so reads of topmost_on right
                // after this see the new value.
                AppUtils.getPrefs(setTopmost2).edit().putBoolean("topmost_on", z).apply();
                ServiceTopmost.toggleService(setTopmost2);
                setTopmost2.updateControlsEnabled();
                return;
        }
    }
}
