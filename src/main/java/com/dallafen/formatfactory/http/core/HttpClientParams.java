package com.dallafen.formatfactory.http.core;

/**
 * 客户端参数：超时时间（毫秒）
 */
public class HttpClientParams {
    private long connectTimeout = 15000;
    private long readTimeout = 30000;
    private long writeTimeout = 30000;

    public HttpClientParams setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public HttpClientParams setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public HttpClientParams setWriteTimeout(long writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }
}
