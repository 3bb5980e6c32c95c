package com.velnelin.analogclocklivewallpaper7pro;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import c.d_2;
import c.i_2;
import c.j_2;
import c.m_2;

import callbacks.ActivityResultHandler;

import com.velnelin.analogclocklivewallpaper_7.R;

import d.a_2;
import d.c_2;
import d.e_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.settings.AppUtils;
import app.settings.ClockSettingsActivity;

import tasks.ActivityRunnable;

/**
 * Background image screen. An empty label means no image is set.
 */
public class SetImage extends ClockSettingsActivity {

    public Bitmap bitmap = null;
    public d_2 pickImageLauncher;

    @Override
    public final int getLayoutId() {
        return R.layout.set_image;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The bitmap may be null when no image is set; updatePreview then shows only the
        // background color.
        bitmap = AppUtils.loadBackground(this, clock.settings.label);
        updatePreview();

        // The launcher is registered during onCreate. The registry rejects a launch for a launcher
        // it does not know.
        pickImageLauncher = registerForActivityResult(new e_2(), new ActivityResultHandler(6, this));

    }

    public void onClick(View v) {
        var id = v.getId();
        switch (id) {
            case R.id.select -> {
                // Launches the picker through the registry that owns the launcher
                m_2 request = new m_2();
                request.a = c_2.a;
                i_2 launcher = (i_2) pickImageLauncher;
                j_2 registry = launcher.a;
                LinkedHashMap keyToRequestCode = registry.b;
                String key = launcher.b;
                Object requestCode = keyToRequestCode.get(key);
                a_2 contract = launcher.c;
                // No request code for this key means the launcher is not registered with the
                // registry.
                if (requestCode == null) {
                    throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract "
                            + contract + " and input " + request
                            + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
                }
                int code = ((Number) requestCode).intValue();
                ArrayList launchedKeys = registry.d;
                // The key is marked as launched before dispatch and unmarked if dispatch throws,
                // so a failed launch does not stay recorded.
                launchedKeys.add(key);
                try {
                    registry.b(code, contract, request);
                } catch (Exception e) {
                    launchedKeys.remove(key);
                    throw e;
                }
            }

            case R.id.reset -> {
                // Recycling frees the pixels at once. The field is also cleared so the preview
                // never draws a recycled bitmap.
                clock.settings.label = "";
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                }
                updatePreview();
            }

            case R.id.ok -> {
                // A null label means there is nothing to save.
                if (clock.settings.label == null) return;
                var pd = new ProgressDialog(this);
                pd.setMessage(getString(R.string.saving));
                pd.setCancelable(false);
                pd.show();
                app.settings.AdHelper.showInterstitial(this);
                // The save runs off the UI thread. The non-cancelable dialog is handed to the task
                // and blocks input meanwhile.
                Thread t = new Thread(new ActivityRunnable(this, 11, pd));
                t.start();
            }
        }
    }

    /**
     * Shows the current bitmap, or none, over the shadow color.
     */
    public final void updatePreview() {
        var iv = (ImageView) findViewById(R.id.iv_back);
        iv.setImageBitmap(bitmap);
        iv.setBackgroundColor(clock.settings.shadowColor);
        iv.invalidate();
    }

}
