/*
 * Video player view that lays a FrameLayout over the player and slides text comments across it.
 * addDanmaku builds a TextView, puts it in one of four rows in turn, animates it from the right
 * side to the left over DURATION and removes it once that time has passed. Calls from other
 * threads are posted to the main thread before any view is touched.
 */
package com.ixlarex.friendshow.ui.VideoPlayer;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dueeeke.videoplayer.player.VideoView;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.utils.DanmuUtils.CenteredImageSpan;

/**
 * 带弹幕层的视频播放器:弹幕从右向左飘过画面,自己发的带标识图标
 */
public class DanmukuVideoView extends VideoView {

    private static final int ROWS = 4;
    /**
     * Milliseconds both for the crossing and for the removal delay, so an item is removed when its
     * animation ends.
     */
    private static final long DURATION = 8000;
    private final FrameLayout danmakuLayer;
    /**
     * Row index for the next comment, shared across calls and cycling 0, 1, 2, 3, 0.
     */
    private int nextRow = 0;

    public DanmukuVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        danmakuLayer = new FrameLayout(context);
        // The layer is added after the superclass constructor has run, so it sits after the
        // children added there and draws over them.
        addView(danmakuLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 可在任意线程调用,IM 消息线程收到的弹幕转到主线程显示
     */
    public void addDanmaku(final String text, final boolean isSelf) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The method posts itself with the same arguments, so it runs again on the main thread
            // and goes past this check.
            post(new Runnable() {
                @Override
                public void run() {
                    addDanmaku(text, isSelf);
                }
            });
            return;
        }
        final TextView item = new TextView(getContext());
        item.setTextColor(Color.WHITE);
        item.setTextSize(16);
        item.setSingleLine(true);
        if (isSelf) {
            //自己发的弹幕前加标识
            SpannableString styled = new SpannableString("  " + text);
            Drawable icon = ContextCompat.getDrawable(getContext(), R.mipmap.ic_launcher);
            // The icon is sized as a square as tall as the text, in pixels.
            int size = (int) item.getTextSize();
            icon.setBounds(0, 0, size, size);
            styled.setSpan(new CenteredImageSpan(icon), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            item.setText(styled);
            item.setTextColor(Color.parseColor("#FBAB7E"));
        } else {
            item.setText(text);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The vertical offset is row times text size times 1.6. For example, with 48 px text, row
        // 2 gives 2 × 48 × 1.6 = 153.6, truncated to 153.
        params.topMargin = (int) (nextRow * item.getTextSize() * 1.6f);
        nextRow = (nextRow + 1) % ROWS;
        danmakuLayer.addView(item, params);
        // Taking at least the screen width makes the item start past the right edge and end past
        // the left edge, even before the view is laid out and getWidth is 0.
        int width = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, "translationX", width, -width);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        //飘过画面后移除
        postDelayed(new Runnable() {
            @Override
            public void run() {
                danmakuLayer.removeView(item);
            }
        }, DURATION);
    }
}
