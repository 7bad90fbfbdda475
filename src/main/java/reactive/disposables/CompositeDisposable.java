/*
 * Groups disposables so they can be disposed together. After dispose the container stays disposed,
 * and anything added later is disposed at once. A volatile flag gives a lock-free fast path, and
 * it is checked again under the object lock before the list changes. The list is created on first
 * add and detached on dispose, so member disposal runs outside the lock.
 */
package reactive.disposables;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.DisposableContainer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public final class CompositeDisposable implements Disposable, DisposableContainer {

    public List disposables;
    public volatile boolean disposed;

    @Override
    public boolean add(Disposable disposable) {
        Objects.requireNonNull(disposable, "d is null");
        // Double check: the outer read avoids locking once the container is disposed, and the
        // inner read catches a dispose that raced in before the lock was taken.
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List list = disposables;
                    if (list == null) {
                        list = new LinkedList<>();
                        disposables = list;
                    }
                    list.add(disposable);
                    return true;
                }
            }
        }
        // Reached only when already disposed: the item is disposed right away and false is
        // returned, so it does not stay live unowned.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        // Unlike delete, which only unlinks the item, remove also disposes it, and only when it
        // was actually present.
        if (delete(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    @Override
    public boolean delete(Disposable disposable) {
        Objects.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List list = disposables;
            // Returns false when the item was never added or nothing was ever added.
            if (list == null || !list.remove(disposable)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List<Disposable> list;
        synchronized (this) {
            if (disposed) {
                return;
            }

            disposed = true;

            // The list is detached under the lock, and its members are disposed after the lock is
            // released, so their dispose code never runs while this container is locked.
            list = disposables;
            disposables = null;
        }
        disposeAll(list);

    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    public void disposeAll(List list){
        if (list == null) {
            return;
        }

        List<Throwable> errors = null;

        // Every member is disposed even if an earlier one throws. Fatal errors are rethrown at
        // once; other errors are collected, a single one is rethrown alone, and two or more are
        // combined in a CompositeException.
        for (Disposable d : (List<Disposable>) list) {
            try {
                d.dispose();
            } catch (Throwable e) {
                Exceptions.throwIfFatal(e);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(e);
            }
        }

        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
