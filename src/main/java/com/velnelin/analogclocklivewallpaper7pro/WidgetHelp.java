/*
 * An Activity that only shows a fixed layout of instructions, with no state, input or result.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.os.Bundle;

import com.velnelin.analogclocklivewallpaper_7.R;

/**
 * Help text on placing the home-screen widget, for launchers that can't pin it from the app.
 */
public class WidgetHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.widget_help);
	}
}
