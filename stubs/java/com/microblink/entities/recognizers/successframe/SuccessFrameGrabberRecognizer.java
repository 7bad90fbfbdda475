// Stand-in for Microblink's SuccessFrameGrabberRecognizer: wraps another recognizer (its slave) and keeps the frame it succeeded on.
package com.microblink.entities.recognizers.successframe;

import com.microblink.entities.recognizers.Recognizer;

public class SuccessFrameGrabberRecognizer extends Recognizer<SuccessFrameGrabberRecognizer.Result> {
    private final Recognizer<?> slaveRecognizer;

    public SuccessFrameGrabberRecognizer(Recognizer<?> slaveRecognizer) {
        super(new Result());
        this.slaveRecognizer = slaveRecognizer;
    }

    public Recognizer getSlaveRecognizer() {
        return slaveRecognizer;
    }

    public static class Result extends Recognizer.Result {
    }
}
