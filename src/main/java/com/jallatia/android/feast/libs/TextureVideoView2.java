/*
 * Playback runs through one MediaPlayer, built for each path by setVideoPath and prepared
 * asynchronously. Until it is prepared, start and seekTo only record what was asked in
 * startWhenPrepared and seekWhenPrepared, and the prepared callback then carries it out. The
 * Surface made from the view's texture is handed to the player whenever both exist, whichever
 * appears first. Detaching from the window releases the player but keeps videoPath and the wish to
 * play, and reattaching rebuilds the player from them.
 */
package com.jallatia.android.feast.libs;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.widget.MediaController;

import app.util.LogUtil;

/**
 * Video view drawn on a TextureView, so it can scroll and be resized like any other view. It plays
 * one path through a MediaPlayer, keeps the video's aspect ratio when its height is free, and
 * serves as the player of an attached MediaController.
 */
public class TextureVideoView2 extends TextureView
        implements TextureView.SurfaceTextureListener, MediaController.MediaPlayerControl {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private MediaController mediaController;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    /**
     * Guards every player call that needs a prepared player; release and the error callback clear
     * it.
     */
    private boolean prepared = false;
    /**
     * Stays true after start, even while playing, so the wish to play survives a detach and
     * reattach; pause and completion clear it.
     */
    private boolean startWhenPrepared = false;
    /**
     * A seek position waiting for preparation, in milliseconds; 0 means none is pending.
     */
    private int seekWhenPrepared = 0;
    private boolean shouldRequestAudioFocus = true;
    private int videoWidth;
    private int videoHeight;
    private String videoPath;

    public TextureVideoView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setShouldRequestAudioFocus(boolean shouldRequestAudioFocus) {
        this.shouldRequestAudioFocus = shouldRequestAudioFocus;
    }

    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        if (mediaController != null) {
            mediaController.setMediaPlayer(this);
            // Anchors to the parent view when there is one, falling back to this view.
            mediaController.setAnchorView(getParent() instanceof android.view.View ? (android.view.View) getParent() : this);
            // The controller stays disabled until the player is prepared; the prepared callback
            // enables it.
            mediaController.setEnabled(prepared);
        }
    }

    /**
     * Drops any current video and starts preparing the one at path (a file path or URL).
     */
    public void setVideoPath(String path) {
        // Releasing first also clears startWhenPrepared, so onAttachedToWindow saves the flag and
        // restores it after this call.
        release();
        videoPath = path;
        videoWidth = 0;
        videoHeight = 0;
        seekWhenPrepared = 0;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The flag is set before the listener runs, so start or seekTo called from the
                // listener act on the player at once.
                prepared = true;
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                }
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(mp);
                }
                // A seek asked for before preparation runs here; seekTo then clears the pending
                // value because prepared is now true.
                if (seekWhenPrepared > 0) {
                    seekTo(seekWhenPrepared);
                }
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the wish to play, so a later reattach does not replay the video; show(0)
                // keeps the controller up until it is hidden.
                startWhenPrepared = false;
                if (mediaController != null) {
                    mediaController.show(0);
                }
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.debug("TextureVideoView2 error " + what + "/" + extra);
                prepared = false;
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener as well.
                return true;
            }
        });
        try {
            mediaPlayer.setDataSource(path);
            // If the texture is not ready yet, onSurfaceTextureAvailable attaches the surface
            // later.
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtil.debug("TextureVideoView2 cannot open " + path + ": " + e);
            // On failure the new player is released, so mediaPlayer is null and the controls
            // report an unprepared player.
            release();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        startWhenPrepared = false;
    }

    @Override
    public void start() {
        if (prepared) {
            if (shouldRequestAudioFocus) {
                AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                // Asks for focus on the music stream with no listener, so losing focus later is
                // not acted on here.
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            mediaPlayer.start();
        }
        // Set even when not prepared, so a start that comes before preparation begins playback
        // once the player is prepared.
        startWhenPrepared = true;
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        startWhenPrepared = false;
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = position;
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && prepared && mediaController != null) {
            if (mediaController.isShowing()) {
                mediaController.hide();
            } else {
                mediaController.show();
            }
            return true;
        }
        // With a controller attached, every other touch event is consumed too, so this view
        // receives the whole gesture through its ACTION_UP.
        return mediaController != null || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the video size only when the spec is UNSPECIFIED; otherwise it takes
        // the spec's size.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        // Keep the video's shape: the height follows the width unless the height is fixed.
        if (videoWidth > 0 && videoHeight > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: width 1080 with a 1920x1080 video gives 1080*1080/1920 = 607 after integer
            // division; an AT_MOST limit of 500 then caps it at 500.
            height = width * videoHeight / videoWidth;
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * A view taken off screen gives its player back; one put back on screen opens its path again,
     * playing if it played before.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release clears startWhenPrepared, so the flag is saved before and put back after.
        boolean playing = startWhenPrepared;
        release();
        startWhenPrepared = playing;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A player only needs rebuilding after a detach released it; a first attach after
        // setVideoPath finds a player and does nothing.
        if (mediaPlayer == null && videoPath != null) {
            boolean playing = startWhenPrepared;
            setVideoPath(videoPath);
            startWhenPrepared = playing;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The surface is kept so that a player created later can be given it in setVideoPath.
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            // The player is cut off from the surface before the surface is released; returning
            // true lets the texture itself be released.
            mediaPlayer.setSurface(null);
        }
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
