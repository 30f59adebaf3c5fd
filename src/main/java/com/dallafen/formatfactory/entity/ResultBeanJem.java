/*
 * Envelope of code, message and data as a Gson JsonElement; HomeFragment parses /config into it.
 */
package com.dallafen.formatfactory.entity;

import com.google.gson.JsonElement;

public class ResultBeanJem {
    public int code;
    public String msg;
    public JsonElement data;
}
