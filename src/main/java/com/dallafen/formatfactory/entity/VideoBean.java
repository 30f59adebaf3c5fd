/*
 * Public fields for a cover, a video, tip text and body text, plus vip state and points.
 */
package com.dallafen.formatfactory.entity;

public class VideoBean {
    public String cover;
    public String video;
    public String tipInfo;
    public String text;
    public boolean vip;
    public long vipExpireTime;
    public int  vipLevel;
    public int  points;
}
