/*
 * Picks a background image for the clock. onCreate loads the image stored for
 * clock.settings.label, shows it in the preview, and registers a photo-picker launcher whose
 * result goes to ActivityResultHandler. Reset clears the label and frees the bitmap. Ok shows a
 * progress dialog that can't be cancelled and runs ActivityRunnable on a new thread, passing it
 * that dialog.
 */
package com.velnelin.analogclocklivewallpaper7pro;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import callbacks.ActivityResultHandler;

import com.velnelin.analogclocklivewallpaper_7.R;

import app.settings.AppUtils;
import app.settings.ClockSettingsActivity;

import tasks.ActivityRunnable;

public class SetImage extends ClockSettingsActivity {

    /**
     * Bitmap shown in the preview; null means no image, and reset recycles the bitmap before
     * dropping it.
     */
    public Bitmap bitmap = null;
    public ActivityResultLauncher<PickVisualMediaRequest> pickImageLauncher;

    @Override
    public final int getLayoutId() {
        return R.layout.set_image;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        bitmap = AppUtils.loadBackground(this, clock.settings.label);
        updatePreview();

        // The launcher is registered during onCreate, so a recreated screen registers it again
        // under the same request code and still receives a pending result.
        pickImageLauncher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultHandler(6, this));

    }

    public void onClick(View v) {
        var id = v.getId();
        switch (id) {
            case R.id.select -> {
                // The request limits the picker to images.
                pickImageLauncher.launch(new PickVisualMediaRequest.Builder()
                        .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build());
            }

            case R.id.reset -> {
                clock.settings.label = "";
                if (bitmap != null) {
                    // recycle frees the pixel memory at once, and clearing the field keeps
                    // updatePreview from drawing a recycled bitmap.
                    bitmap.recycle();
                    bitmap = null;
                }
                updatePreview();
            }

            case R.id.ok -> {
                // Only null stops the save; the empty label left by reset still goes on to save.
                if (clock.settings.label == null) return;
                var pd = new ProgressDialog(this);
                pd.setMessage(getString(R.string.saving));
                // Back and outside touches don't dismiss the dialog; it is handed to the runnable
                // below.
                pd.setCancelable(false);
                pd.show();
                app.settings.AdHelper.showInterstitial(this);
                // The work runs off the main thread, so this method returns while saving
                // continues.
                Thread t = new Thread(new ActivityRunnable(this, 11, pd));
                t.start();
            }
        }
    }

    public final void updatePreview() {
        ImageView iv = findViewById(R.id.iv_back);
        iv.setImageBitmap(bitmap);
        // The background color fills whatever the image leaves uncovered, and the whole view when
        // bitmap is null.
        iv.setBackgroundColor(clock.settings.backColor);
        iv.invalidate();
    }

}
