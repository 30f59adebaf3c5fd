/*
 * Callback for a request's outcome: the response text on success, or a code and message on
 * failure.
 */
package com.dallafen.formatfactory.http;

/**
 * 请求结果监听
 *
 */
public interface RequestObserver {
    void onSuccess(String response);

    void onFaild(int code, String info);

}
