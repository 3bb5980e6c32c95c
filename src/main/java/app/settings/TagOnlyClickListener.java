package app.settings;

import android.view.View;

// Слушатель нажатия: передаёт цвет из тега view в host
public final class TagOnlyClickListener implements View.OnClickListener {
    public final SettingsFragment host;

    public TagOnlyClickListener(SettingsFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        // The tag must hold an Integer colour; unlike TagClickListener, nothing is confirmed.
        host.select((Integer) v.getTag());
    }
}
