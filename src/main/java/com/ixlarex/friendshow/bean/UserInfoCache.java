/*
 * greenDAO entity for one cached chat member, stored in USER_INFO_CACHE through UserInfoCacheDao,
 * which builds instances with the four-argument constructor or fills them through the setters.
 */
package com.ixlarex.friendshow.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 聊天室成员资料缓存
 */
@Entity
public class UserInfoCache {
    /**
     * A null id lets an insert take the row id SQLite assigns, which updateKeyAfterInsert then
     * writes back here.
     */
    @Id
    private Long id;
    private String username;
    private String avatar;
    /**
     * sex is a primitive, so it maps to a NOT NULL column and defaults to 0.
     */
    private int sex;

    public UserInfoCache(Long id, String username, String avatar, int sex) {
        this.id = id;
        this.username = username;
        this.avatar = avatar;
        this.sex = sex;
    }

    public UserInfoCache() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
