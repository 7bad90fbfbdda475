// Stand-in for Microblink's SignatureImageOptions: a recognizer that can return the signature image it read.
package com.microblink.entities.recognizers.blinkid.imageoptions;

public interface SignatureImageOptions {
    void setReturnSignatureImage(boolean returnSignatureImage);
}
