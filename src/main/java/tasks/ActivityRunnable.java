/*
 * A Runnable meant for a worker thread. For kind 11 it writes SetImage's bitmap through
 * Utils.SaveBitmap, then hops to the UI thread to close the dialog and the activity. Any other
 * kind does nothing, which leaves the dialog open.
 */
package tasks;

import android.app.ProgressDialog;

import com.velnelin.analogclocklivewallpaper7pro.SetImage;
import com.velnelin.analogclocklivewallpaper7pro.Utils;

/**
 * Background work of an activity, chosen by kind: 11 saves SetImage's bitmap as back.png (no
 * bitmap deletes it), then closes the progress dialog and the screen on the UI thread.
 */
public final class ActivityRunnable implements Runnable {
    public final SetImage activity;
    public final int kind;
    public final ProgressDialog dialog;

    public ActivityRunnable(SetImage activity, int kind, ProgressDialog dialog) {
        this.activity = activity;
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11:
                // SaveBitmap also bumps image_update, so screens showing the background reload it.
                Utils.SaveBitmap(activity, activity.bitmap);
                // Dialog and activity calls must run on the main thread, so they are posted there
                // after the save returns.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before finish, so its window is not left
                        // attached to a finishing activity.
                        dialog.dismiss();
                        activity.finish();
                    }
                });
                break;
        }
    }
}
