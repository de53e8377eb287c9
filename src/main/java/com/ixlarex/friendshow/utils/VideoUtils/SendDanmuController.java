/*
 * Video player controller that adds a send-danmaku button, shown only in full-screen mode. Tapping
 * the button opens an input dialog. Non-blank text is wrapped in a FullScreenSendTxt event and
 * posted on the default EventBus, and blank text shows a toast instead. The button's visibility is
 * set again whenever the controls are shown, hidden or clicked.
 */
package com.ixlarex.friendshow.utils.VideoUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.player.VideoView;
import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.event.FullScreenSendTxt;
import com.ixlarex.friendshow.utils.CommonUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;

import org.greenrobot.eventbus.EventBus;

public class SendDanmuController extends StandardVideoController<MediaPlayerControl> {

    private RelativeLayout send_danmu_btn;
    private Context mContext;

    public SendDanmuController(@NonNull Context context) {
        super(context);
        // The context is kept so the dialog and the toast can be built later.
        mContext = context;
    }

    public SendDanmuController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public SendDanmuController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    @Override
    protected void initView() {
        super.initView();
        // The send_danmu_btn view must exist in mControllerView. Otherwise findViewById returns
        // null and setting the listener throws.
        send_danmu_btn = mControllerView.findViewById(R.id.send_danmu_btn);
        send_danmu_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                new XPopup.Builder(mContext)
                        .autoOpenSoftInput(true)
                        .asInputConfirm("输入弹幕内容", "", "", new OnInputConfirmListener() {
                            @Override
                            public void onConfirm(String text) {
                                // Only empty or whitespace-only input is rejected; accepted text
                                // is posted untrimmed.
                                if (!text.trim().isEmpty()){
                                    FullScreenSendTxt fullScreenSendTxt = new FullScreenSendTxt();
                                    fullScreenSendTxt.setContent(text);
                                    EventBus.getDefault().post(fullScreenSendTxt);
                                }else{
                                    CommonUtils.comToast(mContext,"内容不能为空哦");
                                }

                            }
                        }).setConfirmText("发送")
                        .show();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_danmu_videoview;
    }

    @Override
    public void hide() {
        // Both branches set GONE, so the button disappears with the other controls in every player
        // state.
        super.hide();
        Log.e("33","hide播放模式:"+mCurrentPlayerState);
        //全屏播放
        if (mCurrentPlayerState == VideoView.PLAYER_FULL_SCREEN) {
            send_danmu_btn.setVisibility(GONE);
        }else{
            send_danmu_btn.setVisibility(GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        Log.e("33","show播放模式:"+mCurrentPlayerState);
        // The button appears only in full-screen; in any other state it stays gone even while the
        // controls are visible.
        if (mCurrentPlayerState == VideoView.PLAYER_FULL_SCREEN) {
            send_danmu_btn.setVisibility(VISIBLE);
        }else{
            send_danmu_btn.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // After the parent handles the click, the same full-screen rule is applied to the button
        // again.
        super.onClick(v);
        Log.e("33","Click播放模式:"+mCurrentPlayerState);
        if (mCurrentPlayerState == VideoView.PLAYER_FULL_SCREEN) {
            send_danmu_btn.setVisibility(VISIBLE);
        }else{
            send_danmu_btn.setVisibility(GONE);
        }
    }
}
