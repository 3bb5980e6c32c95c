/*
 * Handles spinner choices on two settings screens. Type 0 casts to SetSensors and maps the
 * position to a pressure unit code; any other type casts to SetTimeZone and stores the position
 * itself as the time-zone index. Each choice is wrapped in the snapshot-then-fade sequence of
 * ClockSettingsActivity. A spinner also reports its first selection after layout, so the setting
 * is rewritten then too.
 */
package app.settings;

import android.view.View;
import android.widget.AdapterView;

import com.velnelin.analogclocklivewallpaper7pro.SetSensors;
import com.velnelin.analogclocklivewallpaper7pro.SetTimeZone;

import units.PressureUnit;

public final class SettingsItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final ClockSettingsActivity activity;
    public final int type;

    public SettingsItemSelectedListener(ClockSettingsActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {
        switch (type) {
            case 0:
                SetSensors setSensors = (SetSensors) activity;
                setSensors.updateBackground();
                // The spinner entries must list units in the same order as PressureUnit.codes(3),
                // or a wrong unit is stored.
                setSensors.clock.settings.pressureUnit = PressureUnit.codes(3)[position];
                setSensors.fadeOutAnimation();
                return;
            default:
                SetTimeZone setTimeZone = (SetTimeZone) activity;
                setTimeZone.updateBackground();
                // Stores the raw position, so the time-zone list must keep the order the clock
                // uses to read timeZoneIndex.
                setTimeZone.clock.settings.timeZoneIndex = position;
                setTimeZone.fadeOutAnimation();
                return;
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
