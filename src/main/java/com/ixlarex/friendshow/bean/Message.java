/*
 * Chat room message for the chatkit list, built by one of three constructors: text only, a room
 * password card, or a join or leave notice. Each constructor leaves the other fields at their
 * defaults, so text is null for cards and notices, and type stays 0 for plain text.
 */
package com.ixlarex.friendshow.bean;

import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.Date;

/**
 * 聊天室消息:文本、房间密码卡片(type 1)或成员加入退出(type 2)
 */
public class Message implements IMessage {
    private String id;
    private User user;
    private String text;
    private byte type;
    private int roompwd;
    private String joinState;
    /**
     * The timestamp is taken when the object is built, not read from any server time.
     */
    private Date createdAt = new Date();

    public Message(String id, User user, String text) {
        this.id = id;
        this.user = user;
        this.text = text;
    }

    public Message(String id, User user, byte type, int roompwd) {
        this.id = id;
        this.user = user;
        this.type = type;
        this.roompwd = roompwd;
    }

    public Message(String id, User user, byte type, String joinState) {
        this.id = id;
        this.user = user;
        this.type = type;
        this.joinState = joinState;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public User getUser() {
        return user;
    }

    @Override
    public Date getCreatedAt() {
        return createdAt;
    }

    public byte getType() {
        return type;
    }

    public int getRoompwd() {
        return roompwd;
    }

    public String getJoinState() {
        return joinState;
    }
}
