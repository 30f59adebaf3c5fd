package com.dallafen.formatfactory.http.core;

/**
 * 可取消的请求
 */
public interface ICancelable {
    void cancel();
}
