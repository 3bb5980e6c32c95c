/*
 * Reacts to the choice of what the clock preview shows at the bottom. Entry 4 reads the calendar,
 * so on API 23 and later it first checks READ_CALENDAR. Without that permission it shows a
 * rationale dialog or asks directly, resets the spinner to entry 0 and leaves the setting
 * unchanged. Any other path takes a preview snapshot, stores the position and starts the fade.
 */
package app.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.velnelin.analogclocklivewallpaper7pro.BroadcastReceiverCalendar;
import com.velnelin.analogclocklivewallpaper7pro.SetCells;
import com.velnelin.analogclocklivewallpaper_7.R;

import app.permission.PermissionHelper;

public final class CalendarSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final SetCells cells;
    public final Spinner spinner;

    public CalendarSpinnerListener(SetCells cells, Spinner spinner) {
        this.cells = cells;
        this.spinner = spinner;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        SetCells setCells = this.cells;
        if (position == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionState = PermissionHelper.checkCalendarPermission(setCells);
                // When the permission is missing, the method returns before touching showBottom,
                // so the stored value stays as it was.
                if (permissionState != PackageManager.PERMISSION_GRANTED) {
                    if (PermissionHelper.shouldShowCalendarRationale(setCells)) {
                        new AlertDialog.Builder(setCells).setTitle(R.string.app_name).setMessage(R.string.rationale_read_calendar).setPositiveButton(R.string.open_system_dialog, new DialogActionListener(1, this)).setNegativeButton(android.R.string.cancel, null).show();
                    } else {
                        PermissionHelper.requestPermissions(setCells, new String[]{Manifest.permission.READ_CALENDAR});
                    }
                    // Resetting the spinner to entry 0 changes its selection, so this listener is
                    // then called again for that entry.
                    this.spinner.setSelection(0);
                    return;
                }
            }
            // Runs only once the permission is held, or below API 23.
            BroadcastReceiverCalendar.refresh(setCells);
        }
        // The snapshot has to be taken before the setting changes so that the old image can fade
        // out over the new one.
        setCells.updateBackground();
        setCells.clock.settings.showBottom = position;
        setCells.fadeOutAnimation();
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
