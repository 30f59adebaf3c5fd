/*
 * Public fields for a result code with vip status, expiry, level and points.
 */
package com.dallafen.formatfactory.entity;

public class PayCheckBean {
    public int result;
    public boolean vip;
    public long vipExpireTime;
    public int vipLevel;
    public int points;
}
