// Stand-in for Microblink's Recognizer: one kind of reading (barcode, ID card, MRZ) and the result it last made.
package com.microblink.entities.recognizers;

import java.io.Serializable;

public abstract class Recognizer<T extends Recognizer.Result> implements Serializable {
    T result;

    protected Recognizer(T emptyResult) {
        result = emptyResult;
    }

    public T getResult() {
        return result;
    }

    /** The scanner shows this recognizer what it sees; it keeps a result of its own kind if it can read it. */
    @SuppressWarnings("unchecked")
    public final boolean recognize(Result seen) {
        if (!result.getClass().isInstance(seen)) return false;
        T read = (T) RecognizerBundle.copy(seen);
        if (!accept(read)) return false;
        read.state = Result.State.Valid;
        result = read;
        return true;
    }

    protected boolean accept(T read) {
        return true;
    }

    public abstract static class Result implements Serializable {
        State state = State.Empty;

        public State getResultState() {
            return state;
        }

        public enum State {
            Empty,
            Valid
        }
    }
}
