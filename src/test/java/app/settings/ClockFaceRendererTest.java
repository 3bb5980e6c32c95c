/*
 * Robolectric tests of the pressure path, from sensor to dial text, and of face placement. The
 * timing test drives PressureSensorListener directly by setting its pressure and reading time. The
 * drawing tests feed a fresh reading, render a 600 px face with only the first slot in use, and
 * read back either recorded canvas text or raw pixels.
 */
package app.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.*;
import android.hardware.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.*;

import units.PressureUnit;

/** The pressure slot (reading rule, units, tendency lines) and the placement of the dial. */
@RunWith(RobolectricTestRunner.class)
public class ClockFaceRendererTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_PRESSURE);
    private ShadowSensorManager sensors;
    private PressureSensorListener listener;
    private final ClockFaceRenderer renderer = new ClockFaceRenderer();
    private final WidgetSettings settings = new WidgetSettings();
    private final Bitmap face = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() {
        sensors = shadowOf(ctx.getSystemService(SensorManager.class));
        sensors.addSensor(sensor);
        // Clearing the singleton makes getInstance build a listener against this test's shadow
        // sensor manager.
        PressureSensorListener.instance = null;
        listener = PressureSensorListener.getInstance(ctx);
        settings.loadPrefs(ctx, false);
        settings.slots[0] = 5;
        // The other three slots are zeroed so their content cannot change between the compared
        // drawings.
        settings.slots[1] = settings.slots[2] = settings.slots[3] = 0;
    }

    /** Draws the face with a fresh reading of the given hPa. */
    private void drawWith(float hPa) {
        listener.pressure = hPa;
        // A current reading time keeps getPressure in its fresh range, so drawing uses this value
        // without touching the sensor.
        listener.lastReadingTime = System.currentTimeMillis();
        renderer.drawFace(ctx, face, settings, false);
    }

    private void send(float hPa) {
        // Sends one event carrying a single value to every registered listener.
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{hPa}).setTimestamp(1).build());
    }

    @Test
    public void sensorReadingIsFreshForAMinuteStaleUntilThreeThenTooOld() {
        long now = System.currentTimeMillis();
        listener.pressure = 1000f;
        listener.lastReadingTime = now - 10_000;
        // At 10 s old, the value is returned as is and no sensor listener is registered.
        assertEquals(1000f, listener.getPressure(), 0f);
        assertFalse(sensors.hasListener(listener));

        listener.lastReadingTime = now - 120_000;
        assertEquals(1000f, listener.getPressure(), 0f);
        // At 120 s old, the value is still returned, but a listener is registered to renew it.
        assertTrue(sensors.hasListener(listener, sensor));
        send(990f);
        assertFalse(sensors.hasListener(listener));
        assertEquals(990f, listener.getPressure(), 0f);
        // The event updated the value and unregistered the listener, without bumping the "update"
        // pref.
        assertEquals(0, AppUtils.getPrefs(ctx).getInt("update", 0));

        listener.lastReadingTime = now - 200_000;
        // At 200 s old, 0 is returned, meaning there is no reading.
        assertEquals(0f, listener.getPressure(), 0f);
        assertTrue(sensors.hasListener(listener, sensor));
        send(995f);
        assertEquals(995f, listener.getPressure(), 0f);
        // A reading that arrives after the face showed none bumps "update" to 1.
        assertEquals(1, AppUtils.getPrefs(ctx).getInt("update", 0));

        sensors.removeSensor(sensor);
        // With no pressure sensor, a new listener has nothing to return but 0.
        assertEquals(0f, new PressureSensorListener(ctx).getPressure(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void pressureIsConvertedToTheChosenUnit() {
        // The shadow records every drawText on the renderer's canvas, and the history is reset
        // before each draw.
        ShadowLegacyCanvas record = Shadow.extract(renderer.canvas);
        int[] units = {PressureUnit.HPA, PressureUnit.MM_HG, PressureUnit.IN_HG};
        // 1013.25 hPa is one standard atmosphere: 760 mm Hg or 29.92 in Hg. hPa and mm Hg are
        // shown whole, and in Hg to two decimals.
        String[] shown = {"\u202f1013\u202f", "\u202f760\u202f", "\u202f29.92\u202f"};
        for (int i = 0; i < units.length; i++) {
            settings.pressureUnit = units[i];
            record.resetCanvasHistory();
            drawWith(1013.25f);
            List<String> texts = new ArrayList<>();
            for (int t = 0; t < record.getTextHistoryCount(); t++) texts.add(record.getDrawnTextEvent(t).text);
            assertTrue(texts.toString(), texts.contains(shown[i]));
        }
    }

    /**
     * Each threshold is crossed by readings that show the same number, so the two faces differ
     * only in the tendency line: above the value from 1013 hPa (thick from 1027), below it under
     * 993 hPa (thick under 973).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tendencyLinesFollowThePressureThresholds() {
        settings.pressureUnit = PressureUnit.HPA;
        // threshold, +1 when the line lies below the centre, +1 when the higher reading draws more
        int[][] cases = {{973, 1, -1}, {993, 1, -1}, {1013, -1, 1}, {1027, -1, 1}};
        int size = face.getWidth();
        for (int[] c : cases) {
            int[] low = new int[size * size], high = new int[size * size];
            // The two readings, for example 1012.6 and 1013.4 for the 1013 case, show the same
            // number, so only the tendency line can differ.
            drawWith(c[0] - 0.4f);
            face.getPixels(low, 0, size, 0, 0, size, size);
            drawWith(c[0] + 0.4f);
            face.getPixels(high, 0, size, 0, 0, size, size);
            int changed = 0;
            long more = 0;
            for (int i = 0; i < low.length; i++) {
                if (low[i] == high[i]) continue;
                changed++;
                // Row i / size minus 300 is the distance from the centre. Multiplied by c[1] it
                // must be positive: below the centre for 973 and 993, above it for 1013 and 1027.
                assertTrue(c[0] + " at row " + i / size, (i / size - size / 2) * c[1] > 0);
                // Summed alpha gain, positive when the higher reading draws more ink.
                more += Color.alpha(high[i]) - Color.alpha(low[i]);
            }
            // At 993, for example, the line vanishes above the threshold, so more is negative and
            // more times -1 is positive.
            assertTrue(String.valueOf(c[0]), changed > 0 && more * c[2] > 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void drawOffsetBitmapMovesTheFaceByItsOffsetsShareOfTheFreeSpace() {
        Bitmap dial = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        dial.eraseColor(Color.RED);
        Bitmap screen = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        settings.size = 97;
        settings.offsetX = 50;
        settings.offsetY = -100;
        ClockFaceRenderer.drawOffsetBitmap(new Canvas(screen), settings, dial);
        // Scaled face 95: x moves (400 - 95) * 50 / 200 = 76 from 150, y moves -102 from 100.
        assertEquals(Color.RED, screen.getPixel(226, 0));
        // The red square spans columns 226 to 325 and, with its top above the screen, rows 0 to
        // 97.
        assertEquals(Color.RED, screen.getPixel(325, 97));
        // One pixel past each edge is still transparent: left here, then right and below.
        assertEquals(0, screen.getPixel(225, 0));
        assertEquals(0, screen.getPixel(326, 97));
        assertEquals(0, screen.getPixel(226, 98));
    }
}
