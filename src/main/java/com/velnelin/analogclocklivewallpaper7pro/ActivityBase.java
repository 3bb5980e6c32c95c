/*
 * Base activity that shows the clock view over a background image and redraws it in step with the
 * wall-clock second. A self-rescheduling runnable on the main handler invalidates the clock each
 * second, but skips the redraw when there is no second hand and the minute has not changed.
 * `drawer.last_min` is shared state: setting it to -1 forces the next pass to redraw. Gestures are
 * handled here too: a wide horizontal fling closes the activity in fullscreen mode, and a double
 * tap calls `TimeToSpeech`. A bitmap snapshot of the clock, taken by `InitForAnimation` and faded
 * out by `UpdateAnim`, lets a settings change blend from the old face to the new one.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.velnelin.analogclocklivewallpaper_7.R;

import java.io.File;
import java.util.Calendar;

public class ActivityBase extends Activity
{
    /**
     * Clock view whose `ini` holds the settings and whose `drawer.last_min` records the minute
     * last drawn, or -1 to force a redraw.
     */
    protected ViewClock view_clock;
    private ImageView image_view;
    /**
     * Snapshot of the clock used as the overlay background; the previous one is recycled before a
     * new one is made.
     */
    private Bitmap bm_view;
    private Handler handler = new Handler();
    private GestureDetector detector;
    /**
     * Only read in `onFling`, where it enables closing the activity with a fling.
     */
    protected boolean is_fullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        view_clock = (ViewClock) findViewById(R.id.clock);
        // Saved settings are restored only when this activity is not the root of its task.
        if (!isTaskRoot()) view_clock.ini.OnLoadInstanceState(savedInstanceState);
        image_view = (ImageView) findViewById(R.id.anim);
        UpdateBack();
        SetScreenMode();
        detector = new GestureDetector(this, new GestureDetector.OnGestureListener()
        {
            @Override
            public boolean onDown(MotionEvent e)
            {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e)
            {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e)
            {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
            {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e)
            {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
            {
                if (is_fullscreen)
                {
                    View v = getWindow().getDecorView().getRootView();
                    // With no decor view the width is 0, so any fling that is more horizontal than
                    // vertical qualifies.
                    float width = (v != null) ? v.getWidth() : 0;
                    float dx = Math.abs(e1.getX() - e2.getX());
                    float dy = Math.abs(e1.getY() - e2.getY());
                    // Example: on a 1080 px wide window the fling must move more than 270 px, and
                    // more sideways than up or down.
                    if (dx > dy && dx > 0.25f * width)
                    {
                        finish();
                    }
                }

                return false;
            }
        });
        detector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
        {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                TimeToSpeech.DoubleTap(getApplicationContext(), view_clock.ini);
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e)
            {
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every event is fed to the detector for its callbacks, but the activity's own default
        // result is returned.
        detector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    protected void UpdateBack()
    {
        ImageView iv = (ImageView) findViewById(R.id.iv_back);
        if (iv != null)
        {
            iv.setImageURI(Uri.parse(""));
            iv.setBackgroundColor(view_clock.ini.color_back);
            // The background color always applies, and the stored image file is laid over it only
            // when the file exists.
            File file = Utils.GetFile(this);
            if (file.exists())
            {
                iv.setImageURI(Uri.fromFile(file));
                iv.invalidate();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        view_clock.ini.OnSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // -1 means no minute has been drawn, so the first tick after a restart always redraws.
        view_clock.drawer.last_min = -1; // refresh clock on start
        handler.post(updater);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        ClearTimer();
    }

    private Runnable updater = new Runnable()
    {
        @Override
        public void run()
        {
            // Removes any pending copy so that exactly one tick stays queued, even when `onStart`
            // posts while one is already waiting.
            ClearTimer();
            // The next tick is scheduled before the skip check so the chain never stops; at
            // 12:00:00.300 the delay is 700 ms, landing on the next whole second.
            handler.postDelayed(updater, 1000 - Calendar.getInstance().get(Calendar.MILLISECOND));
            // Without a second hand, the face only changes when the minute changes, so the other
            // ticks skip the invalidate.
            if (!view_clock.ini.show_second_hand && view_clock.drawer.last_min != -1 && Calendar.getInstance().get(Calendar.MINUTE) == view_clock.drawer.last_min)
            {
                return;
            }
            view_clock.invalidate();
        }
    };

    void ClearTimer()
    {
        handler.removeCallbacks(updater);
    }

    void Update()
    {
        view_clock.drawer.last_min = -1;
        view_clock.invalidate();
        // For a cross-fade, `InitForAnimation` must capture the old face before this redraw; the
        // snapshot then fades out over the new one.
        UpdateAnim();
    }

    void InitForAnimation()
    {
        if (null != image_view)
        {
            if (null != bm_view)
            {
                bm_view.recycle();
                bm_view = null;
            }

            // Before layout the view has zero size, so no snapshot is drawn.
            if (view_clock.getWidth() > 0 && view_clock.getHeight() > 0)
            {
                bm_view = Bitmap.createBitmap(view_clock.getWidth(), view_clock.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm_view);
                view_clock.draw(canvas);
                Drawable drawable = new BitmapDrawable(getResources(), bm_view);
                image_view.setBackgroundDrawable(drawable);
            }
        }
    }

    void UpdateAnim()
    {
        if (null != image_view)
        {
            // Linear fade from opaque to transparent over 750 ms; the overlay is made visible at
            // the start and hidden at the end.
            Animation fadeout = new AlphaAnimation(1f, 0f);
            fadeout.setInterpolator(new LinearInterpolator());
            fadeout.setDuration(750);
            fadeout.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation arg0)
                {
                    image_view.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0)
                {
                }

                @Override
                public void onAnimationStart(Animation arg0)
                {
                    image_view.setVisibility(View.VISIBLE);
                }
            });
            image_view.startAnimation(fadeout);
        }
    }

    void UpdateIni()
    {
        // Reloads the settings, then re-applies the keep-screen-on flag, which may have changed.
        view_clock.ini.Get(getApplicationContext(), view_clock.align_mode);
        SetScreenMode();
    }

    void SetScreenMode()
    {
        if (view_clock.ini.keep_screen_on)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        else
        {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
