/*
 * Links animView's visibility to one fade animation: the view is visible from the animation's
 * start and hidden at its end, and repeats change nothing.
 */
package app.settings;

import android.view.View;
import android.view.animation.Animation;

// The snapshot in animView shows while it fades and hides when the fade ends
public final class FadeOutListener implements Animation.AnimationListener {
    /**
     * animView must already exist when the animation starts, because both callbacks use it without
     * a check.
     */
    public final ClockSettingsActivity activity;

    public FadeOutListener(ClockSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        activity.animView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // INVISIBLE rather than GONE, so the hidden snapshot keeps its place in the layout.
        activity.animView.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
