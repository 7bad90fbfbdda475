/*
 * Keeps one AudioPlayer per id. Each player owns an ExoPlayer, a method channel and an event
 * stream, and replies to pending load and play calls only when playback reaches the matching
 * state. ExoPlayer works in milliseconds while the channel works in microseconds, so values are
 * divided or multiplied by 1000 at each crossing.
 */
package app.audio;

import android.content.Context;
import android.net.Uri;

import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves just_audio's calls: "init" makes a player with its own method channel
 * ("…methods.<id>") and event channel ("…events.<id>"); "disposePlayer" and "disposeAllPlayers"
 * release them. Positions and durations are in microseconds.
 */
public class AudioHandler implements MethodChannel.MethodCallHandler {
    private final Context context;
    private final BinaryMessenger messenger;
    private final Map<String, AudioPlayer> players = new HashMap<>();

    public AudioHandler(Context context, BinaryMessenger messenger) {
        this.context = context;
        this.messenger = messenger;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String id = call.argument("id");
        switch (call.method) {
            case "init":
                // A repeated init for an existing id reports an error and keeps the existing
                // player.
                if (players.containsKey(id)) {
                    result.error("Platform player " + id + " already exists", null, null);
                    return;
                }
                players.put(id, new AudioPlayer(id));
                result.success(null);
                break;
            case "disposePlayer":
                // Disposing an unknown id still answers success with an empty map.
                AudioPlayer player = players.remove(id);
                if (player != null) player.dispose();
                result.success(new HashMap<String, Object>());
                break;
            case "disposeAllPlayers":
                release();
                result.success(new HashMap<String, Object>());
                break;
            default:
                result.notImplemented();
        }
    }

    public void release() {
        for (AudioPlayer player : players.values()) player.dispose();
        players.clear();
    }

    private class AudioPlayer implements MethodChannel.MethodCallHandler, Player.Listener {
        final MethodChannel channel;
        final EventStreamHandler events;
        final ExoPlayer player;
        /**
         * Pending replies. loadResult stays open until the player is ready or fails; playResult
         * stays open until playback pauses or ends, another play arrives, or the player is
         * disposed.
         */
        MethodChannel.Result loadResult;
        MethodChannel.Result playResult;

        AudioPlayer(String id) {
            player = new ExoPlayer.Builder(context).build();
            player.addListener(this);
            events = new EventStreamHandler(messenger, "com.ryanheise.just_audio.events." + id);
            channel = new MethodChannel(messenger, "com.ryanheise.just_audio.methods." + id);
            channel.setMethodCallHandler(this);
        }

        @Override
        public void onMethodCall(MethodCall call, MethodChannel.Result result) {
            switch (call.method) {
                case "load":
                    Map<?, ?> source = call.argument("audioSource");
                    Number position = call.argument("initialPosition");
                    // A null source map throws here. initialPosition is in microseconds, so
                    // 5,000,000 becomes 5000 ms; a missing position starts at 0.
                    player.setMediaItem(MediaItem.fromUri(Uri.parse((String) source.get("uri"))), position == null ? 0 : position.longValue() / 1000);
                    // Stored before prepare, and load returns without replying;
                    // onPlaybackStateChanged or onPlayerError answers it later.
                    loadResult = result;
                    player.prepare();
                    return;
                case "play":
                    // A new play first answers the earlier pending one, so only the latest play
                    // waits.
                    if (playResult != null) playResult.success(new HashMap<String, Object>());
                    playResult = result;
                    player.play();
                    return;
                case "pause":
                    player.pause();
                    answerPlay();
                    break;
                case "seek":
                    // Seek position arrives in microseconds; for example, 2,500,000 seeks to 2500
                    // ms.
                    player.seekTo(call.<Number>argument("position").longValue() / 1000);
                    break;
                case "setVolume":
                    player.setVolume(call.<Number>argument("volume").floatValue());
                    break;
                case "setSpeed":
                    player.setPlaybackSpeed(call.<Number>argument("speed").floatValue());
                    break;
                case "setLoopMode":
                    player.setRepeatMode(call.<Number>argument("loopMode").intValue());
                    break;
                default:
                    result.notImplemented();
                    return;
            }
            result.success(new HashMap<String, Object>());
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            // Reaching READY answers a pending load once, with the duration in microseconds.
            if (state == Player.STATE_READY && loadResult != null) {
                Map<String, Object> response = new HashMap<>();
                response.put("duration", durationMicros());
                loadResult.success(response);
                loadResult = null;
            }
            // Reaching ENDED completes the pending play, just as pause does.
            if (state == Player.STATE_ENDED) answerPlay();
            Map<String, Object> event = new HashMap<>();
            // Reported codes are 0 for idle, 2 for buffering, 3 for ready and 4 for any other
            // state, which is ended; 1 is never sent.
            event.put("processingState", state == Player.STATE_IDLE ? 0 : state == Player.STATE_BUFFERING ? 2 : state == Player.STATE_READY ? 3 : 4);
            // Milliseconds become microseconds, so 1500 ms is reported as 1,500,000.
            event.put("updatePosition", player.getCurrentPosition() * 1000);
            event.put("updateTime", System.currentTimeMillis());
            event.put("bufferedPosition", player.getBufferedPosition() * 1000);
            event.put("duration", durationMicros());
            event.put("currentIndex", player.getCurrentMediaItemIndex());
            events.success(event);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Only a pending load is answered with the error; errors after loading produce no
            // reply here.
            if (loadResult != null) {
                loadResult.error(String.valueOf(error.errorCode), error.getMessage(), null);
                loadResult = null;
            }
        }

        Long durationMicros() {
            // A negative duration means unknown, and null is sent in that case.
            return player.getDuration() < 0 ? null : player.getDuration() * 1000;
        }

        void answerPlay() {
            if (playResult == null) return;
            playResult.success(new HashMap<String, Object>());
            playResult = null;
        }

        /**
         * Settles both pending replies before releasing the ExoPlayer: play is answered with
         * success, load with an abort error. The channel handler is then detached so later calls
         * on it are not handled.
         */
        void dispose() {
            answerPlay();
            if (loadResult != null) {
                loadResult.error("abort", "Player disposed", null);
                loadResult = null;
            }
            player.release();
            channel.setMethodCallHandler(null);
        }
    }
}
