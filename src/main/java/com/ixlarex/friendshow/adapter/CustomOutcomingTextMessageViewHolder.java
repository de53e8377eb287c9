/*
 * Binds a sent text message using only ChatKit's outgoing text holder behaviour.
 */
package com.ixlarex.friendshow.adapter;

import android.view.View;

import com.ixlarex.friendshow.bean.Message;
import com.stfalcon.chatkit.messages.MessageHolders;

public class CustomOutcomingTextMessageViewHolder
        extends MessageHolders.OutcomingTextMessageViewHolder<Message> {

    public CustomOutcomingTextMessageViewHolder(View itemView, Object payload) {
        super(itemView, payload);
    }

    @Override
    public void onBind(final Message message) {
        super.onBind(message);
    }
}
