/*
 * Event carrying one freshly sent reply, with the same data as a MyMsg entry: sender avatar and
 * name, the video's id, thumbnail, title and url, fatherTxt and content. Fields use camelCase
 * rather than snake_case, so moving the values into a MyMsg.DataBean means mapping each one by
 * hand.
 */
package com.ixlarex.friendshow.event;

/**
 * 回复发送成功后,在我的消息列表顶部显示
 */
public class RefreshMyMsg {
    /**
     * id is a String, while the id fields in MyMsg.DataBean are ints.
     */
    private String id;
    private String avatar;
    private String name;
    private int videoId;
    private String videoThumb;
    private String videoTitle;
    private String videoUrl;
    private String fatherTxt;
    private String content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFatherTxt() {
        return fatherTxt;
    }

    public void setFatherTxt(String fatherTxt) {
        this.fatherTxt = fatherTxt;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
