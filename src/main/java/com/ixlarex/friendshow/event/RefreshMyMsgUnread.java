package com.ixlarex.friendshow.event;

/**
 * 收到推送后刷新未读消息数量
 */
public class RefreshMyMsgUnread {
}
