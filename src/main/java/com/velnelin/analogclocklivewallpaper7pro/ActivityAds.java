/*
 * Shows a list of tappable store links: onCreate inflates R.layout.ads and appends one TextView
 * per entry to the LinearLayout ll, each holding an HTML anchor built from a title and a package
 * id.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnelin.analogclocklivewallpaper_7.R;

public class ActivityAds extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ads);

		LinearLayout ll = (LinearLayout)findViewById(R.id.ll);

		final String[] titles = {"Кроссворды", "Мини кроссворды", "Ребусы", "Загадки", "Угадай три слова"};
		// Parallel to titles: entry i of each array forms one link, so both arrays must keep the
		// same length and order.
		final String [] pkgs = {"com.velnelin.familycrosswords_7", "style_7.minicrosswords_7", "style_7.rebus_7", "style_7.riddle_7", "style_7.guesswords_7"};
		for (int i = 0; i != titles.length; i++) {
			TextView tv = new TextView(this);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			// Without LinkMovementMethod the anchor would be drawn but a tap would not open it.
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setText(Html.fromHtml("<a href='https://play.google.com/store/apps/details?id=" + pkgs[i] + "'>" + titles[i] + "</a>"));
			ll.addView(tv);
		}
	}
}
