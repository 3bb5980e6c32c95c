/*
 * Opens the WidgetHelp screen when the view is clicked. It uses the ActivityHelp instance that
 * created it as the context for the intent.
 */
package app.settings;

import android.content.Intent;
import android.view.View;

import com.velnelin.analogclocklivewallpaper7pro.ActivityHelp;
import com.velnelin.analogclocklivewallpaper7pro.WidgetHelp;

public final class HelpClickListener implements View.OnClickListener {
    public final ActivityHelp activity;

    public HelpClickListener(ActivityHelp activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        activity.startActivity(new Intent(activity, WidgetHelp.class));
    }
}
