/*
 * Square posts: each DataBean pairs the post text with nested video_info and user_info objects.
 * Either of these may be null, and WatchSquareAdapter handles that by blanking the matching views
 * in the row.
 */
package com.ixlarex.friendshow.bean;

import java.util.List;

/**
 * 吐槽广场
 */
public class WatchSquare extends CallBack {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private VideoInfoBean video_info;
        private UserInfoBean user_info;

        public String getContent() {
            return content;
        }

        public VideoInfoBean getVideo_info() {
            return video_info;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }
    }

    public static class VideoInfoBean {
        private int video_id;
        private String title;
        private String url;
        private String video_thumb;

        public int getVideo_id() {
            return video_id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getVideo_thumb() {
            return video_thumb;
        }
    }

    public static class UserInfoBean {
        /**
         * The poster's id is a String here, while the other beans use int user ids, so comparing
         * them needs a conversion.
         */
        private String id;
        private String name;
        private String avatar;

        public String getId() {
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
