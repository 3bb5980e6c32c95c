/*
 * Handles the check boxes of several settings screens, with type choosing both the setting and the
 * activity class it casts to. Type 0 is SetColor, 1 SetShow, 2 SetTimeZone and any other
 * SetTopmost. Pairing a type with a different activity throws ClassCastException. The first three
 * take a preview snapshot, change the setting and fade; type 2 also enables or disables a related
 * control. The topmost type stores a preference and toggles the overlay service.
 */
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

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity activity;
    public final int type;

    public SettingsCheckListener(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (type) {
            case 0:
                SetColor setColor = (SetColor) activity;
                setColor.updateBackground();
                setColor.clock.settings.showGradient = isChecked;
                setColor.fadeOutAnimation();
                // The gradient control is enabled only while gradients are shown.
                setColor.findViewById(R.id.color_gradient).setEnabled(setColor.clock.settings.showGradient);
                return;
            case 1:
                SetShow setShow = (SetShow) activity;
                setShow.updateBackground();
                setShow.clock.settings.showSecondHand = isChecked;
                setShow.fadeOutAnimation();
                return;
            case 2:
                SetTimeZone setTimeZone = (SetTimeZone) activity;
                setTimeZone.updateBackground();
                setTimeZone.clock.settings.timeZoneOn = isChecked;
                setTimeZone.fadeOutAnimation();
                // The time-zone spinner is usable only while the time zone is on.
                setTimeZone.timeZoneSpinner.setEnabled(setTimeZone.clock.settings.timeZoneOn);
                return;
            default:
                SetTopmost setTopmost = (SetTopmost) activity;
                // Turning on needs the overlay permission first
                if (isChecked && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 23, enabling requires overlay permission. Without it the box is
                    // unchecked again (CompoundButton does not rerun this listener from inside it,
                    // so nothing is stored). Then the permission screen opens with code 1, or a
                    // toast shows if nothing handles it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(setTopmost)) {
                        compoundButton.setChecked(false);
                        try {
                            setTopmost.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + setTopmost.getPackageName())), 1);
                            return;
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(setTopmost, R.string.not_supported, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }
                // apply updates the in-memory preferences at once, so
                // ServiceTopmost.toggleService, called right after, runs with the new value
                // stored. Turning the box off reaches here without a permission check.
                AppUtils.getPrefs(setTopmost).edit().putBoolean("topmost_on", isChecked).apply();
                ServiceTopmost.toggleService(setTopmost);
                // Refreshes the screen's controls after the service toggle.
                setTopmost.updateControlsEnabled();
                return;
        }
    }
}
