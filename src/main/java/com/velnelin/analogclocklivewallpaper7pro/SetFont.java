/*
 * Shows today's long-format date once for each typeface in ClockFaceRenderer.typefaces, as radio
 * buttons, so every font previews the same text. The button at clock.settings.fontIndex starts
 * checked and PeriodRadioListener gets later changes. onClick stores fontIndex under font_index,
 * updates widgets, shows an interstitial and closes the screen.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnelin.analogclocklivewallpaper_7.R;

import java.util.Calendar;

import app.settings.ClockFaceRenderer;
import app.settings.ClockSettingsActivity;
import app.settings.PeriodRadioListener;

public class SetFont extends ClockSettingsActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.set_font;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        var s = DateFormat.getLongDateFormat(this).format(Calendar.getInstance().getTime());
        RadioGroup rg = findViewById(R.id.rg);

        // Buttons are added in typeface order, so a child's position equals its typeface index as
        // long as the group holds only these buttons.
        for (int i = 0; i < ClockFaceRenderer.typefaces.length; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setText(s);
            rb.setTypeface(ClockFaceRenderer.typefaces[i]);
            rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
            rb.setMaxLines(1);
            rg.addView(rb);
        }

        ((RadioButton) rg.getChildAt(clock.settings.fontIndex)).setChecked(true);

        // The listener is attached after the initial check, so restoring the saved font does not
        // reach it.
        rg.setOnCheckedChangeListener(new PeriodRadioListener(this, 1));

    }

    public void onClick(View v) {
        SharedPreferences prefs = app.settings.AppUtils.getPrefs(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("font_index", clock.settings.fontIndex);
        editor.apply();
        app.settings.AppUtils.updateWidgets(this, 0);
        app.settings.AdHelper.showInterstitial(this);
        finish();
    }

}
