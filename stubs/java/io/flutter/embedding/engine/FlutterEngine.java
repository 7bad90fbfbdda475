// Stand-in for Flutter's FlutterEngine: message pipe, plugins, platform views and renderer; no Dart VM runs here.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.plugin.platform.PlatformViewsController;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterRenderer renderer = new FlutterRenderer();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Set<EngineLifecycleListener> engineLifecycleListeners = new CopyOnWriteArraySet<>();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        platformViewsController.attach(dartExecutor);
        plugins = new PluginRegistry(this, context.getApplicationContext());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        engineLifecycleListeners.add(listener);
    }

    public void removeEngineLifecycleListener(EngineLifecycleListener listener) {
        engineLifecycleListeners.remove(listener);
    }

    /**
     * Here destroy only notifies listeners, removes the plugins and detaches platform views, with
     * no native engine to release. This class never calls onPreEngineRestart.
     */
    public void destroy() {
        for (EngineLifecycleListener listener : engineLifecycleListeners) listener.onEngineWillDestroy();
        plugins.removeAll();
        platformViewsController.detachFromView();
    }

    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }
}
