/*
 * Chat sender handed to chatkit. id, name and avatar are stored as given and returned unchanged by
 * the IUser getters, and the id is compared with the chat activity's senderId to tell the user's
 * own messages apart.
 */
package com.ixlarex.friendshow.bean;

import com.stfalcon.chatkit.commons.models.IUser;

/**
 * 聊天室消息的发送者
 */
public class User implements IUser {
    private String id;
    private String name;
    private String avatar;

    public User(String id, String name, String avatar, boolean online) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAvatar() {
        return avatar;
    }
}
