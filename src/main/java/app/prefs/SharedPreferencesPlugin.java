/*
 * Flutter plugin that, while attached to an engine, registers a SharedPreferencesHandler built
 * with the application context on the shared_preferences_android method channel. Detaching tears
 * down the handler, unregisters it and drops both references.
 */
package app.prefs;

import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class SharedPreferencesPlugin implements FlutterPlugin {
    public MethodChannel channel;
    public SharedPreferencesHandler prefsHandler;

    public final void setupChannel(BinaryMessenger binaryMessenger, Context context) {
        channel = new MethodChannel(binaryMessenger, "plugins.flutter.io/shared_preferences_android");
        prefsHandler = new SharedPreferencesHandler(context);
        channel.setMethodCallHandler(prefsHandler);
    }

    /**
     * Must follow setupChannel. Both fields are dereferenced, so a call before attaching, or a
     * second call, throws NullPointerException.
     */
    public final void teardownChannel() {
        prefsHandler.teardown();
        prefsHandler = null;
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.setupChannel(binding.getBinaryMessenger(), binding.getApplicationContext());
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.teardownChannel();
    }
}
