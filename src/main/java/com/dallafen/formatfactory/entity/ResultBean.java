/*
 * Envelope of code, message and data, with data as an org.json JSONObject.
 */
package com.dallafen.formatfactory.entity;

import org.json.JSONObject;

public class ResultBean {
    public int code;
    public String msg;
    public JSONObject data;
}
