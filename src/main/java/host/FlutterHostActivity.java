package host;

import app.audio.JustAudioPlugin;
import app.prefs.SharedPreferencesPlugin;

import bridge.EngagementPlugin;

import com.talbefen.NexID.NexIDPlugin;

import io.flutter.embedding.android.FlutterFragmentActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * Hosts the Flutter screens and registers the app's Flutter plugins on the engine, as a Flutter
 * app's generated plugin registrant does.
 */
public class FlutterHostActivity extends FlutterFragmentActivity {
    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new JustAudioPlugin());
        flutterEngine.getPlugins().add(new SharedPreferencesPlugin());
        flutterEngine.getPlugins().add(new NexIDPlugin());
        flutterEngine.getPlugins().add(new EngagementPlugin());
    }
}
