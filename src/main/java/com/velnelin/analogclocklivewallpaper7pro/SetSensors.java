/*
 * Chooses the pressure unit. The spinner lists one name per code from PressureUnit.codes(3) and
 * starts at the position PressureUnit.index gives for clock.settings.pressureUnit. Changes go to
 * SettingsItemSelectedListener. A yes or no icon shows whether the device has a pressure sensor,
 * and onClick stores the unit and closes the screen.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.velnelin.analogclocklivewallpaper_7.R;

import java.util.ArrayList;

import app.settings.ClockSettingsActivity;
import app.settings.PressureSensorListener;
import app.settings.SettingsItemSelectedListener;

import units.PressureUnit;

public class SetSensors extends ClockSettingsActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.set_sensors;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Spinner spinner = findViewById(R.id.spinner_pressure);
        String description = getString(R.string.units) + ": " + getString(R.string.pressure);

        // Tooltips exist only from API 26; the content description is set on every version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            spinner.setTooltipText(description);
        }
        spinner.setContentDescription(description);

        ArrayList<String> units = new ArrayList<>();
        // Each name follows PressureUnit.index of its code: 1 gives mm Hg, 2 gives in Hg, and any
        // other index gives hPa. List order follows codes(3), so spinner positions line up with
        // index only if codes returns the units in index order.
        for (int code : PressureUnit.codes(3)) {
            int idx = PressureUnit.index(code);
            String unitName;
            if (idx == 1) {
                unitName = getString(R.string.unit_mm_hg);
            } else if (idx == 2) {
                unitName = getString(R.string.unit_in_hg);
            } else {
                unitName = getString(R.string.unit_hpa);
            }
            units.add(unitName);
        }

        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, units);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setSelection(PressureUnit.index(clock.settings.pressureUnit));
        spinner.setOnItemSelectedListener(
                new SettingsItemSelectedListener(this, 0)
        );

        PressureSensorListener sensorListener = PressureSensorListener.getInstance(this);
        ImageView iv_pressure = findViewById(R.id.iv_pressure);
        // Without a sensor, the spinner and its label stay visible but are disabled, so the unit
        // can't be changed.
        if (sensorListener.sensor != null) {
            iv_pressure.setImageResource(R.drawable.ic_yes);
        } else {
            iv_pressure.setImageResource(R.drawable.ic_no);
            findViewById(R.id.unit_pressure).setEnabled(false);
            findViewById(R.id.spinner_pressure).setEnabled(false);
        }

    }

    public void onClick(View v) {

        SharedPreferences prefs = app.settings.AppUtils.getPrefs(this);
        SharedPreferences.Editor editor = prefs.edit();

        // The saved value is the unit's index, the same number used for the spinner position, not
        // the code itself.
        editor.putInt("pressure_unit", PressureUnit.index(clock.settings.pressureUnit));
        editor.apply();

        // Unlike the cells, color, font and show screens, no widget update is sent here.
        app.settings.AdHelper.showInterstitial(this);
        finish();

    }

}
