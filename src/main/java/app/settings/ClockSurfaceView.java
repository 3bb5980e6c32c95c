package app.settings;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

// GLSurfaceView, поверхность которого берётся у ClockView
public final class ClockSurfaceView extends GLSurfaceView {
    public final ClockView owner;

    public ClockSurfaceView(ClockView owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public final SurfaceHolder getHolder() {
        // GL renders into ClockView's surface instead of this view's own. GLSurfaceView's
        // constructor calls this before owner is set, and gets the view's own holder then.
        return owner == null ? super.getHolder() : owner.getSurfaceHolder();
    }

    public final void detachSurface() {
        // Runs GLSurfaceView's detach handling by hand, as if the view had left its window.
        onDetachedFromWindow();
    }
}
