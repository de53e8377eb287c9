/*
 * Single private room found by password: the owner id, the password echoed back, the title and the
 * url. data is null if the response carries none.
 */
package com.ixlarex.friendshow.bean;

/**
 * 按密码查到的私密房间
 */
public class SearchRoom extends CallBack {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /** 房主 id */
        private int userid;
        private int roompwd;
        private String title;
        private String url;

        public int getUserid() {
            return userid;
        }

        public int getRoompwd() {
            return roompwd;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
