/*
 * Plays an ad's audio track with one MediaPlayer per instance, started by play and ended by stop
 * or when the track completes. The constructor sets nothing up when the model has no audio url, is
 * hidden, or holds a VIDEO component anywhere in its tree, and play then returns at once.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import model.AdComponent;
import model.AdModel;

public class AudioPlayer {
    public MediaPlayer mediaPlayer;
    public String audioUrl;
    public boolean playing = false;

    public AudioPlayer(Context context, AdModel model) {
        if (model.audioUrl.isEmpty() || model.hidden || hasVideo(model.ad))
            return;

        audioUrl = Utils.cachedPath(context, model.audioUrl);
        mediaPlayer = new MediaPlayer();

        if(model.loop)
            mediaPlayer.setLooping(true);

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
    }

    /**
     * Searches the component tree depth first and returns true at the first VIDEO type; a null
     * component counts as no video.
     */
    public final Boolean hasVideo(AdComponent component){
        if(component == null)
            return false;

        if(component.type.equals("VIDEO"))
            return true;

        for(AdComponent subComponent : component.children){
            if(hasVideo(subComponent))
                return true;
        }

        return false;
    }

    public void play() {
        if (audioUrl == null || audioUrl.isEmpty())
            return;

        if(playing)
            return;

        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The data source is set on every play; stop and a failed attempt both reset the
            // player, so it accepts this call again.
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepare();
            mediaPlayer.start();
            playing = true;
        } catch (IOException e) {
            e.printStackTrace();
            mediaPlayer.reset();
        }
    }

    public void stop() {
        if(playing) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            playing = false;
        }
    }
}
