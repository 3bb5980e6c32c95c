package app.settings;

import android.view.View;

// Слушатель нажатия: цвет берётся из тега view, затем выбор и подтверждение
public final class TagClickListener implements View.OnClickListener {
    public final SettingsFragment host;

    public TagClickListener(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer colour; a missing tag fails on unboxing. Select runs before
        // confirm.
        final int color = (Integer) v.getTag();
        host.select(color);
        host.confirm(color);
    }
}
