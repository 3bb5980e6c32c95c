/*
 * A Runnable that dispatches on an int kind. Only kind 16 does anything; any other kind runs as a
 * no-op.
 */
package common;

import com.velnelin.analogclocklivewallpaper7pro.TimeToSpeech;

import app.settings.TtsInitListener;

/**
 * A deferred action, chosen by kind: 16 replays the speech request kept while the TTS engine
 * was starting, through the listener's context.
 */
public final class Action implements Runnable {
    public final int kind;
    public final TtsInitListener listener;

    public Action(int kind, TtsInitListener listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 16:
                TimeToSpeech.voice(listener.context, TimeToSpeech.buffer);
                // Cleared after speaking so that a later run does not repeat the same request.
                TimeToSpeech.buffer = null;
                break;
        }
    }
}
