/*
 * Screen for reminder settings, holding a banner ad, two checkboxes, a row of period radio buttons
 * built from SlotSchedule and a list filled by AlarmListAdapter. The adapter's settings supply the
 * initial checkbox and period states, and each listener receives this activity and an index. On
 * API 31 and up the screen asks for exact-alarm access using request code 1. A RESULT_OK result
 * for request code 2 reloads the list.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velnelin.analogclocklivewallpaper_7.R;
import com.yandex.mobile.ads.banner.BannerAdView;

import app.settings.AdHelper;
import app.settings.AlarmCheckListener;
import app.settings.AlarmListAdapter;
import app.settings.PeriodRadioListener;
import app.settings.SlotSchedule;

public class SetAlarm extends Activity {

    public ListView lv;
    public AlarmListAdapter alarmListAdapter;

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // The result code is ignored here, and only the current permission state decides
                // whether the screen stays open.
                if (!am.canScheduleExactAlarms()) {
                    finish();
                }
            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                alarmListAdapter.reload();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.set_alarm);

        BannerAdView mAdView = findViewById(R.id.yandex_view);
        AdHelper.loadBanner(mAdView, true);

        lv = findViewById(R.id.lv);

        alarmListAdapter = new AlarmListAdapter(this, this);

        CheckBox cb = findViewById(R.id.show_night);
        // Each checkbox is set from the stored settings before its listener is attached, so the
        // initial setChecked does not trigger AlarmCheckListener; index 0 is show_night and index
        // 1 is vibrate.
        cb.setChecked(alarmListAdapter.settings.showNight);

        cb.setOnCheckedChangeListener(new AlarmCheckListener(this, 0));

        cb = findViewById(R.id.vibrate);

        cb.setChecked(alarmListAdapter.settings.vibrate);

        cb.setOnCheckedChangeListener(new AlarmCheckListener(this, 1));

        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // On devices without a vibrator the vibrate checkbox stays visible but disabled.
        cb.setEnabled(v.hasVibrator());

        String mins = getString(R.string.minutes);
        // The unit label is the first character of the minutes string followed by a dot, so
        // "minutes" would become "m."; the string must not be empty, or charAt(0) throws.
        mins = mins.charAt(0) + ".";

        int minHeight = this.getResources().getDimensionPixelSize(R.dimen.dp_min);


        RadioGroup rg = findViewById(R.id.rg);

        // Exactly three buttons are built, so PERIOD_MINUTES and PERIOD_IDS need at least three
        // entries. periodIndex must be 0 to 2, or getChildAt returns null.
        for (int i = 0; i < 3; i++) {
            RadioButton rb = new RadioButton(this);
            rb.setMinHeight(minHeight);
            rb.setText(SlotSchedule.PERIOD_MINUTES[i] + " " + mins + " ");
            rb.setId(SlotSchedule.PERIOD_IDS[i]);
            rg.addView(rb);
        }
        ((RadioButton) rg.getChildAt(alarmListAdapter.settings.periodIndex)).setChecked(true);
        // The listener is added after the saved period is checked, so restoring it is not reported
        // as a change.
        rg.setOnCheckedChangeListener(new PeriodRadioListener(this, 0));

        alarmListAdapter.reload();

        lv.setAdapter(alarmListAdapter);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // From API 31, exact alarms need special access. The user is sent to the settings page, and
        // this screen closes on return if access is still not granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (!am.canScheduleExactAlarms()) {
                Intent intent = new Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen, and the call still passes through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
