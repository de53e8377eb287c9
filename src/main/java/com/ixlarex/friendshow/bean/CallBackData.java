/*
 * Response carrying one int in data, which reads 0 if never set.
 */
package com.ixlarex.friendshow.bean;

/**
 * 返回一个整数,如未读数量、房间密码
 */
public class CallBackData extends CallBack {
    private int data;

    public int getData() {
        return data;
    }
}
