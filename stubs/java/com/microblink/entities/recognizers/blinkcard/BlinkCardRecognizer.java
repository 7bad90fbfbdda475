// Stand-in for Microblink's BlinkCardRecognizer: reads a payment card.
package com.microblink.entities.recognizers.blinkcard;

import com.microblink.entities.recognizers.Recognizer;

public class BlinkCardRecognizer extends Recognizer<BlinkCardRecognizer.Result> {
    public BlinkCardRecognizer() {
        super(new Result());
    }

    public static class Result extends Recognizer.Result {
    }
}
