/*
 * Speaks the current time through a shared TextToSpeech engine, optionally followed by extra text
 * and a short vibration. Init creates the engine lazily with a listener, and voice speaks only
 * when is_ready is true, a flag this class never sets; otherwise the extra text is kept in buffer.
 * setup routes speech to an audio stream and needs tts to exist.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.settings.AppUtils;
import app.settings.ClockFaceRenderer;
import app.settings.TtsInitListener;
import app.settings.WidgetSettings;

public class TimeToSpeech
{

	public static void DoubleTap(Context context, WidgetSettings ini) {
		// A double tap speaks only the time, with no vibration.
		if (ini.ttsDoubleTap) 
			voice(context, "", false);
	}	
	
	public static void voice(Context context, String changes) {
		boolean use_vibrator = PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean("vibrate", false);
		voice(context, changes, use_vibrator);
	}
	
	public static void voice(Context context, final String changes, boolean use_vibrator) {
		Calendar now = Calendar.getInstance();
		// Uses ClockFaceRenderer.use24Hour, which ApplicationMy sets.
		SimpleDateFormat sdf = new SimpleDateFormat((ClockFaceRenderer.use24Hour) 
			? "H:mm" : "h:mm a");
		// The format follows the 24-hour flag, e.g. 14:05 or 2:05 PM.
		final String time = sdf.format(now.getTime());
		if (is_ready) {                        
			try {
				// QUEUE_FLUSH drops anything still queued, then the changes text is queued after
				// the time.
				tts.speak(time, TextToSpeech.QUEUE_FLUSH, null);
				if (changes != null)
					new Thread(new Runnable() {
						@Override
						public void run() {
							tts.speak(changes, TextToSpeech.QUEUE_ADD, null);                                          
						}
					}).run();
			} catch (IllegalArgumentException ex) {}                        
		} else 
			buffer = changes;
		// When no engine exists yet, one is created here, after the speak attempt.
		if (tts == null)
			Init(context);
		if (use_vibrator) {
			Vibrator myVib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			if (myVib != null && myVib.hasVibrator()) {
				// Vibrates for 500 ms, through VibrationEffect on API 26 and later.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					myVib.vibrate(VibrationEffect.createOneShot(500, 
					VibrationEffect.DEFAULT_AMPLITUDE));
				} else
					myVib.vibrate(500);
			}
		}				

	}


	static void Init(Context context) {
		try {
			// The application context: a receiver's context can't bind the TTS service.
			tts = new TextToSpeech(context.getApplicationContext(), new TtsInitListener(context.getApplicationContext()));
		} catch (IllegalArgumentException ex) {} 
	}

	/** Speech goes to the alarm stream with tts_high_sound_volume on, else to notifications. */
	public static void setup(Context context) {
		AudioAttributes aa = new AudioAttributes.Builder()
		.setUsage(AppUtils.getPrefs(context).getBoolean("tts_high_sound_volume", true)
			? AudioAttributes.USAGE_ALARM : AudioAttributes.USAGE_NOTIFICATION)
		.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
		.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
		.build();
		// tts must be non-null here, so Init has to run first.
		tts.setAudioAttributes(aa);                         
	}


	public static TextToSpeech tts;
	public static boolean is_ready;
	public static String buffer;

}
