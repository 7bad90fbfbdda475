package core;

import android.util.Pair;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engagement SDK's view of the host app: the screen it is on, the UI framework it is written
 * in ("NATIVE", "FLUTTER", ...), its fragments, and the tasks waiting for an element of a screen
 * (keyed by screen and element id).
 */
public class AppSdk {
    public static AppSdk instance;

    public final Map<Pair, Runnable> pendingTasks = new ConcurrentHashMap<>();
    public final List<Fragment> fragments = new ArrayList<>();
    public String currentScreen;
    public String frameworkType;

    public static synchronized AppSdk getInstance() {
        if (instance == null) {
            instance = new AppSdk();
        }
        return instance;
    }

    public Map<Pair, Runnable> getPendingTasks() {
        return pendingTasks;
    }

    public String getCurrentScreen() {
        return currentScreen;
    }

    public String getFrameworkType() {
        return frameworkType;
    }

    public List<Fragment> getFragments() {
        return fragments;
    }
}
