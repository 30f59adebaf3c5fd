/*
 * Describes one HTTP request and turns it into a request URL. A Builder collects a base url, a
 * path, headers and plain fields. genGetRequestUrl puts the fields into a percent-encoded query.
 * genPostRequestUrl returns the bare URL and, when no body was set, turns the fields into a JSON
 * body. Both first add version and clientInfo headers if they are absent, so read getHttpHeaders
 * and getPostBody only after a generate call.
 */
package com.dallafen.formatfactory.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dallafen.formatfactory.http.core.RequestBody;
import com.dallafen.formatfactory.util.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 相关参数
 *
 */
public class QHttpParam {
    private static final String TAG = QHttpParam.class.getSimpleName();

    private String mUrl;
    private String mPath;
    private Map<String, String> mHttpHeaders;
    private Map<String, String> mUrlPlainFields;
    private RequestBody postBody;

    /**
     * The param keeps the builder's own map objects rather than copies, so fields or headers added
     * to the builder after build also show up here.
     */
    private QHttpParam(Builder builder) {
        mUrl = builder.url;
        mHttpHeaders = builder.headers;
        mUrlPlainFields = builder.urlPlainFields;
        postBody = builder.postBody;
        mPath = builder.path;
    }

    public static class Builder {
        private String url;
        private String path;
        private Map<String, String> headers = new HashMap<>();
        private Map<String, String> urlPlainFields = new HashMap<>();
        private RequestBody postBody;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        /**
         * Add a url field with specific key and value
         *
         * @param key   key name
         * @param value key value
         * @return Builder
         */
        public Builder addUrlPlainField(String key, String value) {
            // A null or empty key is dropped, while a null value is kept and later encoded as an
            // empty string. A repeated key overwrites the earlier value.
            if (!TextUtils.isEmpty(key)) {
                urlPlainFields.put(key, value);
            }
            return this;
        }

        /**
         * Set post body of request
         *
         * @param body The body of the request
         * @return Builder
         */
        public Builder setPostBody(RequestBody body) {
            this.postBody = body;
            return this;
        }

        /**
         * Set http headers
         *
         * @param name  The name of header
         * @param value The value of header
         * @return Builder
         */
        public Builder addHeader(String name, String value) {
            // Unlike url fields, a header with a null value is skipped entirely, and so is one
            // with an empty name.
            if (!TextUtils.isEmpty(name) && null != value) {
                headers.put(name, value);
            }
            return this;
        }

        public QHttpParam build() {
            return new QHttpParam(this);
        }
    }

    /**
     * Get basic url
     *
     * @return Basic url
     */
    private String getBaseUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        // An empty mUrl falls back to UrlConfig.BASE. A path gets a leading slash only when it
        // lacks one, so "config" and "/config" both give BASE followed by "/config". trim then
        // drops surrounding whitespace.
        if (TextUtils.isEmpty(mUrl)) {
            stringBuilder.append(UrlConfig.BASE);
        } else {
            stringBuilder.append(mUrl);
        }
        if (!TextUtils.isEmpty(mPath)) {
            if (mPath.startsWith("/")) {
                stringBuilder.append(mPath);
            } else {
                stringBuilder.append("/")
                        .append(mPath);
            }
        }
        return stringBuilder.toString().trim();
    }

    public Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }



    public Map<String, String> getUrlPlainFields() {
        return mUrlPlainFields;
    }

    public RequestBody getPostBody() {
        return postBody;
    }

    /**
     * Returns null if no base url results. Otherwise it appends "?" and key=value pairs joined by
     * "&", each name and value percent-encoded as UTF-8. For example, {a=1, b=null} gives
     * "?a=1&b=" and {q=a b} gives "?q=a%20b", in HashMap iteration order.
     */
    public String genGetRequestUrl(Context context) {
        if (TextUtils.isEmpty(getBaseUrl())) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getBaseUrl());

        //公共参数
        checkPublicParams(context);
        if (!mUrlPlainFields.isEmpty()) {
            // When the base url already ends in "?", the encoded pairs follow it directly.
            if (!getBaseUrl().endsWith("?")) {
                stringBuilder.append("?");
            }
            stringBuilder.append(dumpUrlParam(mUrlPlainFields));
        }
        Log.d(TAG, "get  request url:" + stringBuilder.toString());
        return stringBuilder.toString();
    }

    private static final String KEY_VERSION = "version";
    private static final String KEY_CLIENT_INFO = "clientInfo";
    /**
     * getVersionName and getClientInfo cache these per instance, so the system is asked once per
     * param; an empty result is asked for again on the next call.
     */
    private String versionName;
    private String clientInfo;
    /**
     * Builds the POST target, which is the base url with no query. Plain fields become the JSON
     * body, for example {a=1} gives {"a":"1"}. This happens only when at least one field exists
     * and no body was set, so a body given through setPostBody takes precedence.
     */
    public String genPostRequestUrl(Context context) {
        if (TextUtils.isEmpty(getBaseUrl())) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getBaseUrl());

        //公共参数
        checkPublicParams(context);
        if (!mUrlPlainFields.isEmpty()) {
            String json = entityUrlParam(mUrlPlainFields);
            if ((!TextUtils.isEmpty(json)) && (postBody == null)) {
                postBody = new RequestBody.Builder()
                        .string(json)
                        .build();
            }
        }
        Log.d(TAG, "post  request url:" + stringBuilder.toString());
        return stringBuilder.toString();
    }

    private String entityUrlParam(Map<String, String> urlPlainFields) {
        JSONObject jsonObject = new JSONObject(urlPlainFields);
        return jsonObject.toString();
    }

    private void checkPublicParams(Context context) {
        // Headers the caller set under these names are kept, and only missing ones are filled.
        // Because mHttpHeaders changes in place, repeated calls add nothing new.
        if (!mHttpHeaders.containsKey(KEY_VERSION)) {
            mHttpHeaders.put(KEY_VERSION, getVersionName(context));
        }

        if (!mHttpHeaders.containsKey(KEY_CLIENT_INFO)) {
            mHttpHeaders.put(KEY_CLIENT_INFO, getClientInfo(context));
        }
    }

    private String getVersionName(Context context) {
        if (TextUtils.isEmpty(versionName)) {
            versionName = SystemUtils.getVersionName(context);
        }
        return versionName;
    }
    private String getClientInfo(Context context) {
        if (TextUtils.isEmpty(clientInfo)) {
            // Brand, model, system version and device id joined by "|", for example
            // brand|model|version|id.
            clientInfo = new StringBuffer().append(SystemUtils.getDeviceBrand())
                    .append("|")
                    .append(SystemUtils.getSystemModel())
                    .append("|")
                    .append(SystemUtils.getSystemVersion())
                    .append("|")
                    .append(SystemUtils.getDeviceId(context))
                    .toString();
        }
        return clientInfo;
    }
    /**
     * Def:format url param to string
     *
     * @param urlPlainFields url param map
     * @return The key=value&... type String
     */
    private String dumpUrlParam(Map<String, String> urlPlainFields) {
        // Returns null for a null or empty map; genGetRequestUrl calls this only when fields
        // exist, so that null never reaches the URL.
        if (null == urlPlainFields || urlPlainFields.size() <= 0) {
            return null;
        }
        StringBuffer dumpResult = new StringBuffer();
        int paramIndex = 0;
        for (String key : urlPlainFields.keySet()) {
            Object value = urlPlainFields.get(key);
            // paramIndex counts the pairs written so far, so "&" goes only between pairs: {a=1,
            // b=2} gives a=1&b=2 in map order.
            if (paramIndex > 0) {
                dumpResult.append("&");
            }
            paramIndex++;
            dumpResult.append(Uri.encode(key));
            dumpResult.append("=");
            if (null == value) {
                value = "";
            }
            dumpResult.append(Uri.encode(value.toString()));
        }
        return dumpResult.toString();
    }

    @Override
    public String toString() {
        return "QHttpParam{" +
                "mUrl='" + mUrl + '\'' +
                ", mHttpHeaders=" + mHttpHeaders +
                ", mUrlPlainFields=" + mUrlPlainFields +
                ", postBody=" + postBody +
                ", mPath='" + mPath + '\'' +
                '}';
    }
}
