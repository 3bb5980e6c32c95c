/*
 * Callback for a launcher that returns a Uri, with a switch on kind. Only kind 6 has a case; any
 * other kind does nothing. For kind 6 the Uri string becomes the clock's label, the old bitmap is
 * recycled, a new one is decoded from the label with AppUtils.loadBackground, and the preview is
 * refreshed.
 */
package callbacks;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.velnelin.analogclocklivewallpaper7pro.SetImage;

import app.settings.AppUtils;

/**
 * Receives an activity result, chosen by kind: 6 is the image SetImage's picker returns, shown at
 * once as the new background.
 */
public final class ActivityResultHandler implements ActivityResultCallback<Uri> {
    public final int kind;
    public final SetImage setImage;

    public ActivityResultHandler(int kind, SetImage setImage) {
        this.kind = kind;
        this.setImage = setImage;
    }

    @Override
    public final void onActivityResult(Uri uri) {
        // A kind without a case falls out of the switch, and the result is ignored.
        switch (kind) {
            case 6:
                // A null Uri means the picker was cancelled; the current image stays.
                if (uri == null) {
                    return;
                }
                // The label keeps the Uri until OK saves the image as back.png.
                String label = uri.toString();
                // The change goes straight into the settings object that SetImage's clock uses, so
                // the preview and a later save both read it.
                setImage.clock.settings.label = label;
                // The previous bitmap is recycled before decoding, so its memory is free for the
                // new one. The preview is updated right after, so it never draws the recycled one.
                Bitmap old = setImage.bitmap;
                if (old != null) {
                    old.recycle();
                }
                // The new bitmap is decoded from the label string rather than the Uri object, with
                // SetImage as the context.
                setImage.bitmap = AppUtils.loadBackground(setImage, label);
                setImage.updatePreview();
                break;
        }
    }
}
