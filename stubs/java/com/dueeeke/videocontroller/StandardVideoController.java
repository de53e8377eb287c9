// Stand-in for the video player library's controller (a renderer: plain stand-in): the title, a
// full-screen toggle and the subclass's own layout over the video; a tap on the video shows or
// hides them.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;

public class StandardVideoController<T extends MediaPlayerControl> extends FrameLayout implements View.OnClickListener {
    protected View mControllerView;
    protected int mCurrentPlayerState = VideoView.PLAYER_NORMAL;
    protected T mMediaPlayer;
    protected TextView mTitle;
    protected TextView mFullScreenButton;
    private boolean showing;

    public StandardVideoController(@NonNull Context context) {
        this(context, null);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Zero means no layout, so initView uses an empty frame; the library's controller supplies its
     * own layout with playback controls.
     */
    protected int getLayoutId() {
        return 0;
    }

    protected void initView() {
        mControllerView = getLayoutId() != 0
                ? LayoutInflater.from(getContext()).inflate(getLayoutId(), this, false) : new FrameLayout(getContext());
        addView(mControllerView);
        mTitle = new TextView(getContext());
        mTitle.setTextColor(Color.WHITE);
        mTitle.setPadding(16, 16, 16, 16);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        mFullScreenButton = new TextView(getContext());
        mFullScreenButton.setText("全屏");
        mFullScreenButton.setTextColor(Color.WHITE);
        mFullScreenButton.setPadding(16, 16, 16, 16);
        mFullScreenButton.setOnClickListener(this);
        addView(mFullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
        setOnClickListener(this);
    }

    public void setMediaPlayer(T mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        mFullScreenButton.setText(playerState == 11 ? "退出全屏" : "全屏");
        show();
    }

    /**
     * Stays shown until the next tap; the library's controller hides itself again after a timeout.
     */
    public void show() {
        showing = true;
        mTitle.setVisibility(VISIBLE);
        mFullScreenButton.setVisibility(VISIBLE);
    }

    public void hide() {
        showing = false;
        mTitle.setVisibility(GONE);
        mFullScreenButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mFullScreenButton && mMediaPlayer != null) {
            if (mMediaPlayer.isFullScreen()) {
                mMediaPlayer.stopFullScreen();
            } else {
                mMediaPlayer.startFullScreen();
            }
        } else if (showing) {
            hide();
        } else {
            show();
        }
    }

    /**
     * Does nothing here; the library's controller changes its controls for live streams.
     */
    public void setLive() {
    }

    public void setEnableOrientation(boolean enableOrientation) {
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
