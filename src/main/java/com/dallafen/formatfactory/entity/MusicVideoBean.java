package com.dallafen.formatfactory.entity;

/**
 * A media file in a list. time is a time stamp: seconds for MediaStore rows, milliseconds for the
 * works folders; lists sort by it, newest first.
 */
public class MusicVideoBean implements Comparable<MusicVideoBean> {
    private String title;
    private String url;
    private long duration;
    private long size;
    private long time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int compareTo(MusicVideoBean o) {
        return Long.compare(o.time, time);
    }
}
