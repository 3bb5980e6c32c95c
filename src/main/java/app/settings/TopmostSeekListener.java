/*
 * Saves each SeekBar change straight to the app preferences, including changes made from code.
 * Mode 0 stores progress plus 48 as topmost_size, so progress 0 gives 48, and any other mode
 * stores the raw progress as back_circle_alpha_topmost. Start and stop tracking events are
 * ignored.
 */
package app.settings;

import android.widget.SeekBar;

import com.velnelin.analogclocklivewallpaper7pro.SetTopmost;

//Слушатель прогресса
public final class TopmostSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final int mode;
    public final SetTopmost owner;

    public TopmostSeekListener(SetTopmost owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar s) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar s) {
    }

    @Override
    public final void onProgressChanged(final SeekBar s, final int progress, final boolean by) {
        switch (mode) {
            case 0: {
                //размер
                AppUtils.getPrefs(owner).edit().putInt("topmost_size", progress + 48).apply();
                break;
            }
            default: {
                //альфа фона
                AppUtils.getPrefs(owner).edit().putInt("back_circle_alpha_topmost", progress).apply();
                break;
            }
        }
    }
}
