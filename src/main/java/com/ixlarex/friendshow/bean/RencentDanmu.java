/*
 * Recent danmaku as plain strings, with no sender or time attached.
 */
package com.ixlarex.friendshow.bean;

import java.util.List;

/**
 * 最近的弹幕
 */
public class RencentDanmu extends CallBack {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
