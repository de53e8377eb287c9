/*
 * One list of message entries, with type selecting the kind as the class comment lists. Each entry
 * names sender and recipient ids, a read flag, the sender's avatar and name, content and
 * createdAt, father_txt, and the four video_* fields. Unlike most beans here, every field has a
 * setter as well as a getter, so an entry can also be built field by field.
 */
package com.ixlarex.friendshow.bean;

import java.util.List;

/**
 * 我的消息:type 0 评论吐槽,1 回复评论,2 私密房间弹幕,3 回复吐槽
 */
public class MyMsg extends CallBack {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int from_user_id;
        private int to_user_id;
        private int type;
        /**
         * is_read is an int flag, not a boolean; its values come straight from the response.
         */
        private int is_read;
        private String avatar;
        private String name;
        private String content;
        /**
         * createdAt stays the raw string from the response; nothing here parses it into a date.
         */
        private String createdAt;
        private String father_txt;
        /**
         * video_id and the three video_* strings match the videoId, videoThumb, videoTitle and
         * videoUrl fields of RefreshMyMsg, but with snake_case names and an int id.
         */
        private int video_id;
        private String video_thumb;
        private String video_title;
        private String video_url;

        public int getFrom_user_id() {
            return from_user_id;
        }

        public void setFrom_user_id(int from_user_id) {
            this.from_user_id = from_user_id;
        }

        public int getTo_user_id() {
            return to_user_id;
        }

        public void setTo_user_id(int to_user_id) {
            this.to_user_id = to_user_id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getIs_read() {
            return is_read;
        }

        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }

        public String getFather_txt() {
            return father_txt;
        }

        public void setFather_txt(String father_txt) {
            this.father_txt = father_txt;
        }

        public int getVideo_id() {
            return video_id;
        }

        public void setVideo_id(int video_id) {
            this.video_id = video_id;
        }

        public String getVideo_thumb() {
            return video_thumb;
        }

        public void setVideo_thumb(String video_thumb) {
            this.video_thumb = video_thumb;
        }

        public String getVideo_title() {
            return video_title;
        }

        public void setVideo_title(String video_title) {
            this.video_title = video_title;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }
}
