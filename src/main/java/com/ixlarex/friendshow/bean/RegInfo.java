/*
 * Registration result whose data holds the assigned user id and avatar; userid reads 0 if absent.
 */
package com.ixlarex.friendshow.bean;

/**
 * 注册结果
 */
public class RegInfo extends CallBack {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int userid;
        private String avatar;

        public int getUserid() {
            return userid;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
