/*
 * Shows a row announcing that a user joined or left the room, with the trailing "看Ta主页" link text
 * coloured. Tapping the row sends that user's id to a listener carried in the holder's payload. It
 * builds on ChatKit's outgoing text holder, whose binding runs first in super.onBind.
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

public class CustomIncomingUserStateMsgViewHolder
        extends MessageHolders.OutcomingTextMessageViewHolder<Message> {
    private RelativeLayout rlStaeMsgContainer;
    private TextView tvStateMsgTitle;
    public CustomIncomingUserStateMsgViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        rlStaeMsgContainer = itemView.findViewById(R.id.rl_state_msg_container);
        tvStateMsgTitle = itemView.findViewById(R.id.tv_state_msg_title);
    }

    @Override
    public void onBind(final Message message) {
        super.onBind(message);
        String textString;
        // Only the exact string "0" means joined; any other value selects the leaving text, and a
        // null join state would fail this equals call.
        if (message.getJoinState().equals("0")) {
             textString= message.getUser().getName() + "加入房间 看Ta主页";
        }else {
            textString= message.getUser().getName() + "退出房间 看Ta主页";
        }
        SpannableString styledText = new SpannableString(textString);
        // Both "加入房间 " and "退出房间 " are 5 chars long, so name length plus 5 is where "看Ta主页"
        // starts; for example, name "AB" gives a 12-char text with the span running from 7 to 12.
        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#FBAB7E")), message.getUser().getName().length()+5, textString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvStateMsgTitle.setText(styledText);
        // The cast accepts null but fails for a payload of another class.
        final Payload payload = (Payload) this.payload;
        // The listener is set again on every bind because holders are recycled.
        rlStaeMsgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (payload != null && payload.onUserStateMsgClickListener != null) {
                    // The id comes from the message's user, not from the local user.
                    payload.onUserStateMsgClickListener.onUserStateMsgClick(message.getUser().getId());
                }
            }
        });
    }

    public static class Payload {
        public OnUserStateMsgClickListener onUserStateMsgClickListener;
    }

    /**
     * Callback for messages click
     */
    public interface OnUserStateMsgClickListener {
        /**
         * @param userId clicked user ID
         **/
        void onUserStateMsgClick(String userId);
    }
}
