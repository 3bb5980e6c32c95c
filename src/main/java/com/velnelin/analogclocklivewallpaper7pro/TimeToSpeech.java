package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeToSpeech
{

	static void DoubleTap(Context context, Ini ini) {
		if (ini.tts_double_tap) 
			voice(context, "", false);
	}	
	
	static void voice(Context context, String changes) {
		boolean use_vibrator = PreferenceManager.getDefaultSharedPreferences(context)
		.getBoolean("vibrate", false);
		voice(context, changes, use_vibrator);
	}
	
	/**
	 * Speaks the time, flushing the queue, then queues the changes. Before the engine is ready,
	 * only the changes are kept, and onInit calls voice again, which speaks the then-current time.
	 */
	static void voice(Context context, final String changes, boolean use_vibrator) {
		Calendar now = Calendar.getInstance();
		// Uses Drawer.is24, so Drawer.Init must have run.
		SimpleDateFormat sdf = new SimpleDateFormat((Drawer.is24) 
			? "H:mm" : "h:mm a");
		final String time = sdf.format(now.getTime());
		if (is_ready) {                        
			try {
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
		if (use_vibrator) {
			Vibrator myVib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			if (myVib != null && myVib.hasVibrator()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Vibrates once for 500 ms.
					myVib.vibrate(VibrationEffect.createOneShot(500, 
					VibrationEffect.DEFAULT_AMPLITUDE));
				} else
					myVib.vibrate(500);
			}
		}				

	}


	static void Init(Context context) {
		try {
			tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
				@Override
				public void onInit(int status) {
					if (status == TextToSpeech.SUCCESS) {
						AudioAttributes aa = new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_NOTIFICATION)
						.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
						.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED)
						.build();
						tts.setAudioAttributes(aa);                         
						is_ready = true;
						if (buffer != null) // проговорить последние изменения в цифровом времени через дополнительную паузу
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									voice(context, buffer);
									buffer = null;
								}
							}, 1000L);
					}
				}
			});
		} catch (IllegalArgumentException ex) {} 
	}


	static TextToSpeech tts;
	static boolean is_ready;
	static String buffer;

}
