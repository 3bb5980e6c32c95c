package app.settings;

import android.text.Editable;
import android.text.TextWatcher;

import com.velnelin.analogclocklivewallpaper7pro.SetShow;

/**
 * Stores the logo text on every edit, including empty text. Each keystroke takes a snapshot and
 * fades the preview.
 */
public final class ShowTextWatcher implements TextWatcher {
    public final SetShow activity;

    public ShowTextWatcher(SetShow setShow) {
        this.activity = setShow;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        ClockSettingsActivity clockSettingsActivity = this.activity;
        clockSettingsActivity.updateBackground();
        clockSettingsActivity.clock.settings.logoText = editable.toString();
        clockSettingsActivity.fadeOutAnimation();
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }
}
