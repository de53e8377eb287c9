/*
 * Handles Mi Push callbacks. For notification taps and arrivals, the payload is a JSON object
 * whose type field decides the action. A tap sends a logged-in user to MyMsgActivity for type "0".
 * A tap from a logged-out user finishes all activities and opens RegInfoActivity. An arrival of
 * type "0" for a logged-in user posts RefreshMyMsgUnread on the default EventBus. Command results
 * record the registration id, alias, topic and accepted time window into instance fields.
 */
package com.ixlarex.friendshow.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixlarex.friendshow.activity.InteractActivity.MyMsgActivity;
import com.ixlarex.friendshow.activity.RegActivity.RegInfoActivity;
import com.ixlarex.friendshow.common.AppManager;
import com.ixlarex.friendshow.event.RefreshMyMsgUnread;
import com.ixlarex.friendshow.utils.StorageUtils.PreferencesUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小米推送广播接收器
 */
public class MiPushMsgReceiver extends PushMessageReceiver {

    /**
     * These values come from successful command results, and each is overwritten only when the
     * result code is 0.
     */
    private String mRegId;
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mCommand;
    private String mReason;
    private long mResultCode = -1L;

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message){
        try {
            // The payload must be a JSON object; anything else throws JSONException, which is only
            // logged, so the tap opens nothing.
            JSONObject msgb=new JSONObject(message.getContent());
            // is_login defaults to "0", so a user with no stored flag counts as logged out.
            String is_login= PreferencesUtils.getString(context, "is_login", "0");
            if(is_login.equals("1")){
                // optString gives an empty string when type is missing, so such a tap does nothing
                // for a logged-in user.
                String type=msgb.optString("type");
                if(type.equals("0")){
                    Intent intent = new Intent();
                    intent.setClass(context, MyMsgActivity.class);
                    // NEW_TASK is required because the context here is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }else{
                // When logged out, the payload type is ignored: any open screens are finished
                // before the registration screen starts.
                if(AppManager.AppManager!=null){
                    AppManager.AppManager.finishAllActivity();
                }
                Intent intent = new Intent();
                intent.setClass(context, RegInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            Log.e("33","异常:"+e.toString());
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message){
        Log.e("33","推送消息11:"+message.toString());
        try {
            JSONObject msgb=new JSONObject(message.getContent());
            String is_login= PreferencesUtils.getString(context, "is_login", "0");
            if(is_login.equals("1")){
                String type=msgb.optString("type");
                if(type.equals("0")){
                    RefreshMyMsgUnread refreshMyMsgUnread = new RefreshMyMsgUnread();
                    // Subscribers refresh the unread-message count; a logged-out user, or any
                    // other type, posts nothing.
                    EventBus.getDefault().post(refreshMyMsgUnread);
                }
            }
        } catch (JSONException e) {
            Log.e("33","异常:"+e.toString());
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing arguments become null: with arguments ["abc"], cmdArg1 is "abc" and cmdArg2 is
        // null.
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments.get(1) : null);

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null) && (arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null) && (arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        }
    }
}
