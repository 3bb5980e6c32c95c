/*
 * Copies a switch's checked state into the clock settings of the SetTimeToSpeech screen: mode 0
 * sets ttsDoubleTap, and any other mode sets ttsHighSoundVolume. Only the in-memory settings
 * object changes here; nothing is saved.
 */
package app.settings;

import android.widget.CompoundButton;

import com.velnelin.analogclocklivewallpaper7pro.SetTimeToSpeech;

// Слушатель переключения - записывает значение в поле
public final class ToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SetTimeToSpeech owner;

    public ToggleListener(SetTimeToSpeech owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton btn, boolean checked) {
        switch (mode) {
            case 0: {
                //удвойной щелчок
                owner.clock.settings.ttsDoubleTap = checked;
                break;
            }
            default: {
                //громкость
                owner.clock.settings.ttsHighSoundVolume = checked;
                break;
            }
        }
    }
}
