/*
 * Lets the user resize and re-centre the clock preview. The seek bar sets settings.size, two
 * buttons each zero one offset, and ok stores size, dx and dy in preferences, then shows an
 * interstitial and closes the screen.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.AppUtils;
import app.settings.AdHelper;
import app.settings.ClockSettingsActivity;

public class SetAlignSize extends ClockSettingsActivity implements SeekBar.OnSeekBarChangeListener {

    public SeekBar seekBar;
    public int sizeBase;

    public void onClick(View v) {
		switch (v.getId()) {
			case R.id.center_vertical:
                // Centering one axis calls updateBackground and then zeroes only that axis.
                this.updateBackground();
                this.clock.settings.offsetY = 0;
                fadeOutAnimation();
				break;
			case R.id.center_horizontal:
                this.updateBackground();
                this.clock.settings.offsetX = 0;
                fadeOutAnimation();
				break;
			case R.id.ok:
                SharedPreferences prefs = AppUtils.getPrefs(this);
                SharedPreferences.Editor ed = prefs.edit();
                // Shifting the progress by sizeBase gives the same size that onProgressChanged
                // applied.
                ed.putInt("size", seekBar.getProgress() + sizeBase);
                ed.putInt("dx", clock.settings.offsetX);
                ed.putInt("dy", clock.settings.offsetY);
                ed.apply();
                AdHelper.showInterstitial(this);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public final int getLayoutId() {
		return R.layout.set_align_size;
	}
	
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        seekBar = this.findViewById(R.id.seekBarSize);
        // The bar covers sizes from sizeBase up to 100. With a max of 80, sizeBase is 20 and
        // progress 30 means size 50.
        sizeBase = 100 - seekBar.getMax();
        // The listener is attached before setProgress, so restoring the saved size runs
        // onProgressChanged once if it differs from the bar's current progress.
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setProgress(this.clock.settings.size - this.sizeBase);
    }
    @Override
    public final void onProgressChanged(SeekBar sb, int progress, boolean fromTouch) {
		// Every size change calls updateBackground before applying the new size.
		this.updateBackground();
		this.clock.settings.size = seekBar.getProgress() + this.sizeBase;
		fadeOutAnimation();
    }
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
