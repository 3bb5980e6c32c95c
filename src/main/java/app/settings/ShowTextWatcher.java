/*
 * Copies the logo text field into the preview settings after every edit, using the
 * snapshot-then-fade sequence. Each keystroke takes a new snapshot and restarts the fade.
 */
package app.settings;

import android.text.Editable;
import android.text.TextWatcher;

import com.velnelin.analogclocklivewallpaper7pro.SetShow;

public final class ShowTextWatcher implements TextWatcher {
    public final SetShow activity;

    public ShowTextWatcher(SetShow activity) {
        this.activity = activity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        activity.updateBackground();
        // Stores the whole current text, not only the changed part.
        activity.clock.settings.logoText = editable.toString();
        activity.fadeOutAnimation();
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
