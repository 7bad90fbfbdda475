// Stand-in for Microblink's FaceImageOptions: a recognizer that can return the face image it read.
package com.microblink.entities.recognizers.blinkid.imageoptions;

public interface FaceImageOptions {
    void setReturnFaceImage(boolean returnFaceImage);
}
