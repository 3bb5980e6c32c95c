package app.settings;

import android.view.View;

// Слушатель нажатия: индекс берётся из тега view, затем выбор и подтверждение
public final class TagClickListener implements View.OnClickListener {
    public final SettingsFragment host;

    public TagClickListener(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        final SettingsFragment f = host;
        // The tag must be an Integer; a missing tag fails on unboxing. Select runs before confirm.
        final int day = (Integer) v.getTag();
        f.select(day);
        f.confirm(day);
    }
}
