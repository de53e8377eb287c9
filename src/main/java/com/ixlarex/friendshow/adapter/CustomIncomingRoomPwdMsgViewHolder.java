/*
 * Shows a chat row that reads "<name>房间密码:<password> 复制" with the final "复制" coloured. Tapping the
 * row passes the message's room password to a listener carried in the holder's payload. The holder
 * builds on ChatKit's outgoing text holder, so super.onBind runs that holder's binding before this
 * one sets its own line.
 */
package com.ixlarex.friendshow.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.Message;
import com.stfalcon.chatkit.messages.MessageHolders;

public class CustomIncomingRoomPwdMsgViewHolder
        extends MessageHolders.OutcomingTextMessageViewHolder<Message> {
    private RelativeLayout rlStaeMsgContainer;
    private TextView tvStateMsgTitle;
    public CustomIncomingRoomPwdMsgViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        // Both ids must exist in the layout this holder is registered with; otherwise findViewById
        // returns null and onBind fails on first use.
        rlStaeMsgContainer = itemView.findViewById(R.id.rl_state_msg_container);
        tvStateMsgTitle = itemView.findViewById(R.id.tv_state_msg_title);
    }

    @Override
    public void onBind(final Message message) {
        super.onBind(message);
        // Example: name "A" and password 1234 give "A房间密码:1234 复制", 13 chars long, so the span
        // below covers indices 11 to 13.
        String textString = message.getUser().getName() + "房间密码:" + message.getRoompwd() + " 复制";
        SpannableString styledText = new SpannableString(textString);
        // The colour span covers the closing "复制", whatever the lengths of name and password.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FBAB7E")), textString.length() - 2, textString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvStateMsgTitle.setText(styledText);
        // A null payload is tolerated by the click check; a payload of another class would fail
        // this cast.
        final Payload payload = (Payload) this.payload;
        // The listener is set again on every bind because holders are recycled; the captured
        // message is the one bound last.
        rlStaeMsgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payload != null && payload.onRommPwdMsgClickListener != null) {
                    payload.onRommPwdMsgClickListener.onRoomPwdMsgClick(message.getRoompwd());
                }
            }
        });
    }

    /**
     * Filled in by whoever registers this holder; leaving the listener null makes taps do nothing.
     */
    public static class Payload {
        public OnRommPwdMsgClickListener onRommPwdMsgClickListener;
    }

    /**
     * Callback for messages click
     */
    public interface OnRommPwdMsgClickListener {
        /**
         * @param roomPwd password of the clicked room
         **/
        void onRoomPwdMsgClick(int roomPwd);
    }
}
