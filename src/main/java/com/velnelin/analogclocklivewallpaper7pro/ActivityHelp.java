/*
 * Builds the help screen from string resources found by name at run time, as help_0e and help_0a,
 * then help_1e and help_1a, and so on. The list ends at the first missing help_Ne. The menu's only
 * action opens the system details screen for this app.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.HelpClickListener;

public class ActivityHelp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);

		findViewById(R.id.widget_help).setOnClickListener(new HelpClickListener(this));
		LinearLayout ll = (LinearLayout)findViewById(R.id.ll);
		Resources res = getResources();

		// No upper bound: the loop ends only when getIdentifier returns 0, so a gap in the
		// numbering cuts off every entry after it.
		for (int i = 0; ; i++) {
			int id = res.getIdentifier("help_" + i + "e", "string", getPackageName());
			if (id == 0) break;
			TextView tvT;
			// An empty TextView, added as a spacer above each entry's bold heading.
			tvT = new TextView(this);
			ll.addView(tvT);
			tvT = new TextView(this);
			tvT.setText(id);
			tvT.setTypeface(Typeface.DEFAULT_BOLD);
			ll.addView(tvT);
			// The id is used without a check, so every help_Ne needs a matching help_Na.
			int id2 = res.getIdentifier("help_" + i + "a", "string", getPackageName());
			tvT = new TextView(this);
			tvT.setText(id2);
			ll.addView(tvT);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help_app, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any selected item leads here, whatever its id.
		Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.parse("package:" + getPackageName());
		intent.setData(uri);
		// If nothing can handle the settings screen, no activity starts, but the selection still
		// counts as handled.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
		return true;
	}
}
