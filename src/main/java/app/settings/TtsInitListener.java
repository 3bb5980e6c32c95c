/*
 * Finishes text-to-speech start-up. On SUCCESS it runs TimeToSpeech.setup, marks the engine ready
 * and, if TimeToSpeech.buffer holds something, posts Action(16, this) to run one second later. Any
 * other status leaves everything unchanged.
 */
package app.settings;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import com.velnelin.analogclocklivewallpaper7pro.TimeToSpeech;

import common.Action;

// Слушатель инициализации TTS
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final Context context;

    public TtsInitListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            TimeToSpeech.setup(context);
            TimeToSpeech.is_ready = true;
            // запуск с задержкой в 1 с
            if (TimeToSpeech.buffer != null) {
                new Handler().postDelayed(new Action(16, this), 1000);
            }
        }
    }
}
