package com.ixlarex.friendshow.utils.UserInfoUtils;

/**
 * 用户信息常量定义
 */
public class CommonUserInfo {
    /**
     * 用户头像
     */
    public static final String user_avatar = "user_avatar";

    /**
     * 用户名
     */
    public static final String user_name = "user_name";

    /**
     * 用户id
     */
    public static final String user_id = "user_id";

    /**
     * 是否登录
     */
    public static final String is_login = "is_login";
}
