/*
 * List of the user's own rooms. Each entry gives the room password, title, url and thumbnail, and
 * data is null if the response omits it.
 */
package com.ixlarex.friendshow.bean;

import java.util.List;

/**
 * 我的房间
 */
public class MineRoom extends CallBack {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int roomPwd;
        private String title;
        private String url;
        private String thumb;

        public int getRoomPwd() {
            return roomPwd;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getThumb() {
            return thumb;
        }
    }
}
