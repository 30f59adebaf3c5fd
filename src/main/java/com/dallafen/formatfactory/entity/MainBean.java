package com.dallafen.formatfactory.entity;

/**
 * One row of a ListViewDialog: only its title.
 */
public class MainBean {
    private String title;

    public MainBean(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
