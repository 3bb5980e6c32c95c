/*
 * One dialog button handler shared by several screens, where action picks the behaviour and target
 * supplies the object it works on. Action 0 stores the colour chosen in a SettingsFragment into
 * the clock settings and refreshes the SetColor preview. Action 1 requests calendar permission, 2
 * asks for device-admin rights, and any other value opens security settings. The which argument is
 * ignored, so every button the listener is attached to behaves the same.
 */
package app.settings;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;

import com.velnelin.analogclocklivewallpaper7pro.BroadcastReceiverDeviceAdmin;
import com.velnelin.analogclocklivewallpaper7pro.SetColor;
import com.velnelin.analogclocklivewallpaper7pro.SetNightMode;
import com.velnelin.analogclocklivewallpaper7pro.ViewClock;
import com.velnelin.analogclocklivewallpaper_7.R;

import app.permission.PermissionHelper;

//Действие(кнопка в диалоге)
public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; 0, 1 and 2 have their own cases, and any other value opens
     * security settings.
     */
    public final int action;
    /**
     * Its type must match the action: SettingsFragment, CalendarSpinnerListener,
     * NightModeCheckListener or SetNightMode. A mismatch fails with ClassCastException on click.
     */
    public final Object target;

    public DialogActionListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(final DialogInterface d, final int which) {
        switch (action) {
            case 0: {
                final SettingsFragment f = (SettingsFragment) target;
                final SettingsActivity s = (SettingsActivity) f.getActivity();
                // The fragment may be detached from its activity, in which case the click does
                // nothing.
                if (s != null) {
                    // нажатая кнопка цвета
                    final int btn_id_color = f.colorButtonId;
                    // выбор пользователя
                    final int color = f.getSelectedColor();
                    // The hosting activity must be a SetColor as well as a SettingsActivity.
                    final SetColor setColor = ((SetColor) s);
                    // Picking any color snapshots the preview and drops the cached gradients
                    // before the new value is stored.
                    setColor.updateBackground();
                    final ViewClock clock = setColor.clock;
                    clock.renderer.cachedSize = 0;
                    final WidgetSettings widgetSettings = clock.settings;
                    // установка выбранного цвета
                    switch (btn_id_color) {
                        // Each case writes the choice to the field behind the pressed colour
                        // button. An ID that matches no case stores nothing, but colours are still
                        // reapplied below.
                        case R.id.color_back: {
                            //цвет фона
                            final int oldColor = widgetSettings.backColor;
                            widgetSettings.backColor = color;
                            final ImageView backView = setColor.findViewById(R.id.iv_back);
                            // Animates the preview from the old to the new background colour over
                            // 750 ms, interpolating in ARGB space.
                            final Animator anim = ObjectAnimator.ofArgb(backView,
                                    "backgroundColor", oldColor, setColor.clock.settings.backColor);
                            anim.setDuration(750);
                            anim.start();
                            break;
                        }
                        case R.id.color_primary: {
                            //основной
                            widgetSettings.color1 = color;
                        }
                        case R.id.color_hands: {
                            //цвет стрелок
                            widgetSettings.handColor = color;
                            break;
                        }
                        case R.id.color_secondary: {
                            //дополнительный цвет
                            widgetSettings.color2 = color;
                            break;
                        }
                        case R.id.color_gradient: {
                            //базовый цвет
                            widgetSettings.color3 = color;
                            break;
                        }
                        case R.id.color_text: {
                            //цвет текста
                            widgetSettings.colorText = color;
                            break;
                        }
                    }
                    // Colours are reapplied and the fade-out is started after the field update, so
                    // both see the new value.
                    setColor.applyColors();
                    setColor.fadeOutAnimation();
                }
                break;
            }
            case 1: {
                // Дать разрешение на календарь
                final CalendarSpinnerListener l = (CalendarSpinnerListener) target;
                // Requests calendar read permission through PermissionHelper, using the listener's
                // cells object.
                PermissionHelper.requestPermissions(l.cells, new String[]{Manifest.permission.READ_CALENDAR});
                break;
            }
            case 2: {
                // Дать права администратора
                final ComponentActivity activity = ((NightModeCheckListener) target).activity;
                // Asks the user to activate BroadcastReceiverDeviceAdmin as a device admin; the
                // result returns to the activity with request code 1.
                final Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                        new ComponentName(activity, BroadcastReceiverDeviceAdmin.class));
                activity.startActivityForResult(intent, 1);
                break;
            }
            default: {
                // Открыть настройки безопасности
                final SetNightMode n = (SetNightMode) target;
                // Opens the system security settings from the SetNightMode activity.
                n.startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                break;
            }
        }
    }
}
