/*
 * Edits one alarm time slot held in the slot field. onCreate fills it from the saved-state bundle
 * or, on a fresh start, from the launching intent's "bundle" extra. It then builds one checkbox
 * per weekday, each tagged with its index into filters. saveFromViews copies the views back into
 * slot. onSaveInstanceState uses it so unsaved edits survive recreation, and the OK button uses it
 * before saving to preferences and rescheduling the next alarm.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnelin.analogclocklivewallpaper_7.R;
import com.yandex.mobile.ads.banner.BannerAdView;

import java.util.Calendar;

import app.settings.AdHelper;
import app.settings.AppUtils;
import app.settings.TimeSlot;

public class ActivityEdit extends Activity {
    /**
     * Working copy of the slot being edited. While the user edits, the views hold the current
     * values until saveFromViews copies them here.
     */
    public final TimeSlot slot = new TimeSlot();

    /**
     * Assumes every child of filter_ll is a day checkbox whose tag is its Integer index into
     * filters, as onCreate creates them.
     */
    public final void saveFromViews() {
        this.slot.isOn = ((CheckBox) findViewById(R.id.is_on)).isChecked();
        this.slot.text = ((EditText) findViewById(R.id.text_for_speech)).getText().toString();
        LinearLayout linearLayout = findViewById(R.id.filter_ll);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) linearLayout.getChildAt(i);
            // Indexing by tag rather than by child position keeps this correct whether Sunday was
            // placed first or last.
            this.slot.filters[(Integer) checkBox.getTag()] = checkBox.isChecked();
        }
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alarm_item_edit);
        AdHelper.loadBanner((BannerAdView) findViewById(R.id.yandex_view), true);
        // A restored bundle takes precedence, so edits made before a rotation are not replaced by
        // the intent's original values. Both bundles are read through the same keys.
        if (bundle == null) {
            bundle = getIntent().getBundleExtra("bundle");
        }
        TimeSlot timeSlot = this.slot;
        timeSlot.isOn = bundle.getBoolean("is_on");
        timeSlot.hour = bundle.getInt("hour");
        timeSlot.minute = bundle.getInt("min");
        timeSlot.text = bundle.getString("text");
        for (int i = 0; i < timeSlot.filters.length; i++) {
            timeSlot.filters[i] = bundle.getBoolean("filter" + i);
        }
        CheckBox checkBox = findViewById(R.id.is_on);
        checkBox.setChecked(this.slot.isOn);
        checkBox.setText(this.slot.formatTime());
        ((EditText) findViewById(R.id.text_for_speech)).setText(this.slot.text);
        LinearLayout linearLayout = findViewById(R.id.filter_ll);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dp_min);
        // Indices 1 to 6 are Monday to Saturday, matching Calendar.DAY_OF_WEEK minus one. Sunday,
        // index 0, is built separately so its position can follow the locale's first day of the
        // week.
        for (int day = 1; day < 7; day++) {
            CheckBox dayBox = new CheckBox(this);
            dayBox.setText(TimeSlot.dayShortName(day));
            dayBox.setTag(day);
            dayBox.setMinHeight(dimensionPixelSize);
            dayBox.setChecked(this.slot.filters[day]);
            dayBox.setContentDescription(TimeSlot.dayLongName(day));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dayBox.setTooltipText(TimeSlot.dayLongName(day));
            }
            linearLayout.addView(dayBox);
        }
        CheckBox sundayBox = new CheckBox(this);
        sundayBox.setText(TimeSlot.dayShortName(0));
        sundayBox.setTag(0);
        sundayBox.setMinHeight(dimensionPixelSize);
        sundayBox.setChecked(this.slot.filters[0]);
        sundayBox.setContentDescription(TimeSlot.dayLongName(0));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sundayBox.setTooltipText(TimeSlot.dayLongName(0));
        }
        // Day 0 goes first when the week starts on Sunday.
        if (Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY) {
            linearLayout.addView(sundayBox, 0);
        } else {
            linearLayout.addView(sundayBox);
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            saveFromViews();
            // A slot with no selected day is refused here, and the scheduler skips such slots
            // anyway.
            boolean anyDay = false;
            for (boolean day : this.slot.filters) {
                anyDay |= day;
            }
            if (anyDay) {
                this.slot.save(AppUtils.getPrefs(this));
                // The saved slot may now be the earliest, so the pending alarm is recomputed.
                AlarmBroadcastReceiver.scheduleNext(this);
                setResult(RESULT_OK);
                finish();
            } else {
                Toast.makeText(this, R.string.please_set_at_least_one_day, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override // android.app.Activity
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Copies the current view contents first, since slot is not updated while the user edits.
        saveFromViews();
        this.slot.saveToBundle(bundle);
    }
}
