// Stand-in for Microblink's FullDocumentImageOptions: a recognizer that can return the full-document image it read.
package com.microblink.entities.recognizers.blinkid.imageoptions;

public interface FullDocumentImageOptions {
    void setReturnFullDocumentImage(boolean returnFullDocumentImage);
}
