/*
 * Describes two app versions, last and this, each with an integer code and a name, plus an id, an
 * app value and update text. toString lists all seven fields, quoting the strings.
 */
package com.dallafen.formatfactory.entity;

public class VersionInfo {
    public int id;
    public String appValue;

    public int lastVersionCode;
    public int thisVersionCode;
    public String lastVersionName;
    public String thisVersionName;
    public String updateContent;

    @Override
    public String toString() {
        return "VersionInfo{" +
                "id=" + id +
                ", appValue='" + appValue + '\'' +
                ", lastVersionCode=" + lastVersionCode +
                ", thisVersionCode=" + thisVersionCode +
                ", lastVersionName='" + lastVersionName + '\'' +
                ", thisVersionName='" + thisVersionName + '\'' +
                ", updateContent='" + updateContent + '\'' +
                '}';
    }
}
