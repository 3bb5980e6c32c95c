/*
 * Refreshes the clock widgets through AppUtils whenever an attached preference changes, and
 * returns true so the preference accepts and saves the new value.
 */
package app.settings;

import android.preference.Preference;

import com.velnelin.analogclocklivewallpaper7pro.PreferenceActivityMy;

/** Updates all clock widgets whenever a preference changes. */
public final class PreferenceChangeListener implements Preference.OnPreferenceChangeListener {

    public final PreferenceActivityMy activity;

    public PreferenceChangeListener(PreferenceActivityMy activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference pref, Object newValue) {
        AppUtils.updateWidgets(activity.getApplicationContext(), 0);
        return true;
    }
}
