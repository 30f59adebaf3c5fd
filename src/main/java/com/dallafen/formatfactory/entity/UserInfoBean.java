/*
 * Holds a user's id, avatar URL, nickname, vip state, expiry, level, points and access token in
 * public fields. toString prints every field, the access token included, with strings in single
 * quotes.
 */
package com.dallafen.formatfactory.entity;

public class UserInfoBean {
    public String uid;
    public String avatarUrl;
    public String nickName;
    public boolean vip;
    public long vipExpireTime;
    public int  vipLevel;
    public int points;
    public String accessToken;

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "uid='" + uid + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", vip=" + vip +
                ", vipExpireTime=" + vipExpireTime +
                ", vipLevel=" + vipLevel +
                ", points=" + points +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
