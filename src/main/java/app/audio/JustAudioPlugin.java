/*
 * Plugin entry point that builds an AudioHandler on attach, routes a fixed method channel to it,
 * and hooks engine restarts so the handler's players are released. Detach releases the handler and
 * undoes both registrations. Detach uses handler, channel and engineListener without null checks,
 * so it depends on attach having run first.
 */
package app.audio;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class JustAudioPlugin implements FlutterPlugin {
    public MethodChannel channel;
    public AudioHandler handler;
    private FlutterEngine.EngineLifecycleListener engineListener;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        final Context context = binding.getApplicationContext();
        final BinaryMessenger messenger = binding.getBinaryMessenger();
        handler = new AudioHandler(context, messenger);
        channel =  new MethodChannel(messenger, "com.ryanheise.just_audio.methods");
        channel.setMethodCallHandler(handler);
        // Only the restart hook does work here; teardown on destruction is left to
        // onDetachedFromEngine.
        engineListener = new FlutterEngine.EngineLifecycleListener() {
            // Release the players before the engine restarts
            @Override
            public void onPreEngineRestart() {
                handler.release();
            }

            @Override
            public void onEngineWillDestroy() {
            }
        };
        binding.getFlutterEngine().addEngineLifecycleListener(engineListener);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        // Release runs while handler is still set; the channel and engine listener are then
        // unhooked so no later call or restart reaches the dropped handler.
        handler.release();
        handler = null;
        channel.setMethodCallHandler(null);
        binding.getFlutterEngine().removeEngineLifecycleListener(engineListener);
        engineListener = null;
    }
}
