// Stand-in for the ChatKit library (not served by any registry): which holder and layout shows a
// message, by content type and by whether the sender is the current user.
package com.stfalcon.chatkit.messages;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;
import com.stfalcon.chatkit.utils.DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class MessageHolders {

    public interface ContentChecker<MESSAGE extends IMessage> {
        boolean hasContentFor(MESSAGE message, byte type);
    }

    static class HolderConfig {
        final Class<?> holder;
        final int layout;
        final Object payload;

        HolderConfig(Class<?> holder, int layout, Object payload) {
            this.holder = holder;
            this.layout = layout;
            this.payload = payload;
        }
    }

    /**
     * Both text configs stay null until their setters are called, so configFor gives null for
     * plain text messages before then. ChatKit's MessageHolders starts with default text holders
     * and layouts already set.
     */
    HolderConfig incomingText;
    HolderConfig outcomingText;
    final List<Byte> contentTypes = new ArrayList<>();
    final List<HolderConfig[]> contentConfigs = new ArrayList<>();
    @SuppressWarnings("rawtypes")
    ContentChecker contentChecker;

    public MessageHolders setIncomingTextConfig(Class<?> holder, int layout, Object payload) {
        incomingText = new HolderConfig(holder, layout, payload);
        return this;
    }

    public MessageHolders setOutcomingTextConfig(Class<?> holder, int layout) {
        outcomingText = new HolderConfig(holder, layout, null);
        return this;
    }

    public <MESSAGE extends IMessage> MessageHolders registerContentType(
            byte type, Class<?> incomingHolder, Object incomingPayload, int incomingLayout,
            Class<?> outcomingHolder, Object outcomingPayload, int outcomingLayout,
            ContentChecker<MESSAGE> contentChecker) {
        contentTypes.add(type);
        contentConfigs.add(new HolderConfig[]{
                new HolderConfig(incomingHolder, incomingLayout, incomingPayload),
                new HolderConfig(outcomingHolder, outcomingLayout, outcomingPayload)});
        this.contentChecker = contentChecker;
        return this;
    }

    /** The config index for a message: even numbers are incoming, odd outgoing. */
    @SuppressWarnings("unchecked")
    int viewTypeFor(IMessage message, boolean outgoing) {
        for (int i = 0; i < contentTypes.size(); i++) {
            if (contentChecker != null && contentChecker.hasContentFor(message, contentTypes.get(i))) {
                return (i + 1) * 2 + (outgoing ? 1 : 0);
            }
        }
        return outgoing ? 1 : 0;
    }

    HolderConfig configFor(int viewType) {
        if (viewType < 2) {
            return viewType == 1 ? outcomingText : incomingText;
        }
        return contentConfigs.get(viewType / 2 - 1)[viewType % 2];
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        protected Object payload;
        ImageLoader imageLoader;

        public BaseMessageViewHolder(View itemView, Object payload) {
            super(itemView);
            this.payload = payload;
        }

        public abstract void onBind(MESSAGE message);

        protected <T extends View> T find(String name) {
            int id = itemView.getResources().getIdentifier(name, "id", itemView.getContext().getPackageName());
            return id == 0 ? null : itemView.findViewById(id);
        }
    }

    /** Binds the text and the time where the layout has them. */
    public static class OutcomingTextMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected TextView text;
        protected TextView time;

        public OutcomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            text = find("messageText");
            time = find("messageTime");
        }

        @Override
        public void onBind(MESSAGE message) {
            if (text != null) text.setText(message.getText());
            if (time != null && message.getCreatedAt() != null) {
                time.setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.TIME));
            }
        }
    }

    /** Also loads the sender's avatar through the adapter's image loader. */
    public static class IncomingTextMessageViewHolder<MESSAGE extends IMessage> extends OutcomingTextMessageViewHolder<MESSAGE> {
        protected ImageView userAvatar;

        public IncomingTextMessageViewHolder(View itemView, Object payload) {
            super(itemView, payload);
            userAvatar = find("messageUserAvatar");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (userAvatar != null && imageLoader != null) {
                imageLoader.loadImage(userAvatar, message.getUser().getAvatar(), null);
            }
        }
    }
}
