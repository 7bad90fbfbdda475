/*
 * Plays video on a TextureView through an ExoPlayer created in the constructor. setVideoURI sends
 * http and https addresses through an HLS source that reads via a disk cache shared by all
 * instances, and any other address through a progressive source. On reaching the ready state the
 * player starts and, for media longer than a configured threshold, a polling loop reports each 10
 * percent step once to a PercentListener. The surface and the mute hooks are set up when the
 * texture becomes available; destroying the texture releases the player, the surface and this
 * view's hold on the shared cache.
 */
package app.media;

import core.AppServices;

import logging.DebugLog;

import tracking.PercentListener;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.database.DatabaseProvider;
import androidx.media3.database.StandaloneDatabaseProvider;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor;
import androidx.media3.datasource.cache.SimpleCache;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashSet;

public class HlsVideoView extends TextureView
        implements TextureView.SurfaceTextureListener {

    public ExoPlayer player;
    /**
     * Stay at -1 until setWidthVideo and setHeightVideo supply the video size; onMeasure uses them
     * only when positive.
     */
    public int videoWidth = -1;
    public int videoHeight = -1;

    /**
     * Starts as the screen height; with keepAspect, onMeasure recomputes it from the video size
     * once the width is known.
     */
    public int scaledHeight;
    public int displayWidth;
    public Boolean keepAspect = false;
    public Boolean autoPlay = false;

    public Player.Listener playerListener;
    public Uri videoUri;
    public Handler handler;
    public Runnable progressRunnable;
    public VideoStatusListener statusListener;
    public PercentListener progressListener;
    /**
     * With a step of 10 the tracked steps are 10, 20 and so on up to 100.
     */
    public final int stepPercent = 10;
    /**
     * Steps already reported; nothing in this class clears it, so each step fires at most once per
     * view even if playback repeats.
     */
    public HashSet<Integer> reportedSteps = new HashSet<>();
    public long duration;
    /**
     * Polling period in milliseconds, a twentieth of the duration: a 60,000 ms video is polled
     * every 3,000 ms.
     */
    public int updateInterval;
    /**
     * These are static, so every instance shares one on-disk cache. When the texture of the last
     * view holding it is destroyed the reference is dropped, and the next getSharedCache call
     * builds a new cache.
     */
    public static SimpleCache sharedCache;
    public static LeastRecentlyUsedCacheEvictor cacheEvictor;
    public static DatabaseProvider databaseProvider;

    // store references so they can be unregistered in onSurfaceTextureDestroyed
    public WeakReference<Runnable> unmuteCallback;
    public WeakReference<Runnable> muteCallback;
    // strong references keep the weakly held callbacks alive while registered
    private Runnable unmuteRunnable;
    private Runnable muteRunnable;
    private Surface videoSurface;
    /**
     * Marks that this view has counted itself in cacheHolders, so repeated setVideoURI calls count
     * it only once.
     */
    private boolean holdsCache = false;
    /**
     * Number of views counted as using sharedCache; the cache is released when it falls to zero.
     */
    private static int cacheHolders = 0;

    public int offset = 0;

    public interface VideoStatusListener {
        void onReady();
        void onBuffering();
    }

    /**
     * Takes the screen size as the initial display size for onMeasure and calls initPlayer last,
     * so player is non-null from construction until the texture is destroyed.
     */
    public HlsVideoView(Context ctx, AttributeSet attrs, Boolean keepAspect, Boolean autoPlay, PercentListener progressListener) {
        super(ctx, attrs);
        this.keepAspect = keepAspect;
        this.scaledHeight = Utils.screenHeight();
        this.displayWidth = Utils.screenWidth();
        setPadding(0, 0, 0, 0);
        setSurfaceTextureListener(this);
        this.autoPlay = autoPlay;
        this.progressListener = progressListener;
        initPlayer();
    }

    /**
     * Builds the cache lazily in a directory named exoplayer under the app cache directory, capped
     * at 100 MB with least-recently-used eviction. If construction throws, the error is printed,
     * null is returned and the next call tries again.
     */
    public static SimpleCache getSharedCache(Context c) {
        if(sharedCache == null) {
            try {
                File cacheDir = new File(c.getCacheDir(), "exoplayer");
                cacheEvictor = new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024); // 100MB
                databaseProvider = new StandaloneDatabaseProvider(c);
                sharedCache = new SimpleCache(cacheDir, cacheEvictor, databaseProvider);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return sharedCache;
    }

    public final void initPlayer() {
        player = new ExoPlayer.Builder(getContext()).build();

        player.addListener(new Player.Listener() {
            @Override public void onPlaybackStateChanged(int state) {
                // 2 and 3 are the values of Player.STATE_BUFFERING and Player.STATE_READY.
                if (state == 2) { // buffering
                    DebugLog.log("[HLS] ExoPlayer Buffering");
                    if(statusListener != null)
                        statusListener.onBuffering();
                } else if (state == 3) { // ready
                    DebugLog.log("[HLS] ExoPlayer Ready");

                    // play still requires a surface texture, so readiness reached before the
                    // texture exists does not start playback here.
                    if(!isPlaying2())
                        play();

                    duration = player.getDuration();
                    updateInterval = (int) (duration / 20);

                    // Whole seconds are compared, so 14,999 ms counts as 14 s; shorter media skip
                    // tracking at this point.
                    if (duration / 1000 > AppServices.getInstance().getSeekThreshold())
                        startProgressTracking();

                    if(statusListener != null)
                        statusListener.onReady();
                }
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Tracking also starts every time playback begins, without the threshold check,
                // and the pending poll is cancelled whenever playback stops.
                if (isPlaying) startProgressTracking();
                else stopProgressTracking();
            }
        });
    }

    // reports every 10% step of playback once while playing
    public final void startProgressTracking() {
        // The no-argument Handler binds to the calling thread's Looper, which then runs every
        // poll.
        handler = new Handler();
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (player == null || !player.isPlaying() || duration <= 0) return;

                    long current = player.getCurrentPosition();

                    // Integer percent. For example, 45,000 of 60,000 ms gives 75, which lies in
                    // (70, 80], so step 80 is reported. An unset or zero duration ends the loop
                    // above.
                    int percent = (int) ((current * 100) / duration);

                    // Only the step whose band (step - 10, step] contains the percent can fire, so
                    // 0 reports nothing and a poll jumping from 25 to 47 reports 50 but never 30
                    // or 40.
                    for (int step = stepPercent; step <= 100; step += stepPercent) {
                        if (percent <= step  && percent > (step - stepPercent) && !reportedSteps.contains(step)) {
                            reportPercent(step);
                            reportedSteps.add(step);
                        }
                    }

                    // Reposting keeps the loop alive; an early return or a caught exception ends
                    // it until tracking is started again.
                    handler.postDelayed(this, updateInterval);
                }catch(Exception ex){
                    ex.printStackTrace();
                }
            }
        };
        handler.post(progressRunnable);
    }

    /**
     * Cancels only the most recently created runnable; does nothing if tracking never started.
     */
    public final void stopProgressTracking() {
        if (handler != null && progressRunnable != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * Forwards steps from 1 to 100 as decimal strings such as "80"; other values and a null
     * listener are ignored.
     */
    public final void reportPercent(int percent) {
        if (progressListener != null && percent > 0 && percent <= 100) {
            progressListener.onPercent(String.valueOf(percent));
        }
    }

    public ExoPlayer getExoPlayer() {
        return player;
    }

    /**
     * Returns false once the player has been released and set to null.
     */
    public boolean isPlaying2() {
        return player != null && player.isPlaying();
    }

    public void mute() {
        setVolume(0);
    }

    public void unmute() {
        setVolume(100);
    }

    @SuppressLint("UnsafeOptInUsageError")
    public void setVideoURI(Uri uri) {
        videoUri = uri;

        if(player != null) {
            MediaItem mediaItem = MediaItem.fromUri(uri);
            MediaSource mediaSource;

            if (uri.getScheme() != null && (uri.getScheme().equals("http") || uri.getScheme().equals("https"))) {
                if (!holdsCache) {
                    holdsCache = true;
                    cacheHolders++;
                }
                DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory()
                        .setUserAgent("exoplayer-app");

                CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                        .setCache(getSharedCache(getContext()))
                        .setUpstreamDataSourceFactory(httpFactory)
                        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

                mediaSource = new HlsMediaSource.Factory(cacheDataSourceFactory)
                        .setAllowChunklessPreparation(true)
                        .createMediaSource(mediaItem);
            } else {
                DefaultDataSourceFactory dsFactory = new DefaultDataSourceFactory(getContext(), "exoplayer-app");

                mediaSource = new ProgressiveMediaSource.Factory(dsFactory)
                        .createMediaSource(mediaItem);
            }

            player.setMediaSource(mediaSource);
            player.prepare();
        }
    }

    public void pause() {
        if(player != null) {
            if(player.isPlaying())
                player.pause();
        }
    }

    /**
     * Calls made before the view has a surface texture are ignored, so playback never begins
     * without a surface.
     */
    public void play() {
        if (player != null && !player.isPlaying() && getSurfaceTexture() != null) {
            player.play();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(keepAspect) {
            if (videoWidth > 0) {
                scaledHeight = videoHeight * displayWidth / videoWidth;
            }
        }

        int width = MeasureSpec.getSize(widthMeasureSpec);

        if(keepAspect) {
            // Ignore requested width/height by the device
            if (width == displayWidth) {
                setMeasuredDimension(displayWidth, scaledHeight);
                return;
            }
        }

        if(videoWidth > 0 && videoHeight > 0 && width > 0) {
            int height = videoHeight * width / videoWidth;
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Wraps the SurfaceTexture so the player can render into it; the Surface is kept so it can
        // be released on destroy.
        Surface surFace = new Surface(surface);
        videoSurface = surFace;
        if(player != null)
            player.setVideoSurface(surFace);

        unmuteRunnable = this::unmute;
        unmuteCallback = new WeakReference<Runnable>(unmuteRunnable);
        // Registers unmute as a foreground listener and mute as a background listener through the
        // weak references.
        AppServices.getInstance().getForegroundNotifier().addForegroundListener(unmuteCallback);

        muteRunnable = this::mute;
        muteCallback = new WeakReference<Runnable>(muteRunnable);
        AppServices.getInstance().getForegroundNotifier().addBackgroundListener(muteCallback);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (player != null) {
            player.release();
            player = null;
        }
        if (videoSurface != null) {
            videoSurface.release();
            videoSurface = null;
        }
        // This clears the static cache shared by all instances once no view holds it.
        try {
            if (holdsCache) {
                holdsCache = false;
                cacheHolders--;
            }
            // The cache goes only with the last counted view; views that played only non-http
            // sources were never counted and do not affect this.
            if(sharedCache != null && cacheHolders == 0) {
                sharedCache.release();
                sharedCache = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Both listeners are registered together in onSurfaceTextureAvailable, so both are removed
        // together here.
        if(unmuteCallback != null && muteCallback != null) {
            AppServices.getInstance().getForegroundNotifier().removeForegroundListener(unmuteCallback);
            AppServices.getInstance().getForegroundNotifier().removeBackgroundListener(muteCallback);
        }
        stopProgressTracking();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {}

    public void setVideoStatusListener(VideoStatusListener listener) {
        this.statusListener = listener;
    }

    /**
     * Swaps the extra listener, removing the previous one from the player; while the player is
     * null the listener is only stored.
     */
    public void setOnPlayerListener(Player.Listener listener) {
        if (playerListener != null && player != null) {
            player.removeListener(playerListener);
        }
        playerListener = listener;
        if (player != null) {
            player.addListener(listener);
        }
    }

    /**
     * requestLayout makes onMeasure run again with the new size; the same holds for setWidthVideo.
     */
    public void setHeightVideo(int height) {
        videoHeight = height;
        requestLayout();
    }

    public void setWidthVideo(int width) {
        videoWidth = width;
        requestLayout();
    }

    /**
     * Maps a 0 to 100 percent onto ExoPlayer's 0.0 to 1.0 volume, so 50 becomes 0.5; no effect
     * once the player is released.
     */
    private void setVolume(int percent) {
        if(player != null){
            player.setVolume(((float)percent / 100));
        }
    }
}
