/*
 * Mixed search hits in one list, where type decides how id and userid are read, as the class
 * comment sets out. title, url and thumb exist on every entry whatever its kind, so a caller must
 * branch on type before it uses id or userid.
 */
package com.ixlarex.friendshow.bean;

import java.util.List;

/**
 * 搜索结果:type 0 视频(id 为视频 id),1 用户(id 为用户 id),2 房间(id 为房间密码,userid 为房主)
 */
public class SearchResult extends CallBack {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int type;
        private int id;
        private int userid;
        private String title;
        private String url;
        private String thumb;

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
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
