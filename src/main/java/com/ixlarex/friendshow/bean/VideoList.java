/*
 * Video list response; each entry holds an id, title, url and thumbnail address. data stays null
 * when the field is missing, so it must be checked before iterating.
 */
package com.ixlarex.friendshow.bean;

import java.util.List;

/**
 * 视频列表
 */
public class VideoList extends CallBack {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private String url;
        private String thumb;

        public int getId() {
            return id;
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
