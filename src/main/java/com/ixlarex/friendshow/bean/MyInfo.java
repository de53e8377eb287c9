/*
 * Profile response: data carries name and avatar strings and sex as an int code, and is null if
 * absent.
 */
package com.ixlarex.friendshow.bean;

/**
 * 用户资料
 */
public class MyInfo extends CallBack {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String avatar;
        private int sex;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSex() {
            return sex;
        }
    }
}
