/*
 * Lets the user pick an opaque RGB color for one preference key, using red, green and blue seek
 * bars, a preview swatch and a row of preset swatches. The bars are the only source of the value:
 * every bar move or preset tap rebuilds the color from them, repaints the preview and commits it.
 */
package com.velnelin.analogclocklivewallpaper_7;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Preset colors are plain 0xRRGGBB values with no alpha byte.
 */
public class PreferenceColor extends android.preference.Preference implements SeekBar.OnSeekBarChangeListener,View.OnClickListener {
	static final int colors[] = {	
		0xFF0000,	//red
		0xFF8000,	
		0xFFFF00,	//yellow
		0x80FF00,	
		0x00FF00,	//green
		0x00FF80,   
		0x00FFFF,	//cyan
		0x0080FF,	
		0x0000FF,	//blue	
		0x8000FF,	
		0xFF00FF,	//magenta	
		0xFF0080,   
		0xFFFFFF,	//white	
		0xC0C0C0,	
		0x808080,	
		0x404040,	
		0x000000,	//black
	};

	SeekBar seekBarR;
	SeekBar seekBarG;
	SeekBar seekBarB;
	TextView tw;
	
	public PreferenceColor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
    public void onBindView(View view) {
        super.onBindView(view);
        TextView tv_tmp;
        
        tv_tmp = (TextView) view.findViewById(R.id.title);
		tv_tmp.setText(getTitle());
		
		// The default comes from the summary read as hex, so a summary of "FF8000" gives 0xFF8000;
		// a summary that is not hex makes parseInt throw.
		int def_value = Integer.parseInt(getSummary().toString(), 16);
        SharedPreferences sp = getSharedPreferences();
		int color =  sp.getInt(getKey(), def_value);

		seekBarR = (SeekBar) view.findViewById(R.id.seekBarR);
		seekBarG = (SeekBar) view.findViewById(R.id.seekBarG);
		seekBarB = (SeekBar) view.findViewById(R.id.seekBarB);
		tw = (TextView) view.findViewById(R.id.textView);
		// This runs before the listeners are attached, so loading the stored value does not
		// trigger a save.
		SetColor(color);
		
		seekBarR.setOnSeekBarChangeListener(this);
		seekBarG.setOnSeekBarChangeListener(this);
		seekBarB.setOnSeekBarChangeListener(this);
		
		Resources res = view.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Each swatch is a tenth of the shorter screen side, so a 1080x1920 screen gives 108-pixel
		// squares.
		int size = Math.min(dm.widthPixels, dm.heightPixels) / 10;

		// preset swatches; each one's text holds its color value for onClick. A recycled view
		// still holds the swatches of its last bind, so they are removed first.
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.preset);
		ll.removeAllViews();
        LinearLayout.LayoutParams lp =
            new RadioGroup.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		
		for (int i = 0; i < colors.length; i++) {
			TextView tv = new TextView(view.getContext());
			tv.setHeight(size);
			tv.setWidth(size);
			// The alpha bits are ORed in because the table entries have none.
			tv.setBackgroundColor(0xFF000000| colors[i]);
			// The text color has alpha 0, so the stored number is not visible on the swatch.
			tv.setTextColor(colors[i]);
			// The value is written in decimal, so 0x808080 becomes "8421504", and onClick parses
			// it back the same way.
			tv.setText(colors[i] + "");
			tv.setOnClickListener(this);
			ll.addView(tv,lp);
		}
    }
	
    public void SetColor(int color) {
        seekBarR.setProgress(Color.red(color));
		seekBarG.setProgress(Color.green(color));
		seekBarB.setProgress(Color.blue(color));
		UpdateColor();
    }
    
    public void SaveColor() {
        SharedPreferences.Editor ed = getEditor();
        ed.putInt(getKey(), GetColor());
        ed.commit();
    }
    
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		UpdateColor();
    	// This also runs when SetColor moves the bars after binding, so a preset tap saves here as
    	// well.
    	SaveColor();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	public int GetColor() {
		// Alpha is always 0xFF, so the saved color is opaque whatever alpha was passed to
		// SetColor.
		return Color.argb( 0xFF, seekBarR.getProgress(),seekBarG.getProgress(),seekBarB.getProgress()); 
	}
	
	public void UpdateColor() {
		tw.setBackgroundColor(GetColor());
	}

	@Override
	public void onClick(View v) {
		TextView tv = (TextView)v;
		int color = Integer.parseInt(tv.getText().toString());
		SetColor(color);
    	SaveColor();
	}


}
