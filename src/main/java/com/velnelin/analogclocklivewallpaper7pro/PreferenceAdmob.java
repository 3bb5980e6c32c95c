/*
 * A preference row that hosts a banner ad: each time the row's view is built, the banner with id
 * yandex_view inside the preference's layout is loaded through AdHelper.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.velnelin.analogclocklivewallpaper_7.R;
import com.yandex.mobile.ads.banner.BannerAdView;

import app.settings.AdHelper;

public class PreferenceAdmob extends Preference {

	public PreferenceAdmob(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final View onCreateView(ViewGroup parent) {
		View view = super.onCreateView(parent);
		final BannerAdView mAdView = view.findViewById(R.id.yandex_view);
		AdHelper.loadBanner(mAdView, true);
		return view;
	}
}
