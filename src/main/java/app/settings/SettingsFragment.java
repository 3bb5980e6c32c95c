/*
 * onCreateDialog reads the arguments, connects the three RGB bars and builds two equal-width rows
 * of colors.length cells, each with its color in its tag and a click listener. Bar changes go
 * through onProgressChanged to UpdateColor, which repaints the preview from getSelectedColor.
 * select animates the bars to a color, and confirm rebuilds the shade row from a one-row gradient
 * bitmap. Both use views created in onCreateDialog, so they must not be called before it.
 */
package app.settings;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velnelin.analogclocklivewallpaper_7.R;

/**
 * Color picker with RGB seek bars, a row of preset hues and a row of shades running from black
 * through the chosen hue to white. OK reports the color to the host activity.
 */
public class SettingsFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener
{
    /**
     * Copied from the request_code argument and public, so objects that hold the fragment can read
     * which request opened the dialog.
     */
    public int colorButtonId;
    /**
     * Presets carry no alpha. 0xFF000000 is OR'd in wherever they are used. The length also sets
     * the number of gradient cells.
     */
    final static int[] colors = {0xFF0000, 0xFF8000, 0xFFFF00, 0x80FF00, 0x00FF00, 0x00FF80, 0x00FFFF, 0x0080FF, 0x0000FF, 0x8000FF, 0xFF00FF, 0xFF0080, 0x808080};
    private SeekBar seekBarR;
    private SeekBar seekBarG;
    private SeekBar seekBarB;
    private TextView tw;
    private View view;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The arguments must supply color, title and request_code.
        int color = getArguments().getInt("color");
        String title = getArguments().getString("title");
        colorButtonId = getArguments().getInt("request_code");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; the AlertDialog places the view when setView is applied.
        view = inflater.inflate(R.layout.pref_color, null);
        seekBarR = (SeekBar) view.findViewById(R.id.seekBarR);
        seekBarG = (SeekBar) view.findViewById(R.id.seekBarG);
        seekBarB = (SeekBar) view.findViewById(R.id.seekBarB);
        tw = (TextView) view.findViewById(R.id.textView);
        // The bars animate from their current values. The listeners attached below receive each
        // step and update the preview.
        select(color);
        seekBarR.setOnSeekBarChangeListener(this);
        seekBarG.setOnSeekBarChangeListener(this);
        seekBarB.setOnSeekBarChangeListener(this);
        // SRC_IN keeps each drawable's shape and alpha and replaces its color with white, on the
        // bars and on their thumbs.
        seekBarR.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBarR.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBarG.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBarG.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBarB.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBarB.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        int min_width = Math.min(dm.widthPixels, dm.heightPixels);
        int cell_width = min_width / (colors.length + 2);
        // Every cell in both rows takes this height; the row's weights decide the widths.
        int cell_height = getResources().getDimensionPixelSize(R.dimen.dp_min);
        LinearLayout preset = (LinearLayout) view.findViewById(R.id.preset);
        LinearLayout gradient = (LinearLayout) view.findViewById(R.id.gradient);
        // Only the first cell has no left margin, leaving a 1 dp gap between cells.
        LinearLayout.LayoutParams params_first = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_1), 0, 0, 0);
        for (int i = 0; i < colors.length; i++)
        {
            TextView item = new TextView(this.view.getContext());
            item.setHeight(cell_height);
            // Zero width with weight 1 makes the cells share the row equally.
            item.setWidth(0);
            // The presets carry no alpha, so it is added here. For example, 0x00FF80 becomes
            // 0xFF00FF80.
            item.setBackgroundColor(colors[i] | 0xFF000000);
            // OnClickListener receives only the view, so the tag is where the cell's opaque color
            // travels, as an Integer.
            item.setTag(colors[i] | 0xFF000000);
            item.setOnClickListener(new TagClickListener(this));
            item.setContentDescription(getString(R.string.colors));
            if (i == 0)
            {
                preset.addView(item, params_first);
            }
            else
            {
                preset.addView(item, params);
            }
            // The matching shade cell in the second row, at the same index, added with the same
            // layout params.
            TextView item2 = new TextView(this.view.getContext());
            item2.setHeight(cell_height);
            item2.setWidth(0);
            item2.setOnClickListener(new TagOnlyClickListener(this));
            // Gradient cells start transparent, so the first confirm animates in from
            // transparent.
            item2.setTag(Color.TRANSPARENT);
            item2.setContentDescription(getString(R.string.colors));
            if (i == 0)
            {
                gradient.addView(item2, params_first);
            }
            else
            {
                gradient.addView(item2, params);
            }
        }
        // The shade row starts from the first preset rather than from the color passed in.
        confirm(colors[0]);
        // Cancel with a null listener, or the back key (the dialog is cancelable), closes the
        // dialog without reporting anything. Only OK goes through DialogActionListener.
        builder.setView(this.view).setTitle(title).setCancelable(true).setPositiveButton(android.R.string
                .ok, new DialogActionListener(0, this)).setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }

    public void select(int color)
    {
        // Each channel, 0 to 255, gets its own bar animation, and all three run at the same time.
        new AnimatorProgressBar(seekBarR, Color.red(color));
        new AnimatorProgressBar(seekBarG, Color.green(color));
        new AnimatorProgressBar(seekBarB, Color.blue(color));
    }

    private void UpdateColor()
    {
        // Runs on every bar change, including each step of a select animation, so the preview
        // follows the bars as they move.
        tw.setBackgroundColor(getSelectedColor());
    }

    public int getSelectedColor()
    {
        // Alpha is always 0xFF; only the bars set the red, green and blue parts.
        return Color.argb(0xFF, seekBarR.getProgress(), seekBarG.getProgress(), seekBarB.getProgress());
    }

    public void confirm(int color)
    {
        // Forced opaque so the middle of the shade row is never translucent.
        color |= 0xFF000000;

        // One pixel per cell: sampling each x of a 13×1 bitmap gives 13 steps from black through
        // the color to white.
        Bitmap bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int[] array = new int[3];
        array[0] = Color.BLACK;
        array[1] = color;
        array[2] = Color.WHITE;
        // With null positions the three stops are evenly spaced over the 13-pixel width. Pixel 6,
        // centred at 6.5, lands on the midpoint and so shows the color itself. CLAMP holds the end
        // colors beyond the edges.
        paint.setShader(new LinearGradient(0, 0, bitmap.getWidth(), 0, array, null, Shader.TileMode.CLAMP));
        canvas.drawPaint(paint);

        LinearLayout gradient = (LinearLayout) view.findViewById(R.id.gradient);
        for (int i = 0; i < colors.length; i++)
        {
            int gr_color = bitmap.getPixel(i, 0);

            // For a gray, the end cells are set to exact black and white instead of the sampled
            // pixels.
            if (Color.blue(color) == Color.red(color) && Color.blue(color) == Color.green(color))
            {
                if (i == 0)
                {
                    gr_color = Color.BLACK;
                }
                else if (i == colors.length - 1)
                {
                    gr_color = Color.WHITE;
                }
            }

            // Child i is the i-th shade cell, because onCreateDialog added exactly colors.length
            // cells to this row in order.
            TextView textView = (TextView) gradient.getChildAt(i);
            // The tag holds the color the cell currently shows, so each animation starts from it.
            int cur_color = (Integer) textView.getTag();
            textView.setTag(gr_color);
            // The "backgroundColor" property makes the animator call setBackgroundColor, and
            // ArgbEvaluator blends each ARGB channel separately on the way.
            ObjectAnimator anim = ObjectAnimator.ofObject(textView, "backgroundColor", new ArgbEvaluator(), cur_color, gr_color);
            // The 500 ms duration matches the seek bar animation in AnimatorProgressBar.
            anim.setDuration(500);
            anim.start();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // The preview is updated whether the change came from the user or from an animation.
        UpdateColor();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }

    /**
     * Slides a bar from its current progress to end over 500 ms. Each call starts its own
     * animator.
     */
    private static class AnimatorProgressBar
    {
        AnimatorProgressBar(final ProgressBar progressBar, int end)
        {
            // Starts from the bar's progress at call time. If a second select starts before the
            // first finishes, both animators keep setting the same bar.
            ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), end);
            animator.setDuration(500);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {
                    int animProgress = (Integer) animation.getAnimatedValue();
                    // setProgress calls the bar's change listener, so each step also reaches
                    // onProgressChanged and the preview.
                    progressBar.setProgress(animProgress);
                }
            });
            animator.start();
        }
    }
}
