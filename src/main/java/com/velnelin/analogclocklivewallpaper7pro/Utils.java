/*
 * Static helpers for widgets, hint dialogs, screen size and a background image file. UpdateWidgets
 * broadcasts an update to one widget or all of them, and the hint dialogs look up a string
 * resource by key and record in default shared preferences that it was shown. The image helpers
 * decode a picture from a content URI with power-of-two downsampling, or from the saved back.png
 * in app storage. SaveBitmap writes or deletes that file and bumps the image_update counter.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils
{

	static void UpdateWidgets(Context context, int appWidgetId) {
		UpdateWidgets(context, appWidgetId, AppWidgetProviderMy.class);
	}		
	
	private static void UpdateWidgets(Context context, int appWidgetId, Class pWidgetClass) {
		AppWidgetManager awm = AppWidgetManager.getInstance(context);
		ComponentName cn = new ComponentName("com.velnelin.analogclocklivewallpaper_7", pWidgetClass.getName());
		// Id 0 means every widget of this provider; any other id updates only that one.
		int w_ids[] = (appWidgetId == 0) ? awm.getAppWidgetIds(cn) : new int[] { appWidgetId };
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, context, pWidgetClass);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, w_ids);
		context.sendBroadcast(intent);
	}	

	
	
	static void ShowHintDialog(Activity activity, String key) {
		// key doubles as a string resource name; getIdentifier returns 0 when no such string
		// exists.
		int rid = activity.getResources().getIdentifier(
			key, "string", activity.getPackageName() 
		);
		new AlertDialog.Builder(activity) 
		.setTitle(android.R.string.dialog_alert_title)
		.setMessage(rid)
		.setPositiveButton(android.R.string.ok, null)
		.show();
	}
	
	static void ShowHintDialogOnce(Activity activity, String key) {
		// key is also a preference flag, default true, cleared before the dialog opens so the hint
		// shows at most once.
		boolean is_first = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(key, true);
		if (is_first) { 
			PreferenceManager.getDefaultSharedPreferences(activity).edit()
			.putBoolean(key, false).apply();
			ShowHintDialog(activity, key);
		}		
	}
	
	static Uri GetLinkToMarket(Context context) {
		String package_name = context.getPackageName();               
		Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + package_name);  
		return uri;
	}
	
	static Point GetScreenSize(Context context)
	{        
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);  
		Display dsp = wm.getDefaultDisplay();
		Point size = new Point();
		dsp.getSize(size);
		return size;
	}

// для back image
	
	static final String FILE_NAME = "back.png";
	
	static File GetFile(Context context) {
		return new File(context.getFilesDir(), FILE_NAME);
	}
	
	/**
	 * try-with-resources closes the stream, and a decode failure or out-of-memory error yields
	 * null.
	 */
	static Bitmap GetRescaleBitmap(InputStream is, BitmapFactory.Options options) {
		Bitmap resault = null;
		if (is != null)
			try (is) {
				resault = BitmapFactory.decodeStream(is, null, options);
			} 
			catch (IOException e) {}
			catch (OutOfMemoryError e) {}                        
		return resault;
	}

	static Bitmap GetRescaleBitmap(Context context, String uri_path) {
		Bitmap resault = null;
		// A null path loads the saved file, an empty path yields null, and any other string is
		// opened as a content URI.
		if (uri_path == null) {
			File file = Utils.GetFile(context);
			if (file.exists())		
				try {
					resault = Utils.GetRescaleBitmap(new FileInputStream(file), null);
				} catch (IOException e) {}
		} 
		else 
			if (uri_path.length() > 0)                        
			try {
				Point size = Utils.GetScreenSize(context);
				// первый проход: только размеры изображения
				final BitmapFactory.Options options1 = new BitmapFactory.Options();
				options1.inJustDecodeBounds = true; 
				InputStream is_ = context.getContentResolver().openInputStream(Uri.parse(uri_path));
				if (is_ == null) throw new IOException();
				BitmapFactory.decodeStream(is_, null, options1);

				int N = 1;
				// Doubles the sample size until the image divided by N fits within twice the
				// screen both ways; e.g. a 1080x1920 screen and a 4000x3000 image give N = 2, as
				// 2000 <= 2160 and 1500 <= 3840.
				while ((size.x * 2 < options1.outWidth / N) || (size.y * 2 < options1.outHeight / N))
					N = 2 * N;               
				is_.close();

				// второй проход                
				is_ = context.getContentResolver().openInputStream(Uri.parse(uri_path));
				options1.inSampleSize = N;
				options1.inJustDecodeBounds = false;
				resault = Utils.GetRescaleBitmap(is_, options1);                    
			} catch (OutOfMemoryError e){} catch(IOException e) {}
		return resault;
	}
	
	public static void SaveBitmap(Context context, Bitmap bitmap)
	{
		File file = Utils.GetFile(context);
		if (bitmap != null) { 
			try (FileOutputStream outputStream = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
			} catch (IOException e) {
				Toast.makeText(context, "Upps! Error! " + Build.VERSION.SDK_INT, Toast.LENGTH_SHORT).show();
			}
		} else 
		if (file.exists())
			file.delete();
		SharedPreferences shared_preferences = 
			PreferenceManager.getDefaultSharedPreferences(context);
		int image_update = shared_preferences.getInt("image_update", 0);
		// The counter rises on every call, whether the file was written or deleted.
		shared_preferences.edit().putInt("image_update", image_update + 1).apply();                
	}	
	
	static void StartActivity(Activity activity, Intent intent)
	{
		try { 
			activity.startActivity(intent);
		} catch (ActivityNotFoundException activityNotFoundException) {
			// A missing handler shows a toast instead of throwing.
			Toast.makeText(activity, ":(", Toast.LENGTH_LONG).show(); 
		}
	}	
	
}
