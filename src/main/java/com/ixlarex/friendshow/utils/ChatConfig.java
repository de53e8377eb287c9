/*
 * Constants for the XMPP connection and room naming. ChatRoomUtil builds room addresses from
 * SERVER_NAME, and the room prefixes are passed as roomType when chat rooms are opened.
 */
package com.ixlarex.friendshow.utils;

/**
 * IM 服务器与聊天室配置
 */
public class ChatConfig {
    //聊天室名前缀,房间名为前缀加 id
    public static final String PUBLIC_CHATROOM = "publicroom";
    public static final String PRIVATE_CHATROOM = "privateroom";
    //IM 域名
    public static final String SERVER_NAME = "ixlarex";
    //IM 服务器地址,可由系统属性 friendshow.xmpp.host 指定
    public static final String SERVER_HOST = System.getProperty("friendshow.xmpp.host", "203.0.113.10");
    /**
     * Integer.getInteger falls back to 5222 when the property is unset or not a number.
     */
    public static final int SERVER_PORT = Integer.getInteger("friendshow.xmpp.port", 5222);
    public static final int CONNECT_TIMEOUT = 10000;
    //用户账号前缀
    public static final String COMMON_USERGROUP = "comuser";
}
