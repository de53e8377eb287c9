/*
 * Application subclass that runs first. It stores itself in a static field for getInstance, starts
 * Fresco, and starts ChatService when the stored login flag is "1". It also holds the DaoSession,
 * the XMPP connection and the chat manager, which stay null until other code calls their setters.
 */
package com.ixlarex.friendshow.common;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.ixlarex.friendshow.bean.DaoSession;
import com.ixlarex.friendshow.service.ChatService;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;

import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

/**
 * 应用入口:初始化图片加载,保存数据库会话与IM连接
 */
public class AppContext extends Application {

    private static AppContext instance;
    private DaoSession daoSession;
    private XMPPTCPConnection xmppConnection;
    private ChatManager chatManager;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set before anything else, so code reached from here can already call
        // getInstance.
        instance = this;
        Fresco.initialize(this);
        //已登录用户每次启动都连接聊天服务
        if (PreferencesUtils.getString(this, "is_login", "0").equals("1")) {
            Intent chatIntent = new Intent(this, ChatService.class);
            // From Android O a background start must use startForegroundService, and the service
            // must then call startForeground promptly or the system stops it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(chatIntent);
            } else {
                startService(chatIntent);
            }
        }
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public XMPPTCPConnection getXmppConnection() {
        return xmppConnection;
    }

    public void setXmppConnection(XMPPTCPConnection xmppConnection) {
        this.xmppConnection = xmppConnection;
    }

    public void setChatManager(ChatManager chatManager) {
        this.chatManager = chatManager;
    }
}
