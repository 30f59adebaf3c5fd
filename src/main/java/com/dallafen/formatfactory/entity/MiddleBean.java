package com.dallafen.formatfactory.entity;

/**
 * One home grid entry: an icon resource and its title.
 */
public class MiddleBean {
    private int icon;
    private String title;

    public MiddleBean(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }
}
