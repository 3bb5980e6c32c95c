package app.settings;

import android.content.Intent;
import android.view.View;

import com.velnelin.analogclocklivewallpaper7pro.ActivityHelp;
import com.velnelin.analogclocklivewallpaper7pro.WidgetHelp;

/**
 * Opens the widget help screen from the general help activity. It holds that activity, so it must
 * not outlive it.
 */
public final class HelpClickListener implements View.OnClickListener {
    public final ActivityHelp activity;

    public HelpClickListener(ActivityHelp activityHelp) {
        this.activity = activityHelp;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        ActivityHelp activityHelp = this.activity;
        activityHelp.startActivity(new Intent(activityHelp, WidgetHelp.class));
    }
}
