/*
 * Serves as the base of the clock settings screens, each of which shows a live ViewClock preview.
 * A setting change follows a fixed order: updateBackground takes a bitmap snapshot of the preview,
 * the caller changes clock.settings, and fadeOutAnimation redraws the clock and fades the snapshot
 * out. Settings survive recreation by reflection over the WidgetSettings fields, but they are
 * restored only when the activity is not the task root. refreshTask is posted on start and removed
 * on stop.
 */
package app.settings;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velnelin.analogclocklivewallpaper7pro.TimeToSpeech;
import com.velnelin.analogclocklivewallpaper7pro.ViewClock;
import com.velnelin.analogclocklivewallpaper_7.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import app.tasks.ActionRunnable;

public abstract class ClockSettingsActivity extends androidx.activity.ComponentActivity {
    /**
     * Holds the snapshot of the preview during the fade. It may be absent from a layout, and the
     * snapshot and fade steps are skipped then.
     */
    public ImageView animView;
    /**
     * Owned by this activity, which recycles it before replacing it so that only one snapshot is
     * held at a time.
     */
    public Bitmap backgroundBitmap;
    public ViewClock clock;
    public final Handler handler = new Handler();
    /**
     * Is posted to the main-thread handler in onStart and taken off in onStop.
     */
    public final ActionRunnable refreshTask = new ActionRunnable(11, this);

    public final void updateBackground() {
        if (this.animView != null) {
            if (this.backgroundBitmap != null) {
                this.backgroundBitmap.recycle();
                this.backgroundBitmap = null;
            }
            // Before the clock is laid out its size is 0, so no snapshot is taken and the field
            // stays null.
            if (this.clock.getWidth() <= 0 || this.clock.getHeight() <= 0) {
                return;
            }
            // Uses 4 bytes per pixel. For example, a 1000 by 1000 preview takes about 4 MB.
            this.backgroundBitmap = Bitmap.createBitmap(this.clock.getWidth(), this.clock.getHeight(), Bitmap.Config.ARGB_8888);
            this.clock.draw(new Canvas(this.backgroundBitmap));
            this.animView.setBackground(new BitmapDrawable(getResources(), this.backgroundBitmap));
        }
    }

    public final void fadeOutAnimation() {
        // Resets lastMinute and redraws with the new settings, as onStart does. The old snapshot
        // then fades out over 750 ms.
        this.clock.renderer.lastMinute = -1;
        this.clock.invalidate();
        if (this.animView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setDuration(750L);
            alphaAnimation.setAnimationListener(new FadeOutListener(this));
            this.animView.startAnimation(alphaAnimation);
        }
    }

    /**
     * Each subclass returns its layout, which must contain a view with id clock. onCreate and the
     * other methods use it without a null check.
     */
    public abstract int getLayoutId();

    public final void loadBackgroundImage() {
        ImageView imageView = findViewById(R.id.iv_back);
        if (imageView != null) {
            imageView.setImageURI(Uri.parse(""));
            // The settings background colour stays visible when no back.png exists in the app's
            // files directory.
            imageView.setBackgroundColor(this.clock.settings.backColor);
            File file = new File(getFilesDir(), "back.png");
            if (file.exists()) {
                imageView.setImageURI(Uri.fromFile(file));
                imageView.invalidate();
            }
        }
    }

    @Override // android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The content view has to be set before findViewById, or clock would be null.
        setContentView(getLayoutId());
        this.clock = findViewById(R.id.clock);
        if (!isTaskRoot()) {
            WidgetSettings widgetSettings = this.clock.settings;
            // Bundle getters return false, 0, 0f or null for a key that is absent. A bundle
            // without these keys therefore resets those fields.
            if (bundle != null) {
                // Restores every instance field of the settings from the bundle, keyed by field name
                try {
                    // Only boolean, int, float and String fields are covered, and fields of any
                    // other type keep their current values. An IllegalAccessException ends the
                    // loop, and fields already set keep their new values.
                    for (Field field : WidgetSettings.class.getDeclaredFields()) {
                        if (!Modifier.isStatic(field.getModifiers())) {
                            String name = field.getName();
                            if (field.getType() == Boolean.TYPE) {
                                field.setBoolean(widgetSettings, bundle.getBoolean(name));
                            } else if (field.getType() == Integer.TYPE) {
                                field.setInt(widgetSettings, bundle.getInt(name));
                            } else if (field.getType() == Float.TYPE) {
                                field.setFloat(widgetSettings, bundle.getFloat(name));
                            } else if (field.getType() == String.class) {
                                field.set(widgetSettings, bundle.getString(name));
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        this.animView = findViewById(R.id.anim);
        loadBackgroundImage();
    }

    @Override // android.app.Activity
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the settings even when the activity is the task root, although onCreate restores
        // them only when it is not.
        WidgetSettings widgetSettings = this.clock.settings;
        // Stores every instance field of the settings in the bundle, keyed by field name
        try {
            for (Field field : WidgetSettings.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    String name = field.getName();
                    if (field.getType() == Boolean.TYPE) {
                        bundle.putBoolean(name, field.getBoolean(widgetSettings));
                    } else if (field.getType() == Integer.TYPE) {
                        bundle.putInt(name, field.getInt(widgetSettings));
                    } else if (field.getType() == Float.TYPE) {
                        bundle.putFloat(name, field.getFloat(widgetSettings));
                    } else if (field.getType() == String.class) {
                        bundle.putString(name, (String) field.get(widgetSettings));
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override // android.app.Activity
    public final void onStart() {
        super.onStart();
        this.clock.renderer.lastMinute = -1;
        // Runs the refresh on the main thread once right after start.
        this.handler.post(this.refreshTask);
    }

    @Override // android.app.Activity
    public final void onStop() {
        super.onStop();
        // Drops any pending post of refreshTask while the screen is hidden. No other callbacks are
        // touched.
        this.handler.removeCallbacks(this.refreshTask);
    }

    @Override // android.app.Activity
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // A double tap calls TimeToSpeech only when ttsDoubleTap is set. Otherwise swipe handling
        // is skipped for that event.
        if (AppUtils.isDoubleTap(this, motionEvent)) {
            if (this.clock.settings.ttsDoubleTap) {
                TimeToSpeech.voice(getApplicationContext(), "", false);
            }
        } else if (this.clock.finishOnSwipe) {
            // With finishOnSwipe, moving more than the double-tap slop between down and up closes
            // the screen. The start point lives in static AppUtils fields.
            int actionMasked = motionEvent.getActionMasked();
            if (actionMasked != MotionEvent.ACTION_DOWN) {
                if (actionMasked == MotionEvent.ACTION_UP) {
                    float dx = motionEvent.getX() - AppUtils.touchStartX;
                    float dy = motionEvent.getY() - AppUtils.touchStartY;
                    int scaledDoubleTapSlop = ViewConfiguration.get(this).getScaledDoubleTapSlop();
                    // A move larger than the slop on either axis closes the screen. For example,
                    // with a slop of 100 px, a 150 px horizontal move calls finish.
                    if (Math.abs(dx) > scaledDoubleTapSlop || Math.abs(dy) > scaledDoubleTapSlop) {
                        finish();
                    }
                }
            } else {
                AppUtils.touchStartX = motionEvent.getX();
                AppUtils.touchStartY = motionEvent.getY();
            }
        }
        return super.onTouchEvent(motionEvent);
    }
}
