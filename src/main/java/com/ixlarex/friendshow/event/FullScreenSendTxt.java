/*
 * Event object holding only the danmaku text sent while in full screen.
 */
package com.ixlarex.friendshow.event;

/**
 * 全屏时发送的弹幕
 */
public class FullScreenSendTxt {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
