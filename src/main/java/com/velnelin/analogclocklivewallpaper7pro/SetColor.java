/*
 * Edits the clock's colors and its gradient option. Each color button carries a drawable tinted
 * with its current value. A click opens a SettingsFragment dialog whose arguments hold a title,
 * the current color and the button's id as request code. The gradient checkbox goes to
 * SettingsCheckListener, and the gradient color button is enabled at creation only when the
 * gradient is on. The ok button writes all six colors and the gradient flag to preferences,
 * updates widgets, shows an interstitial and closes the screen; until then, edits live only in
 * clock.settings.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.ClockSettingsActivity;
import app.settings.SettingsActivity;
import app.settings.SettingsCheckListener;
import app.settings.SettingsFragment;

public class SetColor extends ClockSettingsActivity implements SettingsActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.set_color;
    }

    /**
     * Reads the current values on every call, so calling it again after a color changes brings all
     * six swatches up to date, including the two that onCreate hides.
     */
    public final void applyColors() {
        tintButton(R.id.color_primary, clock.settings.color1);
        tintButton(R.id.color_secondary, clock.settings.color2);
        tintButton(R.id.color_gradient, clock.settings.color3);
        tintButton(R.id.color_back, clock.settings.backColor);
        tintButton(R.id.color_hands, clock.settings.handColor);
        tintButton(R.id.color_text, clock.settings.colorText);
    }

    public final void tintButton(int id, int color) {
        Button button = findViewById(id);
        // The relative array has four entries (start, top, end and bottom), with null where the
        // button has no drawable, and every present entry is tinted.
        var drawables = button.getCompoundDrawablesRelative();
        for (var d : drawables) {
            if (d != null) {
                // The alpha is forced to opaque so even a transparent stored color shows as a
                // swatch, e.g. 0x40FF0000 tints as 0xFFFF0000. SRC_IN keeps the icon's shape and
                // replaces its pixels with the color. mutate() keeps the tint to this button, as
                // the buttons share one drawable.
                d.mutate().setColorFilter(new PorterDuffColorFilter(color | 0xFF000000, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        applyColors();

        CheckBox gradientCheckbox = findViewById(R.id.gradient_style);
        gradientCheckbox.setChecked(clock.settings.showGradient);
        var listener = new SettingsCheckListener(this, 0);
        gradientCheckbox.setOnCheckedChangeListener(listener);

        // The hands and back buttons are hidden, yet their colors are still tinted and are saved
        // with the others under ok.
        findViewById(R.id.color_hands).setVisibility(View.GONE);
        findViewById(R.id.color_back).setVisibility(View.GONE);

        // The enabled state is set only once here, from the gradient flag as it stands when the
        // screen opens.
        findViewById(R.id.color_gradient).setEnabled(clock.settings.showGradient);

    }

    /**
     * Packs the title text, the starting color and the request code into the fragment arguments,
     * which the framework keeps when the dialog is recreated. onClick passes the clicked button's
     * view id as the request code.
     */
    public final void openColorDialog(int requestCode, int titleId, int color) {
        var df = new SettingsFragment();
        var args = new Bundle();
        args.putString("title", getString(titleId));
        args.putInt("color", color);
        args.putInt("request_code", requestCode);
        df.setArguments(args);
        // Uses the platform FragmentManager, with the tag "color".
        df.show(getFragmentManager(), "color");
    }

    public void onClick(View v){
        var id = v.getId();
        // Each color button opens the dialog with its own title and current value; ok saves
        // everything.
        switch (id) {
            case R.id.color_primary:
                openColorDialog(R.id.color_primary, R.string.pref_color_primary, clock.settings.color1);
                break;
            case R.id.color_secondary:
                openColorDialog(R.id.color_secondary, R.string.pref_color_secondary, clock.settings.color2);
                break;
            case R.id.color_gradient:
                openColorDialog(R.id.color_gradient, R.string.pref_color_gradient, clock.settings.color3);
                break;
            case R.id.color_text:
                openColorDialog(R.id.color_text, R.string.color_text, clock.settings.colorText);
                break;
            case R.id.color_hands:
                openColorDialog(R.id.color_hands, R.string.color_hands, clock.settings.handColor);
                break;
            case R.id.color_back:
                openColorDialog(R.id.color_back, R.string.color_back, clock.settings.backColor);
                break;

            case R.id.ok:
                SharedPreferences prefs = app.settings.AppUtils.getPrefs(this);
                SharedPreferences.Editor editor = prefs.edit();
                // Keys differ from field names: color1 to color3 go to color_1 to color_3,
                // handColor to color_hands and backColor to color_back.
                editor.putInt("color_1", clock.settings.color1);
                editor.putInt("color_2", clock.settings.color2);
                editor.putInt("color_3", clock.settings.color3);
                editor.putInt("color_text", clock.settings.colorText);
                editor.putInt("color_hands", clock.settings.handColor);
                editor.putInt("color_back", clock.settings.backColor);
                editor.putBoolean("show_gradient", clock.settings.showGradient);
                editor.apply();
                app.settings.AppUtils.updateWidgets(this, 0);
                app.settings.AdHelper.showInterstitial(this);
                finish();
                break;
        }
    }

}
