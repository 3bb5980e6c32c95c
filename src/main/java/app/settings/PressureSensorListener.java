/*
 * Provides pressure readings without keeping the sensor registered. getPressure serves a cached
 * value and, once that value ages, registers for sensor events. onSensorChanged stores the first
 * event's value, timestamps it and unregisters. One instance built on the application context is
 * shared through getInstance, and the listening flag stops overlapping requests from registering
 * twice.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Singleton pressure sensor manager.
 * Listens only once per 60s. Caches last reading.
 * Stops listening after each reading.
 */
public final class PressureSensorListener implements SensorEventListener {
    public final Context context;
    public final SensorManager sensorManager;
    public final Sensor sensor;
    public float pressure = 0;
    /**
     * Starting at 0 makes the first getPressure call fall into the over-three-minute branch, so
     * that call registers the sensor and returns 0.
     */
    public long lastReadingTime = 0;
    public boolean listening = false;
    public boolean countUpdate = false;

    /**
     * Held statically so all callers share one cache and one listening state; the synchronized
     * getInstance creates it only once.
     */
    public static PressureSensorListener instance;

    public PressureSensorListener(Context ctx) {
        context = ctx;
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    public static synchronized PressureSensorListener getInstance(Context ctx) {
        if (instance == null) {
            instance = new PressureSensorListener(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached reading, or 0 when there is no sensor or the reading
     * is older than three minutes. Starts a new reading once the cached one is
     * a minute old.
     */
    public float getPressure() {
        if (sensor == null) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - lastReadingTime;
        if (elapsed < 60_000) {
            return pressure;
        } else if (elapsed < 180_000) {
            if (!listening && sensor != null) {
                listening = true;
                countUpdate = false;
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else {
            if (!listening && sensor != null) {
                listening = true;
                // Only a refresh that starts from a fully expired cache sets countUpdate, so only
                // those readings increment the stored "update" counter.
                countUpdate = true;
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            // Reading is too old to report
            return 0;
        }
        return pressure;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            pressure = event.values[0];
            lastReadingTime = System.currentTimeMillis();
            // Unregistering on the first event makes each registration yield one reading, and
            // clearing listening lets the next stale call register again.
            sensorManager.unregisterListener(this);
            listening = false;
            if (countUpdate) {
                final SharedPreferences prefs = AppUtils.getPrefs(context);
                final int update = prefs.getInt("update", 0);
                prefs.edit().putInt("update", update + 1).apply();
            }
            countUpdate = false;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}
}
