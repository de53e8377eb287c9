// Stand-in for the push service SDK (a push service: plain stand-in). A push reaches the app as a
// broadcast with the action RECEIVE_MESSAGE and the extras "kind" (arrived, clicked, passthrough,
// command or register), "content" (the message) or "command", "arguments" and "resultCode".
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("content"));
        String[] arguments = intent.getStringArrayExtra("arguments");
        MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                arguments == null ? new ArrayList<>() : Arrays.asList(arguments), intent.getLongExtra("resultCode", 0L));
        if ("arrived".equals(kind)) {
            onNotificationMessageArrived(context, message);
        } else if ("clicked".equals(kind)) {
            onNotificationMessageClicked(context, message);
        } else if ("passthrough".equals(kind)) {
            onReceivePassThroughMessage(context, message);
        } else if ("command".equals(kind)) {
            onCommandResult(context, command);
        } else if ("register".equals(kind)) {
            onReceiveRegisterResult(context, command);
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
