/*
 * Gives each installation one random UUID, stored in private shared preferences and reused on
 * later launches. setup must run before userId is read, since userId is null until then.
 */
package core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * One random id per installation, signed into each ping by the analyzer.
 */
public abstract class UserIdProvider {
    public static String userId;

    public static void setup(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.microblink.capture.user", Context.MODE_PRIVATE);
        String id = preferences.getString("userId", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but userId is set from the local value right away.
            preferences.edit().putString("userId", id).apply();
        }
        userId = id;
    }
}
