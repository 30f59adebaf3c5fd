package com.dallafen.formatfactory.http.core;

/**
 * 同步请求的结果：HTTP 状态码（网络错误时为 -1）、响应内容、错误信息
 */
public class QResponse {
    private final int code;
    private final String body;
    private final String message;

    public QResponse(int code, String body, String message) {
        this.code = code;
        this.body = body;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "QResponse{" +
                "code=" + code +
                ", body='" + body + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
