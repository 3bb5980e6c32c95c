/*
 * Robolectric tests that check how WidgetSettings turns saved preferences into clock settings.
 * Each test writes values through the shared preferences editor, builds a fresh instance with
 * load, and then checks the resulting fields or what scaledFaceSize, applyNightMode and
 * randomizePosition do to them. The pressure test changes the default locale, so tearDown puts the
 * saved one back.
 */
package app.settings;

import static org.junit.Assert.*;

import android.content.*;
import android.graphics.Bitmap;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Locale;

import units.PressureUnit;

/** The rules WidgetSettings applies when it loads and adjusts the clock settings. */
@RunWith(RobolectricTestRunner.class)
public class WidgetSettingsTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = AppUtils.getPrefs(ctx);
    /**
     * JUnit builds a new test instance for each test, so this captures the default locale before
     * every test and tearDown can restore it.
     */
    private final Locale savedLocale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    /**
     * pos is passed straight to loadPrefs. With false, the saved size and offsets are not used, as
     * the second half of the first test shows.
     */
    private WidgetSettings load(boolean pos) {
        WidgetSettings s = new WidgetSettings();
        s.loadPrefs(ctx, pos);
        return s;
    }

    /**
     * Here 120% gives 100, and both 50% and text that is no percentage give 70, while 85% is kept
     * as it is.
     */
    private int widgetPercent(String saved) {
        prefs.edit().putString("app_widget_size_percents", saved).commit();
        return load(true).widgetSizePercent;
    }

    @Test
    public void loadPrefsForcesOpaqueColoursClampsWidgetSizeAndReadsPositionAndZone() {
        // Alpha 0x00 and 0x80 in the saved colours must both come back as 0xFF, and handColor must
        // follow color1.
        prefs.edit().putInt("color_1", 0x00123456).putInt("color_text", 0x80654321)
                .putInt("size", 80).putInt("dx", 5).putInt("dy", -7)
                .putBoolean("time_zone_on", true).putInt("time_zone_index", 12).commit();
        WidgetSettings s = load(true);
        assertEquals(0xFF123456, s.color1);
        assertEquals(0xFF123456, s.handColor);
        assertEquals(0xFF654321, s.colorText);
        assertEquals(80, s.size);
        assertEquals(5, s.offsetX);
        assertEquals(-7, s.offsetY);
        assertTrue(s.timeZoneOn);
        assertEquals(12, s.timeZoneIndex);

        // With pos false, the saved size 80 and offsets 5 and -7 are replaced by 97, 0 and 0.
        s = load(false);
        assertEquals(97, s.size);
        assertEquals(0, s.offsetX);
        assertEquals(0, s.offsetY);

        assertEquals(100, widgetPercent("120%"));
        assertEquals(70, widgetPercent("50%"));
        assertEquals(85, widgetPercent("85%"));
        assertEquals(70, widgetPercent("big"));
    }

    @Test
    public void pressureUnitDefaultsByRegionUnlessSaved() {
        // codes(3) and index must be inverses for all three units, so a saved index maps back to
        // the same unit.
        for (int i = 0; i < 3; i++) assertEquals(i, PressureUnit.index(PressureUnit.codes(3)[i]));
        Locale.setDefault(new Locale("ru", "RU"));
        assertEquals(PressureUnit.MM_HG, load(true).pressureUnit);
        Locale.setDefault(Locale.US);
        assertEquals(PressureUnit.IN_HG, load(true).pressureUnit);
        Locale.setDefault(Locale.GERMANY);
        assertEquals(PressureUnit.HPA, load(true).pressureUnit);
        Locale.setDefault(Locale.ENGLISH);
        assertEquals(PressureUnit.HPA, load(true).pressureUnit);

        // A saved index wins over the region: index 1 under the US locale gives MM_HG, not IN_HG.
        prefs.edit().putInt("pressure_unit", 1).commit();
        Locale.setDefault(Locale.US);
        assertEquals(PressureUnit.MM_HG, load(true).pressureUnit);
    }

    @Test
    public void scaledFaceSizeIsMadeOdd() {
        WidgetSettings s = load(false);
        // Face bitmaps 202 and 102 pixels wide must give the odd sizes 193 and 97.
        assertEquals(193, s.scaledFaceSize(Bitmap.createBitmap(202, 202, Bitmap.Config.ARGB_8888)));
        assertEquals(97, s.scaledFaceSize(Bitmap.createBitmap(102, 102, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void applyNightModeGreysOnlyInNightMode() {
        WidgetSettings s = load(true);
        // With nightMode false, the call leaves color1 white and the second hand on.
        s.applyNightMode();
        assertEquals(0xFFFFFFFF, s.color1);
        assertTrue(s.showSecondHand);

        s.nightMode = true;
        s.showGradient = true;
        s.applyNightMode();
        assertEquals(0xFF666666, s.color1);
        assertEquals(0xFF666666, s.color2);
        assertEquals(0xFF666666, s.colorText);
        assertEquals(0xFF999999, s.handColor);
        assertFalse(s.showSecondHand);
        assertFalse(s.showGradient);
    }

    @Test
    public void randomizePositionMovesWithin100EitherWayOnlyWhenOn() {
        WidgetSettings s = load(true);
        s.offsetX = 7;
        s.randomizePosition();
        assertEquals(7, s.offsetX);

        s.randomPosition = true;
        boolean negative = false, positive = false;
        // 200 rounds give 400 offsets. Each must lie in -100..100, and both signs must occur at
        // least once.
        for (int i = 0; i < 200; i++) {
            s.randomizePosition();
            for (int v : new int[]{s.offsetX, s.offsetY}) {
                assertTrue(v >= -100 && v <= 100);
                negative |= v < 0;
                positive |= v > 0;
            }
        }
        assertTrue(negative && positive);
    }
}
