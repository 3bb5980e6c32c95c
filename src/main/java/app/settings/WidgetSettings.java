/*
 * Holds the clock's display options as public fields, which loadPrefs fills from shared
 * preferences with a default for each missing key. After loading, applyNightMode and
 * randomizePosition overwrite loaded values in place. scaledFaceSize derives the face size from a
 * bitmap. If no unit is stored, the pressure unit's default comes from the device's country.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import java.util.Locale;
import java.util.Random;

import units.PressureUnit;

public final class WidgetSettings {
    /**
     * Read from slot_0 to slot_3, with defaults 2, 4, 3 and 1 in that order.
     */
    public final int[] slots = new int[4];

    public boolean showSecondHand, showGradient, ttsDoubleTap, ttsHighSoundVolume,
                   topmostOn, brightnessAodOn, nightMode, randomPosition, openAlarmApp, timeZoneOn, showSeconds;
    public int color1, color2, color3, backColor, handColor, fontIndex,
               colorText, colorIndex, switchMins, size, brightnessAod, pressureUnit,
               widgetSizePercent, showBottom, backCircleAlpha, offsetX, offsetY,
               topmostSize, topmostX, topmostY, timeZoneIndex;
    public String logoText, label;

    /**
     * When pos is false, the stored size, dx and dy are ignored, and size 97 with zero offsets is
     * used.
     */
    public final void loadPrefs(Context ctx, boolean pos) {
        SharedPreferences p = AppUtils.getPrefs(ctx);

        showSecondHand = p.getBoolean("show_second_hand", true);
        showGradient = p.getBoolean("show_gradient", false);
        logoText = p.getString("logo_text", "NOVA\u202fONE");
        int[] dSlots = {2, 4, 3, 1};
        for (int i = 0; i < slots.length; i++) slots[i] = p.getInt("slot_" + i, dSlots[i]);

        // OR-ing with 0xFF000000 forces full opacity whatever alpha was stored; for example,
        // 0x00FF80 becomes 0xFF00FF80.
        color3 = p.getInt("color_3",  0xFFFF00) | 0xFF000000;
        fontIndex = p.getInt("font_index", 0);
        color1 = p.getInt("color_1",  0xFFFFFF) | 0xFF000000;
        color2 = p.getInt("color_2",  0xFF0000) | 0xFF000000;
        colorText = p.getInt("color_text",  0x00FF80) | 0xFF000000;
        backColor = 0xFF000000;
        handColor = color1;

        ttsDoubleTap = p.getBoolean("tts_double_tap", true);
        ttsHighSoundVolume = p.getBoolean("tts_high_sound_volume", true);
        if (pos) {
            size = p.getInt("size", 97);
            offsetX = p.getInt("dx", 0);
            offsetY = p.getInt("dy", 0);
        } else {
            offsetX = offsetY = 0;
            size = 97;
        }

        topmostOn = p.getBoolean("topmost_on", false);
        topmostSize = p.getInt("topmost_size", 64);
        topmostX = p.getInt("topmost_x", -1);
        topmostY = p.getInt("topmost_y", 0);
        p.getBoolean("topmost_back", true); // value is read but not kept

        showBottom = p.getInt("show_bottom", 2);
        // The time zone chosen in SetTimeZone: timeZoneIndex indexes SetTimeZone.timeZoneIds.
        timeZoneOn = p.getBoolean("time_zone_on", false);
        timeZoneIndex = p.getInt("time_zone_index", 0);

        backCircleAlpha = p.getInt("back_circle_alpha", 0);
        nightMode = p.getBoolean("night_mode", false);
        randomPosition = p.getBoolean("set_random_position", false);
        brightnessAodOn = p.getBoolean("is_brightness_aod", false);
        brightnessAod = p.getInt("brightness_aod", 25);

        try {
            // A non-numeric value leaves the previous value (0 on the first load), which the clamp
            // raises to 70; for example, "85%" gives 85 and "120%" gives 100.
            widgetSizePercent = Integer.parseInt(p.getString("app_widget_size_percents", "100%").replace("%", ""));
        } catch (NumberFormatException ignored) {
        }
        widgetSizePercent = Math.max(70, widgetSizePercent);
        widgetSizePercent = Math.min(100, widgetSizePercent);

        // Region code picks the default pressure unit from the device country
        int region;
        final String country = Locale.getDefault().getCountry();
        // Region 1 stays when the country is empty or not listed; "US" gives 3, and a listed code
        // such as "UA" gives 2.
        region = 1;
        if (country != null && !country.isEmpty()) {
            switch (country) {
                case "RU", "BY", "KZ", "KG", "UA", "TJ", "UZ", "LT", "LV", "EE", "MD",
                     "GE", "AM", "AZ", "TM" -> region = 2;
                case "US" -> region = 3;
            }
        }
        final int pressureIndex = p.getInt("pressure_unit", PressureUnit.indexForRegion(region));
        // The index, stored or derived, must fall inside the array from codes(3), or this throws
        // ArrayIndexOutOfBoundsException.
        pressureUnit = PressureUnit.codes(3)[pressureIndex];
    }

    public final int scaledFaceSize(Bitmap bitmap) {
        // Two pixels come off the width and the result is forced odd; for example, width 202 at
        // size 97 gives 200*97/100 = 194, which becomes 193.
        final int sizeByPercent = (bitmap.getWidth() - 2) * size / 100;
        return (sizeByPercent & 1) == 0 ? sizeByPercent - 1 : sizeByPercent;
    }

    public final void applyNightMode() {
        // Has an effect only when nightMode is set, and it overwrites the loaded colours, so it
        // must run after loadPrefs.
        if (nightMode) {
            color1 = color2 = colorText = 0xFF666666;
            handColor = 0xFF999999;
            backColor = 0xFF000000;
            showSecondHand = showGradient = false;
        }
    }

    /** Randomize clock position offset */
    public final void randomizePosition() {
        if (randomPosition) {
            final Random r = new Random();
            // Each offset lands in -100..100; because negating 0 changes nothing, 0 is twice as
            // likely as any single nonzero value.
            offsetX = r.nextInt(101);
            if (r.nextBoolean()) offsetX = -offsetX;
            offsetY = r.nextInt(101);
            if (r.nextBoolean()) offsetY = -offsetY;
        }
    }
}
