/*
 * Base response envelope; the other CallBack* and list beans extend it and add a typed data field.
 */
package com.ixlarex.friendshow.bean;

/**
 * 接口通用返回:status 1 成功,0 失败(message 为原因)
 */
public class CallBack {
    private int status;
    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
