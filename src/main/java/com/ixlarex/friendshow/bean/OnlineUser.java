/*
 * Online users list, with each entry holding only a user id and an avatar address; data is null
 * when the response omits it.
 */
package com.ixlarex.friendshow.bean;

import java.util.List;

/**
 * 在线用户头像
 */
public class OnlineUser extends CallBack {
    private List<DataBean> data;

    public List<DataBean> getData() {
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
