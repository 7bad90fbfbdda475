// Stand-in for Microblink's MrtdRecognizer: reads a passport's machine-readable zone, by default only when its check digits hold.
package com.microblink.entities.recognizers.blinkid.mrtd;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.blinkid.imageoptions.FullDocumentImageOptions;
import com.microblink.image.Image;

public class MrtdRecognizer extends Recognizer<MrtdRecognizer.Result> implements FullDocumentImageOptions {
    private boolean allowUnverifiedResults;
    private boolean returnFullDocumentImage;

    public MrtdRecognizer() {
        super(new Result(null, null));
    }

    public void setAllowUnverifiedResults(boolean allowUnverifiedResults) {
        this.allowUnverifiedResults = allowUnverifiedResults;
    }

    @Override
    public void setReturnFullDocumentImage(boolean returnFullDocumentImage) {
        this.returnFullDocumentImage = returnFullDocumentImage;
    }

    @Override
    protected boolean accept(Result read) {
        if (!returnFullDocumentImage) read.fullDocumentImage = null;
        return read.mrzResult.isMrzParsed() && (read.mrzResult.verified || allowUnverifiedResults);
    }

    /** A passport as the scanner sees it: the text of its machine-readable zone and a picture of the page. */
    public static class Result extends Recognizer.Result {
        private final MrzResult mrzResult;
        private Image fullDocumentImage;

        public Result(String mrzText, Image fullDocumentImage) {
            this.mrzResult = new MrzResult(mrzText);
            this.fullDocumentImage = fullDocumentImage;
        }

        public MrzResult getMrzResult() {
            return mrzResult;
        }

        public Image getFullDocumentImage() {
            return fullDocumentImage;
        }
    }
}
