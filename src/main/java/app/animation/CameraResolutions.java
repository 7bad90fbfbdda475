/*
 * Value holder for three CameraX ResolutionInfo results: preview, image stream and image capture.
 * equals compares the three fields in order with Intrinsics.areEqual, which treats two nulls as
 * equal, and hashCode combines the same three fields, so equal objects hash alike.
 */
package app.animation;

import kotlin.jvm.internal.Intrinsics;
import androidx.camera.core.ResolutionInfo;

public final class CameraResolutions {

    public final ResolutionInfo previewResolution;
    public final ResolutionInfo imageStreamResolution;
    public final ResolutionInfo imageCaptureResolution;

    public CameraResolutions(ResolutionInfo previewResolution,
                             ResolutionInfo imageStreamResolution,
                             ResolutionInfo imageCaptureResolution) {
        this.previewResolution = previewResolution;
        this.imageStreamResolution = imageStreamResolution;
        this.imageCaptureResolution = imageCaptureResolution;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraResolutions)) {
            return false;
        }
        CameraResolutions other = (CameraResolutions) o;
        // The first field that differs returns false at once, and the later fields are not
        // compared.
        if (!Intrinsics.areEqual(this.previewResolution, other.previewResolution)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.imageStreamResolution, other.imageStreamResolution)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.imageCaptureResolution, other.imageCaptureResolution)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is (preview*31 + stream)*31 + capture, and a null stream or capture adds 0; for
        // field hashes 1, 2 and 3 that gives (31 + 2)*31 + 3 = 1026.
        int hash = previewResolution.hashCode() * 31;
        ResolutionInfo streamResolution = imageStreamResolution;
        int combined = (hash + (streamResolution == null ? 0 : streamResolution.hashCode())) * 31;
        ResolutionInfo captureResolution = imageCaptureResolution;
        return combined + (captureResolution != null ? captureResolution.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "CameraResolutionInfo(previewResolution=" + previewResolution + ", imageStreamResolution=" + imageStreamResolution + ", imageCaptureResolution=" + imageCaptureResolution + ')';
    }
}
