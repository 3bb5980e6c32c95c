package app.settings;

import android.content.Context;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import common.Action;
import speech.TtsHelper;

// Слушатель инициализации TTS
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final Context context;

    public TtsInitListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onInit(int status) {
        // A failed init leaves ready unset, so nothing is spoken.
        if (status == TextToSpeech.SUCCESS) {
            TtsHelper.setup(context);
            TtsHelper.ready = true;
            // запуск с задержкой в 1 с
            if (TtsHelper.pending != null) {
                // Setup runs before ready is raised. A pending request is replayed one second
                // later through a Handler on this thread.
                new Handler().postDelayed(new Action(16, this), 1000);
            }
        }
    }
}
