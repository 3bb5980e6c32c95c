/*
 * Binds two checkboxes to the in-memory clock.settings flags and, on OK, copies those flags into
 * prefs before closing.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.ClockSettingsActivity;
import app.settings.ToggleListener;

/**
 * Screen for the spoken time: speak on a double tap, and speak at alarm volume.
 */
public class SetTimeToSpeech extends ClockSettingsActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.set_time_to_speech;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        CheckBox doubleTap = findViewById(R.id.tts_double_tap);
        // The box is checked before its listener is attached, so restoring the saved state does
        // not fire the listener.
        doubleTap.setChecked(clock.settings.ttsDoubleTap);
        doubleTap.setOnCheckedChangeListener(new ToggleListener(this, 0));

        CheckBox highVolume = findViewById(R.id.tts_high_sound_volume);
        highVolume.setChecked(clock.settings.ttsHighSoundVolume);
        highVolume.setOnCheckedChangeListener(new ToggleListener(this, 1));

    }

    /**
     * OK: saves both flags and closes.
     */
    public void onClick(View v) {
        SharedPreferences prefs = app.settings.AppUtils.getPrefs(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("tts_double_tap", clock.settings.ttsDoubleTap);
        editor.putBoolean("tts_high_sound_volume", clock.settings.ttsHighSoundVolume);
        // apply updates the in-memory prefs at once and writes to disk in the background, so
        // finishing right after does not lose the values.
        editor.apply();
        // The interstitial is requested before finish closes the screen.
        app.settings.AdHelper.showInterstitial(this);
        finish();
    }

}
