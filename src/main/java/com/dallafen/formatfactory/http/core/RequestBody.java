package com.dallafen.formatfactory.http.core;

/**
 * 请求体（JSON 文本）
 */
public class RequestBody {
    private final String content;

    private RequestBody(Builder builder) {
        content = builder.content;
    }

    public String getContent() {
        return content;
    }

    public static class Builder {
        private String content;

        public Builder string(String content) {
            this.content = content;
            return this;
        }

        public RequestBody build() {
            return new RequestBody(this);
        }
    }

    @Override
    public String toString() {
        return "RequestBody{" +
                "content='" + content + '\'' +
                '}';
    }
}
