/*
 * Binds a text message from another user, adding the sender's name above the bubble. Taps on the
 * avatar report the sender's id to a listener supplied through the holder payload. The rest of the
 * bubble is bound by ChatKit's incoming text holder in super.onBind.
 */
package com.ixlarex.friendshow.adapter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ixlarex.friendshow.R;
import com.ixlarex.friendshow.bean.Message;
import com.stfalcon.chatkit.messages.MessageHolders;

public class CustomIncomingTextMessageViewHolder
        extends MessageHolders.IncomingTextMessageViewHolder<Message> {

    private TextView tvUserName;

    public CustomIncomingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
        tvUserName = itemView.findViewById(R.id.messageUserName);
    }

    @Override
    public void onBind(final Message message) {
        super.onBind(message);
        // Writes a fixed line to the error log level on every bind.
        Log.e("33","这是别人发的");
        tvUserName.setText(message.getUser().getName());
        final Payload payload = (Payload) this.payload;
        // userAvatar is inherited from ChatKit's incoming holder; the listener is replaced on each
        // bind so that it captures the current message.
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both a missing payload and a missing listener make the tap a no-op.
                if (payload != null && payload.avatarClickListener != null) {
                    payload.avatarClickListener.onAvatarClick(message.getUser().getId());
                }
            }
        });
    }

    /**
     * Set by the code that registers this holder type.
     */
    public static class Payload {
        public OnAvatarClickListener avatarClickListener;
    }

    /**
     * Callback for avatar click
     */
    public interface OnAvatarClickListener {
        /**
         * @param userId clicked user ID
         **/
        void onAvatarClick(String userId);
    }
}
