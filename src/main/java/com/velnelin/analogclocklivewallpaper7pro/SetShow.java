/*
 * Edits whether the second hand shows, the logo text and the back circle's alpha, wiring each
 * control to a listener. onClick writes the three values, updates widgets, calls
 * BroadcastReceiverCalendar.refresh, shows an interstitial and closes the screen.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.ClockSettingsActivity;
import app.settings.SettingsCheckListener;
import app.settings.SettingsSeekListener;
import app.settings.ShowTextWatcher;

public class SetShow extends ClockSettingsActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.set_show;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        CheckBox showSecHand = findViewById(R.id.show_second_hand);
        showSecHand.setChecked(clock.settings.showSecondHand);
        showSecHand.setOnCheckedChangeListener(new SettingsCheckListener(this, 1));

        // The text is set before the watcher is attached, so filling in the saved logo does not
        // reach ShowTextWatcher.
        EditText et = findViewById(R.id.logo);
        et.setText(clock.settings.logoText);
        et.addTextChangedListener(new ShowTextWatcher(this));

        // Progress holds backCircleAlpha directly, with no offset.
        SeekBar back_alpha = findViewById(R.id.back_alpha);
        back_alpha.setProgress(clock.settings.backCircleAlpha);
        back_alpha.setOnSeekBarChangeListener(new SettingsSeekListener(this, 2));

    }

    public void onClick(View v) {

        SharedPreferences prefs = app.settings.AppUtils.getPrefs(this);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putBoolean("show_second_hand", clock.settings.showSecondHand);
        editor.putString("logo_text", clock.settings.logoText);
        editor.putInt("back_circle_alpha", clock.settings.backCircleAlpha);
        editor.apply();

        app.settings.AppUtils.updateWidgets(this, 0);
        // Besides the widget update, this screen also calls BroadcastReceiverCalendar.refresh,
        // which the other screens here don't.
        BroadcastReceiverCalendar.refresh(this);
        app.settings.AdHelper.showInterstitial(this);
        finish();

    }

}
