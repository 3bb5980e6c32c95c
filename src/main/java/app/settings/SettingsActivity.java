package app.settings;

/**
 * Marks an activity that hosts the colour dialog (SettingsFragment); DialogActionListener casts
 * the dialog's activity to it.
 */
public interface SettingsActivity {
}
