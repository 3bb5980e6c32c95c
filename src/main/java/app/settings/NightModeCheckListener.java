/*
 * Handles the night-mode screen's check boxes, with type choosing the box. Type 0 switches night
 * mode on the preview and cross-fades the background image. Types 1 and 2 store a flag, and type 2
 * also updates the brightness controls. Any other type runs the device-admin flow: an active admin
 * is removed; a device without a secure lock screen gets a dialog; otherwise the user sees a
 * one-time warning before the system admin screen opens.
 */
package app.settings;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.velnelin.analogclocklivewallpaper7pro.BroadcastReceiverDeviceAdmin;
import com.velnelin.analogclocklivewallpaper7pro.SetNightMode;
import com.velnelin.analogclocklivewallpaper_7.R;

public final class NightModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final SetNightMode activity;
    public final int type;

    public NightModeCheckListener(SetNightMode activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SetNightMode setNightMode = this.activity;
        switch (type) {
            case 0:
                setNightMode.updateBackground();
                setNightMode.clock.settings.nightMode = isChecked;
                // refreshViewClock runs after the flag is set and before the fade, so the redraw
                // uses the new mode.
                setNightMode.refreshViewClock();
                setNightMode.fadeOutAnimation();
                ImageView imageView = setNightMode.findViewById(R.id.iv_back);
                // Fades iv_back out when night mode turns on and back in when it turns off. The
                // 750 ms matches the length of the preview fade.
                ObjectAnimator animator = setNightMode.clock.settings.nightMode ? ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f) : ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);
                animator.setDuration(750L);
                animator.start();
                return;
            case 1:
                setNightMode.clock.settings.randomPosition = isChecked;
                return;
            case 2:
                setNightMode.clock.settings.brightnessAodOn = isChecked;
                // The brightness control is enabled only while the setting is on, and the new
                // brightness is applied at once.
                setNightMode.findViewById(R.id.brightness_aod).setEnabled(setNightMode.clock.settings.brightnessAodOn);
                setNightMode.applyScreenBrightness();
                return;
            default:
                // The default branch ignores isChecked, so checking and unchecking go through the
                // same chain.
                if (SetNightMode.isAdminActive(setNightMode)) {
                    // Disables the box while the admin is being removed.
                    compoundButton.setEnabled(false);
                    ((DevicePolicyManager) setNightMode.getSystemService(Context.DEVICE_POLICY_SERVICE)).removeActiveAdmin(new ComponentName(setNightMode, BroadcastReceiverDeviceAdmin.class));
                    return;
                } else if (!((KeyguardManager) setNightMode.getSystemService(Context.KEYGUARD_SERVICE)).isKeyguardSecure()) {
                    new AlertDialog.Builder(setNightMode).setPositiveButton(android.R.string.yes, new DialogActionListener(3, setNightMode)).setNegativeButton(android.R.string.no, null).setMessage(setNightMode.getString(R.string.key_guard_not_enabled) + "\n" + setNightMode.getString(R.string.open_system_settings)).setTitle(android.R.string.dialog_alert_title).setCancelable(false).show();
                    return;
                } else if (AppUtils.getPrefs(setNightMode).getBoolean("admin_warning", false)) {
                    Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, new ComponentName(setNightMode, BroadcastReceiverDeviceAdmin.class));
                    setNightMode.startActivityForResult(intent, 1);
                    return;
                } else {
                    // The warning is shown once before asking for device admin rights
                    AppUtils.getPrefs(setNightMode).edit().putBoolean("admin_warning", true).apply();
                    new AlertDialog.Builder(setNightMode).setPositiveButton(android.R.string.yes, new DialogActionListener(2, this)).setNegativeButton(android.R.string.no, null).setMessage(setNightMode.getString(R.string.auto_block_permission_needed) + "\n" + setNightMode.getString(R.string.open_system_settings)).setTitle(android.R.string.dialog_alert_title).setCancelable(false).show();
                    return;
                }
        }
    }
}
