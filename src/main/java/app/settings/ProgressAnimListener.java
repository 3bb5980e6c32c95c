/*
 * Moves a SeekBar along with a ValueAnimator: each frame's animated value becomes the progress, so
 * the animator must produce Integer values, as ofInt does.
 */
package app.settings;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;
import android.widget.SeekBar;

//Анимация положения ползунка
public final class ProgressAnimListener implements ValueAnimator.AnimatorUpdateListener {
    public final ProgressBar bar;

    public ProgressAnimListener(SeekBar bar) {
        this.bar = bar;
    }

    @Override
    public final void onAnimationUpdate(final ValueAnimator anim) {
        final int progress = (Integer) anim.getAnimatedValue();
        bar.setProgress(progress);
    }
}
