/*
 * Builds, once per class load, two parallel arrays of region/city zone ids and their display
 * names, and offers the names in a spinner. The saved setting is a position in these filtered
 * arrays, not an id. It therefore stays valid only while the system's zone list keeps its order.
 * onClick persists the on flag and the position, then refreshes widgets.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.velnelin.analogclocklivewallpaper_7.R;

import java.util.ArrayList;
import java.util.TimeZone;

import app.settings.ClockSettingsActivity;
import app.settings.SettingsCheckListener;
import app.settings.SettingsItemSelectedListener;

/**
 * Screen for showing the time of another zone. The saved index points into timeZoneIds and
 * timeZoneNames, which are parallel.
 */
public class SetTimeZone extends ClockSettingsActivity {

    /** Region/city zone ids, e.g. "America/New_York", in the order the system lists them. */
    public static String[] timeZoneIds;
    /** The city of each id, e.g. "New York". */
    public static String[] timeZoneNames;

    public Spinner timeZoneSpinner;

    static {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (String id : TimeZone.getAvailableIDs()) {
            // Only ids under a world region name a city; GMT offsets and old aliases are skipped.
            if (id.matches("(Africa|America|Antarctica|Arctic|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.+")) {
                // The ".+" also accepts deeper paths such as "America/Argentina/Buenos_Aires". Ids
                // such as "Etc/GMT+5" or "US/Eastern" fail the match.
                ids.add(id);
                // Takes the last segment with underscores turned into spaces.
                // "America/Indiana/Indianapolis" gives "Indianapolis", the same as
                // "America/Indianapolis", so names can repeat and only the index tells zones
                // apart.
                names.add(id.substring(id.lastIndexOf('/') + 1).replace('_', ' '));
            }
        }
        timeZoneIds = ids.toArray(new String[0]);
        timeZoneNames = names.toArray(new String[0]);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.set_time_zone;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        timeZoneSpinner = findViewById(R.id.spinner_time_zone);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, timeZoneNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeZoneSpinner.setAdapter(adapter);
        timeZoneSpinner.setSelection(clock.settings.timeZoneIndex);
        // The zone can be chosen only while the box is on.
        timeZoneSpinner.setEnabled(clock.settings.timeZoneOn);
        timeZoneSpinner.setContentDescription(getString(R.string.time_zone));
        timeZoneSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this, 1));

        CheckBox timeZoneOn = findViewById(R.id.time_zone_on);
        timeZoneOn.setChecked(clock.settings.timeZoneOn);
        // The box is set before its listener is attached, so restoring the saved state does not
        // fire it.
        timeZoneOn.setOnCheckedChangeListener(new SettingsCheckListener(this, 2));

    }

    /**
     * OK: saves the flag and the zone index, refreshes the widgets and closes.
     */
    public void onClick(View v) {
        SharedPreferences prefs = app.settings.AppUtils.getPrefs(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("time_zone_on", clock.settings.timeZoneOn);
        editor.putInt("time_zone_index", clock.settings.timeZoneIndex);
        editor.apply();
        // Runs after apply, whose in-memory update is already visible to any prefs read during the
        // refresh.
        app.settings.AppUtils.updateWidgets(this, 0);
        app.settings.AdHelper.showInterstitial(this);
        finish();
    }

}
