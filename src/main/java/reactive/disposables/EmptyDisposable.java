/*
 * Acts as a disposable that is also an always-empty fusion queue: poll returns null, isEmpty is
 * true, and offer throws. INSTANCE reports itself disposed, NEVER does not, and dispose changes
 * neither. complete and error send onSubscribe with INSTANCE before the terminal event, so
 * observers get the required subscription first.
 */
package reactive.disposables;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.operators.QueueDisposable;

public enum EmptyDisposable implements QueueDisposable {
    INSTANCE,
    NEVER;

    public static void complete(Observer observer) {
        observer.onSubscribe(INSTANCE);
        observer.onComplete();
    }

    public static void error(Throwable e, Observer observer) {
        observer.onSubscribe(INSTANCE);
        observer.onError(e);
    }

    /**
     * QueueFuseable.ASYNC is 2 and SYNC is 1, so a request of 3 yields 2 (async), and a request of
     * 1 yields 0 (no fusion).
     */
    @Override
    public int requestMode(int mode) {
        // keeps only the 2 flag of the requested mode
        return mode & 2;
    }

    @Override
    public boolean offer(Object value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void clear() {
        // required by interface
    }

    @Override
    public void dispose() {
        // deliberately no op
    }

    @Override
    public boolean isDisposed() {
        // Because dispose does nothing, NEVER reports not disposed for its whole life.
        return this == INSTANCE;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public Object poll() {
        return null;
    }
}
