// Stand-in for the video player library (a renderer: plain stand-in). It decodes nothing: it shows
// a black surface with the video's address and walks through the play states the app listens to
// (1 preparing, 2 prepared, 3 playing, 4 paused, 0 idle; screen 10 normal, 11 full screen).
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout implements MediaPlayerControl {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnVideoViewStateChangeListener> listeners = new ArrayList<>();
    private final TextView surface;
    private StandardVideoController<MediaPlayerControl> controller;
    private String url;
    private int playState = STATE_IDLE;
    private int playerState = PLAYER_NORMAL;
    private int normalHeight;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surface = new TextView(context);
        surface.setTextColor(Color.GRAY);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        this.url = url;
        surface.setText(url);
    }

    @SuppressWarnings("unchecked")
    public void setVideoController(StandardVideoController<? extends MediaPlayerControl> controller) {
        this.controller = (StandardVideoController<MediaPlayerControl>) controller;
        this.controller.setMediaPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        listeners.add(listener);
    }

    private void setPlayState(int state) {
        playState = state;
        for (OnVideoViewStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayStateChanged(state);
        }
    }

    private void setPlayerState(int state) {
        playerState = state;
        if (controller != null) controller.setPlayerState(state);
        for (OnVideoViewStateChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(state);
        }
    }

    /**
     * Leaves preparing on the next main-looper turn without loading anything, where the library
     * waits for its player to prepare the stream.
     */
    public void start() {
        if (url == null || playState != STATE_IDLE) {
            return;
        }
        setPlayState(STATE_PREPARING);
        handler.post(() -> {
            if (playState == STATE_PREPARING) {
                setPlayState(STATE_PREPARED);
                setPlayState(STATE_PLAYING);
            }
        });
    }

    public void pause() {
        if (playState == STATE_PLAYING) setPlayState(STATE_PAUSED);
    }

    public void resume() {
        if (playState == STATE_PAUSED) setPlayState(STATE_PLAYING);
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        if (playState != STATE_IDLE) setPlayState(STATE_IDLE);
    }

    /**
     * Only sets the height to match the parent and tells the controller and listeners; the
     * library's player also moves itself into the activity's window and hides the system bars.
     */
    @Override
    public void startFullScreen() {
        if (playerState == PLAYER_FULL_SCREEN) return;
        ViewGroup.LayoutParams params = getLayoutParams();
        normalHeight = params.height;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(params);
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    @Override
    public void stopFullScreen() {
        if (playerState != PLAYER_FULL_SCREEN) return;
        ViewGroup.LayoutParams params = getLayoutParams();
        params.height = normalHeight;
        setLayoutParams(params);
        setPlayerState(PLAYER_NORMAL);
    }

    @Override
    public boolean isFullScreen() {
        return playerState == PLAYER_FULL_SCREEN;
    }

    /** The back key leaves full screen first. */
    public boolean onBackPressed() {
        if (isFullScreen()) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    /** What the view shows now, as a bitmap. */
    public Bitmap doScreenShot() {
        // Draws the whole view, controller and title included; the library's player takes the
        // frame from its video render view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
