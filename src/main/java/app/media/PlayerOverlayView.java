/*
 * Wraps an HlsVideoView with optional controls: play and pause icons, mute and unmute icons, a
 * Lottie loading animation and an overlay view supplied by the caller. initViews builds and stacks
 * these once from ComponentConfig.video, wires clicks to the on*Click handlers, and registers two
 * player listeners. One listener hides the loader when loading finishes; the other applies
 * overlay, loop and mute state on the first rendered frame. offset starts as the letterbox space
 * left by the video, grows in setState for PIPVIDEO placements, and is added to the mute icons'
 * margin while the placement is active.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.media3.common.Player;

import com.airbnb.lottie.LottieAnimationView;

import core.StatusMessage;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import model.ComponentConfig;
import model.Placement;
import model.VideoConfig;

import playback.PlaybackListener;

import util.Logger;
import util.LottieLoader;

public class PlayerOverlayView extends FrameLayout {
    public HlsVideoView player;

    public ImageView playButton, pauseButton, muteButton, unmuteButton;
    public LottieAnimationView animationView;

    public View overlayView;
    public Context context;
    public ComponentConfig config;
    public Placement placement;
    public StatusMessage.TextStyler actionListener;
    public PlaybackListener playerListener;

    /**
     * Set only by setState; nothing else in this class reads it.
     */
    public Boolean active = false;

    /**
     * Pixels that applyMarginOffset adds to the mute icons' margin.
     */
    public int offset = 0;


    public PlayerOverlayView(Context context, ComponentConfig config, View overlayView, Placement placement, PlaybackListener playerListener, StatusMessage.TextStyler listener) {
        super(context);
        this.context = context;
        this.config = config;
        this.overlayView = overlayView;
        this.placement = placement;
        this.playerListener = playerListener;
        this.actionListener = listener;
        initViews();
    }

    public void initViews() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        );
        params.gravity = Gravity.CENTER;

        int iconSize = (int) ViewUtils.dpToPx(40);

        // Half of the screen height left free by the video scaled to the screen width
        if(config.video.videoHeight != 0) {
            // Example: a 1080x2340 screen and a 1920x1080 video give a scaled height of
            // 1080*1080/1920 = 607 with integer division, so offset = (2340 - 607) / 2 = 866. When
            // videoHeight is 0 this step is skipped and offset stays 0.
            offset = ( ViewUtils.getScreenHeight() - ((config.video.videoHeight * ViewUtils.getScreenWidth()) / config.video.videoWidth)) / 2 ;
        }

        playButton = ViewUtils.createIcon(context, config.video.playIcon, iconSize,
                Gravity.CENTER, 0, 0, 0, 0);
        if(playButton != null) {
            playButton.setOnClickListener(v -> onPlayClick(v));
        }

        pauseButton = ViewUtils.createIcon(context, config.video.pauseIcon, iconSize,
                Gravity.CENTER, 0, 0, 0, 0);
        if(pauseButton != null) {
            // Pause starts hidden; onRootClick shows it briefly while the video plays.
            pauseButton.setVisibility(View.GONE);
            pauseButton.setOnClickListener(v -> onPauseClick(v));
        }



        int iconSizeMute = (int) ViewUtils.dpToPx(iconSize);
        List<String> muteButtonPlacements = Arrays.asList("BOTTOMSHEET", "MODAL", "PIPVIDEO", "FULLPAGECONTENT");
        // Only these placement types get the configured muteIconSize, and only these ever add the
        // mute controls to the layout below.
        boolean mutePlacement = muteButtonPlacements.contains(placement.type);
        if(mutePlacement){
            iconSizeMute = (int) ViewUtils.dpToPx(config.video.muteIconSize);
        }
        muteButton = ViewUtils.createIcon(context, config.video.muteIcon, iconSizeMute,
                Gravity.BOTTOM|Gravity.RIGHT, 0, (int) ViewUtils.dpToPx(config.video.muteIconMargin), (int) ViewUtils.dpToPx(config.video.muteIconMargin), 0);
        if(muteButton != null) {
            // Both mute icons stay invisible until the first rendered frame picks which one to
            // show from startMuted.
            muteButton.setVisibility(View.INVISIBLE);
            muteButton.setOnClickListener(v -> onMuteClick(v));
        }

        unmuteButton = ViewUtils.createIcon(context, config.video.unmuteIcon, iconSizeMute,
                Gravity.BOTTOM|Gravity.RIGHT, 0, (int) ViewUtils.dpToPx(config.video.muteIconMargin), (int) ViewUtils.dpToPx(config.video.muteIconMargin), 0);
        if(unmuteButton != null) {
            unmuteButton.setVisibility(View.INVISIBLE);
            unmuteButton.setOnClickListener(v -> onUnmuteClick(v));
        }
        
        // The third argument is true only when config width and height are both -1; the fourth is
        // true for a PIPVIDEO placement.
        player = new HlsVideoView(context,null, (config.width == -1 && config.height == -1) ? true : false, placement.type.equals("PIPVIDEO"), playerListener);
        player.setHeightVideo(config.video.videoHeight);
        player.setWidthVideo(config.video.videoWidth);
        player.setLayoutParams(params);

        String input = VideoConfig.getVideoUrl(config);
        boolean isUrl = VideoConfig.isRemoteUrl(input);

        // Remote URLs play directly; any other input is resolved to a path on the device with
        // getLocalPath and wrapped as a file URI.
        if(isUrl){
            player.setVideoURI(Uri.parse(input));
        }else {
            String pathLocal = ViewUtils.getLocalPath(context, input);
            if(input != null) {
                player.setVideoURI(Uri.fromFile(new File(pathLocal)));
            }
        }
        player.setClipToOutline(true);
        // With autoPlay the play icon is hidden at once; otherwise it stays visible until a click
        // or the first rendered frame hides it.
        if (config.video.autoPlay) {
            player.play();
            if (playButton != null) {
                playButton.setVisibility(View.GONE);
            }
        } else {
            if (playButton != null) {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        // Child order sets the stacking: the player is added first, so the loader, overlay and
        // icons added afterwards draw above it.
        addView(player);


        if (!config.video.loaderAnimation.isEmpty()){
            animationView = new LottieAnimationView(getContext());
            // A repeat count of -1 is Lottie's infinite repeat, so the loader keeps spinning until
            // onLoadingFinished hides it.
            animationView.setRepeatCount(-1);
            LottieLoader.load(context, animationView, config.video.loaderAnimation);
            FrameLayout.LayoutParams paramsAnimationView = new FrameLayout.LayoutParams((int) ViewUtils.dpToPx(config.video.loaderSize),(int) ViewUtils.dpToPx(config.video.loaderSize));
            paramsAnimationView.gravity =  Gravity.CENTER;

            animationView.setLayoutParams(paramsAnimationView);
            animationView.playAnimation();
            addView(animationView);
        }

        // With an overlay, the play and pause icons and the root click handler are never added, so
        // a tap cannot toggle playback. The overlay starts invisible and is shown on the first
        // frame, except in PIPVIDEO, where setState controls it.
        if (config.video.hasOverlay){
            if (overlayView  != null) {
                addView(overlayView);
            }
            if (overlayView != null) {
                overlayView.setVisibility(View.INVISIBLE);
            }

            if (config.video.showMuteControls && muteButton != null && unmuteButton != null) {
                if(mutePlacement){
                    addView(muteButton);
                    addView(unmuteButton);
                }
            }

        } else {
            if (playButton != null && pauseButton!=null) {
                addView(playButton);
                addView(pauseButton);
            }

            if (config.video.showMuteControls && muteButton != null && unmuteButton != null) {
                if(mutePlacement){
                    addView(muteButton);
                    addView(unmuteButton);
                }
            }

            setOnClickListener(v -> onRootClick(v));
        }

        // Loader visibility follows the loading events, so the animation comes back each time
        // loading starts again.
        player.setVideoStatusListener(new HlsVideoView.VideoStatusListener() {
            @Override
            public void onLoadingFinished() {
                if(animationView != null) {
                    animationView.setVisibility(GONE);
                }
            }

            @Override
            public void onLoadingStarted() {
                if(animationView != null) {
                    animationView.setVisibility(VISIBLE);
                }
            }
        });

        player.setOnPlayerListener(new Player.Listener() {
            @Override
            public void onRenderedFirstFrame() {
                Logger.log("[HLS] First Frame Rendered");
                try {
                    // Removing the listener first makes this block run only once, on the first
                    // rendered frame.
                    player.getExoPlayer().removeListener(this);
                    if ((overlayView!= null) && config.video.hasOverlay && !placement.type.equals("PIPVIDEO")) {
                        overlayView.setVisibility(View.VISIBLE);
                    }

                    if (playButton != null) {
                        playButton.setVisibility(View.GONE);
                    }

                    if (config.video.loop) {
                        // 2 is Player.REPEAT_MODE_ALL, so the media restarts after it ends.
                        player.getExoPlayer().setRepeatMode(2);
                    }

                    if (muteButton != null && unmuteButton != null) {
                        // The starting mute state is applied only here and only when both mute
                        // icons exist; the icon shown is the action that reverses the current
                        // state.
                        if (config.video.startMuted) {
                            player.mute();
                            muteButton.setVisibility(GONE);
                            unmuteButton.setVisibility(VISIBLE);

                        } else {
                            player.unmute();
                            muteButton.setVisibility(VISIBLE);
                            unmuteButton.setVisibility(GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });



    }
    /**
     * Hides both icons once playback starts; the pause icon comes back only through onRootClick.
     */
    public final void onPlayClick(View v) {
      if(!player.isPlaying2()) {
          player.play();
          playButton.setVisibility(GONE);
          pauseButton.setVisibility(GONE);
      }
    }

    public final void hidePauseButton(){
        pauseButton.setVisibility(GONE);
    }
    public final void onPauseClick(View v) {
        if(player.isPlaying2()) {
            player.pause();
            pauseButton.setVisibility(GONE);
            playButton.setVisibility(VISIBLE);
        }
    }

    /**
     * Uses activeMuteIconSize and adds offset to the third margin argument, moving the icons while
     * a PIPVIDEO placement is active; resetMuteButtonsMargin restores the base size and margins.
     */
    public final void applyMarginOffset() {
        int sizeInPixels = (int) ViewUtils.dpToPx(config.video.activeMuteIconSize);
        ViewUtils.setIconLayout(muteButton, sizeInPixels, 0, (int) ViewUtils.dpToPx(config.video.muteIconMargin), (int) ViewUtils.dpToPx(config.video.muteIconMargin) + offset, 0);
        ViewUtils.setIconLayout(unmuteButton, sizeInPixels, 0, (int) ViewUtils.dpToPx(config.video.muteIconMargin), (int) ViewUtils.dpToPx(config.video.muteIconMargin) + offset, 0);
    }

    /**
     * The MUTE action goes to the listener, with placement.id as its first argument, before the
     * player is muted.
     */
    public final void onMuteClick(View v) {
        if(actionListener != null) {
            actionListener.onAction(placement.id, "MUTE", "MUTE", null, "ANDROID", false, false);
        }
        player.mute();
        muteButton.setVisibility(INVISIBLE);
        unmuteButton.setVisibility(VISIBLE);
    }
    public final void resetMuteButtonsMargin() {
        int sizeInPixels = (int) ViewUtils.dpToPx(config.video.muteIconSize);
        ViewUtils.setIconLayout(muteButton, sizeInPixels, 0, (int) ViewUtils.dpToPx(config.video.muteIconMargin), (int) ViewUtils.dpToPx(config.video.muteIconMargin), 0);
        ViewUtils.setIconLayout(unmuteButton, sizeInPixels, 0, (int) ViewUtils.dpToPx(config.video.muteIconMargin), (int) ViewUtils.dpToPx(config.video.muteIconMargin), 0);
    }

    public final void onUnmuteClick(View v) {
        if(actionListener != null) {
            actionListener.onAction(placement.id, "UNMUTE", "UNMUTE", null, "ANDROID", false, false);
        }
        player.unmute();
        muteButton.setVisibility(VISIBLE);
        unmuteButton.setVisibility(GONE);
    }

    public final void onRootClick(View v) {
        if (playButton != null && pauseButton != null) {
            // Acts only when both icons are hidden, so a tap while either one shows does nothing;
            // whether the player is playing decides which icon appears.
            if ((playButton.getVisibility() != VISIBLE && pauseButton.getVisibility() != VISIBLE)) {
                if(!player.isPlaying2()) {
                    playButton.setVisibility(VISIBLE);
                    pauseButton.setVisibility(GONE);
                    playButton.bringToFront();
                } else {
                    pauseButton.setVisibility(VISIBLE);
                    playButton.setVisibility(GONE);
                    pauseButton.bringToFront();
                    // The pause icon stays up for 2000 ms, then hidePauseButton hides it whatever
                    // happened in between.
                    postDelayed(this::hidePauseButton,2000);
                }
            }
        }
    }

    /**
     * Only PIPVIDEO placements with an overlay react; for other placements this call just records
     * the flag.
     */
    public void setState(boolean status) {
        active = status;
        if (overlayView != null && placement.type.equals("PIPVIDEO")) {
            if (status) {
                overlayView.setVisibility(View.VISIBLE);
                // offset only grows here: it takes the overlay height unless the overlay fills the
                // screen height, and deactivation never lowers it.
                if (overlayView.getHeight() != ViewUtils.getScreenHeight()) {
                    offset = Math.max(offset, overlayView.getHeight());
                }
                if (muteButton != null && unmuteButton != null) {
                    // Posting defers the margin change to a later pass of the main message queue,
                    // after this visibility change.
                    muteButton.post(this::applyMarginOffset);
                }
            } else {
                // Set visibility to INVISIBLE if status is false
                overlayView.setVisibility(View.INVISIBLE);

                if (muteButton != null && unmuteButton != null) {
                    muteButton.post(this::resetMuteButtonsMargin);
                }
            }
            // Request layout to update view size and position
            invalidate();
            requestLayout();
        }
    }
}
