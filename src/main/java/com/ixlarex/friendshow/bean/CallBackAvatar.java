/*
 * Response whose data field holds only the avatar address string.
 */
package com.ixlarex.friendshow.bean;

/**
 * 返回头像地址
 */
public class CallBackAvatar extends CallBack {
    private String data;

    public String getData() {
        return data;
    }
}
