/*
 * Logs an error-level message under tag "33" when the XMPP connection is established, and ignores
 * the authentication, close and close-on-error events.
 */
package com.ixlarex.friendshow.listener;

import android.util.Log;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class XmppConnectionListener implements ConnectionListener {

    @Override
    public void connected(XMPPConnection connection) {
        Log.e("33", "连接上了");
    }

    @Override
    public void authenticated(XMPPConnection connection, boolean resumed) {

    }

    @Override
    public void connectionClosed() {

    }

    @Override
    public void connectionClosedOnError(Exception e) {

    }
}
