/*
 * Lets the user pick what each clock cell shows, and whether a bottom line is shown, through one
 * spinner per entry of clock.settings.slots plus a show_bottom spinner. onCreate fills one shared
 * choice list and binds every slot spinner to it at the slot's stored position. Changes go to
 * CellSpinnerListener and CalendarSpinnerListener. onClick writes the slot values and showBottom
 * to preferences, updates widgets, shows an interstitial and closes the screen, so nothing is
 * saved unless it runs.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.text.LabelFormatter;

import java.util.ArrayList;

import app.settings.CalendarSpinnerListener;
import app.settings.CellSpinnerListener;
import app.settings.ClockSettingsActivity;
import app.settings.PressureSensorListener;

public class SetCells extends ClockSettingsActivity {

    /**
     * Choice list shared by every slot spinner. A slot's stored value is a position in this list,
     * so the order of the add calls fixes what each saved number means.
     */
    public final ArrayList items = new ArrayList<>();
    public PressureSensorListener pressureSensor;
    public Spinner[] spinners;

    @Override
    public final int getLayoutId() {
        return R.layout.set_cells;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        items.add("\u2500");
        items.add(getString(R.string.pref_date));
        items.add(getString(R.string.pref_day));
        items.add(getString(R.string.pref_month));
        items.add(getString(R.string.pref_battery));

        // The pressure choice is added, and getPressure called, only when the device has a
        // pressure sensor, so position 5 exists only on such devices.
        pressureSensor = PressureSensorListener.getInstance(this);
        if (pressureSensor.sensor != null) {
            items.add(getString(R.string.pressure));
            pressureSensor.getPressure();
        }

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinners = new Spinner[clock.settings.slots.length];
        for (int i = 0; i < clock.settings.slots.length; i++) {
            // The view id name is built from "spinner_" and the index, then resolved at run time,
            // so the layout needs a matching spinner for every slot.
            int spId = getResources().getIdentifier(LabelFormatter.concat("spinner_", i), "id", getPackageName());
            spinners[i] = findViewById(spId);
            spinners[i].setAdapter(adapter);
            spinners[i].setSelection(clock.settings.slots[i]);
            // Cells are numbered from one for the user, e.g. slot 0 is described as cell 1.
            var cd = getString(R.string.cell) + " " + (i + 1);
            spinners[i].setContentDescription(cd);
            // setTooltipText exists only from API 26; the content description is set on every
            // version.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                spinners[i].setTooltipText(cd);
            }
            spinners[i].setOnItemSelectedListener(new CellSpinnerListener(this, i));
        }

        Spinner showBottomSpinner = findViewById(R.id.show_bottom);
        showBottomSpinner.setSelection(clock.settings.showBottom);
        showBottomSpinner.setOnItemSelectedListener(new CalendarSpinnerListener(this, showBottomSpinner));

    }

    public void onClick(View v) {
        SharedPreferences prefs = app.settings.AppUtils.getPrefs(this);
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < clock.settings.slots.length; i++) {
            editor.putInt(LabelFormatter.concat("slot_", i), clock.settings.slots[i]);
        }
        editor.putInt("show_bottom", clock.settings.showBottom);
        // apply commits in the background, so it returns before the write reaches storage.
        editor.apply();
        app.settings.AppUtils.updateWidgets(this, 0);
        app.settings.AdHelper.showInterstitial(this);
        finish();
    }

}
