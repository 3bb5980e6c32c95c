/*
 * Edits a_5.a on screen and persists it only when OK is pressed. The checkbox edits a_5 and the
 * radio group edits B. OK writes both to default SharedPreferences as show_second_hand_widget and
 * widget_action, calls l.a() and finishes. Help opens WidgetHelp.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.AlarmClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import b.c.a.a_2;
import b.c.a.j;
import b.c.a.l;

import com.velnelin.analogclocklivewallpaper_7.R;

public class SetWidget extends a_2 {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.set_widget);
    	super.onCreate(savedInstanceState);

		j settings = a_5.a;
    	// Copied before the checkbox reads a_5, so the screen opens on the value in C.
    	settings.a_5 = settings.C;

		// Hidden on API S and later, where AppWidgetProvider12 draws the widget.
		findViewById(R.id.ll).setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? View.GONE : View.VISIBLE);

		CheckBox cb1 = findViewById(R.id.show_seconds);
		cb1.setChecked(a_5.a.a_5);
		cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				a();
				a_5.a.a_5 = isChecked;
				c();
			}
		});

		RadioGroup rg2 = findViewById(R.id.rg);
		// B is a child index: 1 opens Main and 2 the alarm list, per BroadcastReceiverTap. An
		// index with no child makes getChildAt return null and setChecked throw.
		View rb = rg2.getChildAt(a_5.a.B);
		RadioButton rbt = (RadioButton)rb;
		rbt.setChecked(true);
		rg2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View radioButton = group.findViewById(checkedId);
				// Stores the position, not the view id, so the order of buttons in the layout
				// fixes what each B means.
				a_5.a.B = group.indexOfChild(radioButton);
			}
		});
		// Child 2 (B = 2) is disabled when no app handles the alarm list, the same check the tap
		// receivers make.
		if (new Intent(AlarmClock.ACTION_SHOW_ALARMS).resolveActivity(getPackageManager()) == null) rg2.getChildAt(2).setEnabled(false);
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ok:
			Context context = getApplicationContext();
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			sp
					.edit()
					.putBoolean("show_second_hand_widget", a_5.a.a_5)
					.putInt("widget_action", a_5.a.B)
					.apply();
			l.a();
			finish();
			return;
		case R.id.widget_help:
			Intent intent = new Intent(this, WidgetHelp.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.help, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.widget_help) {
			Intent intent = new Intent(this, WidgetHelp.class);
			startActivity(intent);
		}
		return true;
	}
}
