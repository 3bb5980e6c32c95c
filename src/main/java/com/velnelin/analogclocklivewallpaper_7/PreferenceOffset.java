/*
 * Edits a signed offset for one preference key with a seek bar and a centering button. The stored
 * value is the bar position minus 100. It is written only when a drag ends or the button is
 * pressed.
 */
package com.velnelin.analogclocklivewallpaper_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

public class PreferenceOffset extends android.preference.Preference implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {
	SeekBar seekBarSize;
	
	public PreferenceOffset(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public void onBindView(View view) {
		SharedPreferences sp = getSharedPreferences();
		int offset =  sp.getInt(getKey(), 0);	
		
		seekBarSize = (SeekBar) view.findViewById(R.id.seekBarOffset);
		// A stored offset of 0 puts the bar at 100, and -30 puts it at 70.
		seekBarSize.setProgress(offset+100);
		seekBarSize.setOnSeekBarChangeListener(this);
		
		TextView tv = (TextView)view.findViewById(R.id.pref_offset_tv);
		// The key "dx_num", in any case, gets the dx label, and every other key gets the dy label.
		if (getKey().equalsIgnoreCase("dx_num")) {
			tv.setText(view.getResources().getString(R.string.pref_dx));
		} else {
			tv.setText(view.getResources().getString(R.string.pref_dy));
		}
		
		Button button = (Button)view.findViewById(R.id.pref_center);
		button.setOnClickListener(this);
    }
    
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		 SharedPreferences.Editor ed = getEditor();
	     ed.putInt(getKey(), seekBarSize.getProgress()-100);
	     ed.commit();
	}
	
	@Override
	public void onClick(View v) {
		seekBarSize.setProgress(100);
		// The argument is not read, so null just reuses the save path and stores 0.
		onStopTrackingTouch(null);
	}

}
