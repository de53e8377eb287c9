/*
 * Chat base class. Before the base onCreate runs the hooks, it reads the stored user id as
 * senderId and sets up an image loader that hands each url to the image view, so both are ready by
 * initView.
 */
package com.ixlarex.friendshow.common;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ixlarex.friendshow.bean.Message;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

/**
 * 聊天活动基类:自己的 id(用于区分发出的消息)和头像加载
 */
public abstract class BaseChatActivity extends BaseActivity {

    protected MessagesListAdapter<Message> messagesAdapter;
    protected String senderId;
    protected ImageLoader imageLoader;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // senderId falls back to "0" when no id is stored.
        senderId = PreferencesUtils.getString(this, "user_id", "0");
        imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url, Object payload) {
                imageView.setImageURI(Uri.parse(url));
            }
        };
        super.onCreate(savedInstanceState);
    }

    /**
     * Posts the toast to the UI thread, so it can be called from background threads such as
     * network or chat callbacks.
     */
    public void showThreadToastMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastMsg(msg);
            }
        });
    }
}
