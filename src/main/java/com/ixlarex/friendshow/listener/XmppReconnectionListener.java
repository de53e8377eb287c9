/*
 * Logs under tag "33" each time Smack schedules a reconnect attempt, and again when reconnection
 * fails.
 */
package com.ixlarex.friendshow.listener;

import android.util.Log;

import org.jivesoftware.smack.ReconnectionListener;

public class XmppReconnectionListener implements ReconnectionListener {
    @Override
    public void reconnectingIn(int seconds) {
        Log.e("33","重连中");
    }

    @Override
    public void reconnectionFailed(Exception e) {
        Log.e("33","重连失败");
    }
}
