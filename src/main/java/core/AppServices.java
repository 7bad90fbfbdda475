package core;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide services of the engagement SDK. Created on the main thread, where it starts
 * following the app's foreground state.
 */
public class AppServices {
    public static AppServices instance;

    /**
     * Videos longer than this many seconds get progress tracking when they become ready.
     */
    public long seekThreshold;
    public final ForegroundNotifier foregroundNotifier = new ForegroundNotifier();

    public AppServices() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(foregroundNotifier);
    }

    public static synchronized AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }

    public long getSeekThreshold() {
        return seekThreshold;
    }

    public ForegroundNotifier getForegroundNotifier() {
        return foregroundNotifier;
    }

    /**
     * Runs the foreground listeners when the app comes to the foreground and the background
     * listeners when it leaves. Listeners are held weakly; cleared ones are dropped.
     */
    public static class ForegroundNotifier implements DefaultLifecycleObserver {
        public final List<WeakReference<Runnable>> foregroundListeners = new CopyOnWriteArrayList<>();
        public final List<WeakReference<Runnable>> backgroundListeners = new CopyOnWriteArrayList<>();

        public void addForegroundListener(WeakReference<Runnable> listener) {
            foregroundListeners.add(listener);
        }

        public void removeForegroundListener(WeakReference<Runnable> listener) {
            foregroundListeners.remove(listener);
        }

        public void addBackgroundListener(WeakReference<Runnable> listener) {
            backgroundListeners.add(listener);
        }

        public void removeBackgroundListener(WeakReference<Runnable> listener) {
            backgroundListeners.remove(listener);
        }

        @Override
        public void onStart(@NonNull LifecycleOwner owner) {
            run(foregroundListeners);
        }

        @Override
        public void onStop(@NonNull LifecycleOwner owner) {
            run(backgroundListeners);
        }

        private static void run(List<WeakReference<Runnable>> listeners) {
            for (WeakReference<Runnable> ref : listeners) {
                Runnable listener = ref.get();
                if (listener == null) {
                    listeners.remove(ref);
                } else {
                    listener.run();
                }
            }
        }
    }
}
