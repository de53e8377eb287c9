/*
 * Response for a device that is already registered: data holds that user's id, name and avatar,
 * and is null if the response omits it.
 */
package com.ixlarex.friendshow.bean;

/**
 * 设备已注册时返回的用户
 */
public class CallBackUserData extends CallBack {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String name;
        private String avatar;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
