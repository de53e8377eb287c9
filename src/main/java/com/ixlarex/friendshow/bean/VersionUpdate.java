/*
 * Latest release response. data gives an int code, a version string, des, url and type, and is
 * null if the response omits it. Every int field reads 0 when absent, which for type means not
 * forced.
 */
package com.ixlarex.friendshow.bean;

/**
 * 最新版本信息
 */
public class VersionUpdate extends CallBack {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int code;
        /** 1 强制更新,0 非强制 */
        private int type;
        private String version;
        private String des;
        private String url;

        public int getCode() {
            return code;
        }

        public int getType() {
            return type;
        }

        public String getVersion() {
            return version;
        }

        public String getDes() {
            return des;
        }

        public String getUrl() {
            return url;
        }
    }
}
