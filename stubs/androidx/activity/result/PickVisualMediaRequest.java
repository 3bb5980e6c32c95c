// Stand-in for the AndroidX Activity library (androidx.activity:activity), which no registry here
// serves: the input of the PickVisualMedia contract, naming the kind of media to pick.
package androidx.activity.result;

import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

public final class PickVisualMediaRequest {

    private final PickVisualMedia.VisualMediaType mediaType;

    PickVisualMediaRequest(PickVisualMedia.VisualMediaType mediaType) {
        this.mediaType = mediaType;
    }

    public PickVisualMedia.VisualMediaType getMediaType() {
        return mediaType;
    }

    /**
     * An unset type gives ImageOnly in this stub, unlike the library, whose builder asks for
     * images and videos.
     */
    public static final class Builder {
        // Images are the only kind of media this stand-in knows.
        private PickVisualMedia.VisualMediaType mediaType = PickVisualMedia.ImageOnly.INSTANCE;

        public Builder setMediaType(PickVisualMedia.VisualMediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        public PickVisualMediaRequest build() {
            return new PickVisualMediaRequest(mediaType);
        }
    }
}
