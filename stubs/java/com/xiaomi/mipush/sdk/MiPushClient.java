// Stand-in for the push service SDK (a push service: plain stand-in): binds the user account and
// reports the command's result to the app's receiver, as the service does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class MiPushClient {
    public static final String COMMAND_SET_ACCOUNT = "set-account";

    public static void setUserAccount(Context context, String userAccount, String category) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra("kind", "command")
                .putExtra("command", COMMAND_SET_ACCOUNT)
                .putExtra("arguments", new String[]{userAccount})
                .putExtra("resultCode", 0L));
    }
}
