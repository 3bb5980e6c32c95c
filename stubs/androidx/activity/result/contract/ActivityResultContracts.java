// Stand-in for the AndroidX Activity library (androidx.activity:activity), which no registry here
// serves: the image-picking contract (PickVisualMedia) the app registers.
package androidx.activity.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.PickVisualMediaRequest;

public final class ActivityResultContracts {

    private ActivityResultContracts() {
    }

    /**
     * Picks one image: the system photo picker on API 33+, otherwise any app that offers content of
     * the type. The output is the chosen Uri, or null when the pick was cancelled.
     */
    public static class PickVisualMedia extends ActivityResultContract<PickVisualMediaRequest, Uri> {

        /** The kind of media a request asks for. */
        public interface VisualMediaType {
            String getMimeType();
        }

        public static final class ImageOnly implements VisualMediaType {
            public static final ImageOnly INSTANCE = new ImageOnly();

            private ImageOnly() {
            }

            @Override
            public String getMimeType() {
                return "image/*";
            }
        }

        @Override
        public Intent createIntent(Context context, PickVisualMediaRequest input) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= 33) {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            } else {
                // Below API 33 this stub sends ACTION_GET_CONTENT, unlike the library, which falls
                // back to ACTION_OPEN_DOCUMENT.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            }
            intent.setType(input.getMediaType().getMimeType());
            return intent;
        }

        @Override
        public Uri parseResult(int resultCode, Intent intent) {
            if (resultCode != Activity.RESULT_OK || intent == null) {
                return null;
            }
            // Only getData is read here; the library also falls back to the first Uri in the
            // intent's ClipData.
            return intent.getData();
        }
    }
}
