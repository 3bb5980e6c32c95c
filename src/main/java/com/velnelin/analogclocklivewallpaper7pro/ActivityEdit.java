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

/**
 * Edits one TimeSlot. Its values come from the saved instance state or from the launching intent's
 * "bundle" extra.
 */
public class ActivityEdit extends Activity {
    public final TimeSlot slot = new TimeSlot();

    public final void saveFromViews() {
        boolean isChecked = ((CheckBox) findViewById(R.id.is_on)).isChecked();
        TimeSlot timeSlot = this.slot;
        timeSlot.isOn = isChecked;
        timeSlot.text = ((EditText) findViewById(R.id.text_for_speech)).getText().toString();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.filter_ll);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            CheckBox checkBox = (CheckBox) linearLayout.getChildAt(i);
            // Each filter checkbox's tag is its index into filters, so the order of the children
            // in the layout does not matter here.
            this.slot.filters[((Integer) checkBox.getTag()).intValue()] = checkBox.isChecked();
        }
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.alarm_item_edit);
        AdHelper.loadBanner((BannerAdView) findViewById(R.id.yandex_view), true);
        // On a fresh start the slot is read from the intent extra. After recreation it comes from
        // the state written by onSaveInstanceState.
        if (bundle == null) {
            bundle = getIntent().getBundleExtra("bundle");
        }
        TimeSlot timeSlot = this.slot;
        timeSlot.isOn = bundle.getBoolean("is_on");
        timeSlot.hour = bundle.getInt("hour");
        timeSlot.minute = bundle.getInt("min");
        timeSlot.text = bundle.getString("text");
        int i = 0;
        while (true) {
            boolean[] filters = timeSlot.filters;
            if (i >= filters.length) {
                break;
            }
            // There is one key per filters entry: "filter0", "filter1", and so on.
            filters[i] = bundle.getBoolean("filter" + i);
            i++;
        }
        CheckBox checkBox = (CheckBox) findViewById(R.id.is_on);
        checkBox.setChecked(this.slot.isOn);
        checkBox.setText(this.slot.formatTime());
        ((EditText) findViewById(R.id.text_for_speech)).setText(this.slot.text);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.filter_ll);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.dp_min);
        // Days 1 to 6 are added in order. Day 0 is added separately below so it can be placed
        // first or last.
        for (int i2 = 1; i2 < 7; i2++) {
            CheckBox checkBox2 = new CheckBox(this);
            checkBox2.setText(TimeSlot.dayShortName(i2));
            checkBox2.setTag(Integer.valueOf(i2));
            checkBox2.setMinHeight(dimensionPixelSize);
            checkBox2.setChecked(this.slot.filters[i2]);
            checkBox2.setContentDescription(TimeSlot.dayLongName(i2));
            if (Build.VERSION.SDK_INT >= 26) {
                checkBox2.setTooltipText(TimeSlot.dayLongName(i2));
            }
            linearLayout.addView(checkBox2);
        }
        CheckBox checkBox3 = new CheckBox(this);
        checkBox3.setText(TimeSlot.dayShortName(0));
        checkBox3.setTag(0);
        checkBox3.setMinHeight(dimensionPixelSize);
        checkBox3.setChecked(this.slot.filters[0]);
        checkBox3.setContentDescription(TimeSlot.dayLongName(0));
        if (Build.VERSION.SDK_INT >= 26) {
            checkBox3.setTooltipText(TimeSlot.dayLongName(0));
        }
        // Day 0 goes first when the week starts on Sunday.
        if (Calendar.getInstance().getFirstDayOfWeek() == 1) {
            linearLayout.addView(checkBox3, 0);
        } else {
            linearLayout.addView(checkBox3);
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.ok) {
            saveFromViews();
            boolean anyDay = false;
            int i = 0;
            while (true) {
                TimeSlot timeSlot = this.slot;
                boolean[] filters = timeSlot.filters;
                if (i >= filters.length) {
                    break;
                }
                anyDay |= filters[i];
                i++;
            }
            // Saving is refused unless at least one day is selected. scheduleNext skips slots with
            // no selected day.
            if (anyDay) {
                this.slot.save(AppUtils.getPrefs(this));
                AlarmBroadcastReceiver.scheduleNext(this);
                // -1 is Activity.RESULT_OK.
                setResult(-1);
                finish();
            } else {
                // 1 is Toast.LENGTH_LONG.
                Toast.makeText(this, R.string.please_set_at_least_one_day, 1).show();
            }
        }
    }

    @Override // android.app.Activity
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The current view values are copied into slot first so that unsaved edits survive
        // recreation.
        saveFromViews();
        this.slot.saveToBundle(bundle);
    }
}
