// Stand-in for Flutter's PlatformViewsController: serves Dart's "create"/"dispose" calls on "flutter/platform_views".
package io.flutter.plugin.platform;

import android.view.View;
import android.view.ViewGroup;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final PlatformViewRegistry registry = (viewTypeId, factory) -> factories.putIfAbsent(viewTypeId, factory) == null;
    private ViewGroup flutterView;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    public void attach(BinaryMessenger messenger) {
        new MethodChannel(messenger, "flutter/platform_views").setMethodCallHandler((call, result) -> {
            int id = call.<Integer>argument("id");
            if ("create".equals(call.method)) {
                String viewType = call.argument("viewType");
                PlatformViewFactory factory = factories.get(viewType);
                if (factory == null) throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
                if (flutterView == null) throw new IllegalStateException("No Flutter view to show platform view " + id);
                if (views.containsKey(id)) throw new IllegalStateException("Trying to create an already created platform view, view id: " + id);
                byte[] params = call.argument("params");
                Object args = params == null ? null : factory.getCreateArgsCodec().decodeMessage(ByteBuffer.wrap(params));
                PlatformView view = factory.create(flutterView.getContext(), id, args);
                views.put(id, view);
                // Adds the view straight into the Flutter view and ignores any width, height or
                // direction in the call, unlike Flutter's controller, which sizes the view from
                // those arguments.
                flutterView.addView(view.getView());
                result.success(null);
            } else if ("dispose".equals(call.method)) {
                PlatformView view = views.remove(id);
                if (view == null) throw new IllegalStateException("Trying to dispose a platform view with unknown id: " + id);
                dispose(view);
                result.success(null);
            } else {
                result.notImplemented();
            }
        });
    }

    public void attachToView(ViewGroup flutterView) {
        this.flutterView = flutterView;
    }

    public void detachFromView() {
        for (PlatformView view : new ArrayList<>(views.values())) dispose(view);
        views.clear();
        flutterView = null;
    }

    private void dispose(PlatformView view) {
        View v = view.getView();
        if (v != null && v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
        view.dispose();
    }
}
