/*
 * Wraps OkHttp as one shared client with fixed timeouts and a persistent cookie jar. get() and
 * post() both pass the URL through serverUrl(), which can redirect every call to a server named by
 * a system property. They then add params as a query or a form body, add the headers, and enqueue
 * the call. Both the success and the failure callbacks run on OkHttp's threads. Success is
 * reported only for 2xx answers, and the response is closed as soon as success() returns.
 */
package com.dallafen.formatfactory.http;

import android.content.Context;
import android.text.TextUtils;

import com.dallafen.formatfactory.http.cookie.PersistentCookieStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 简单的 OkHttp 请求封装，回调运行在 OkHttp 的线程上
 */
public class OkHttpUtil {
    /**
     * When this system property is set (e.g. http://127.0.0.1:8089), every request goes to its
     * scheme, host and port; path and query are kept.
     */
    public static final String KEY_SERVER = "formatfactory.server";

    /**
     * volatile so the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile OkHttpUtil instance;
    private final OkHttpClient mClient;

    /**
     * Timeouts are 15 s for connecting and 30 s for reading and writing.
     */
    private OkHttpUtil(Context context) {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(PersistentCookieStore.getInstance(context))
                .build();
    }

    /**
     * Keeps the application context, so the singleton holds no activity; the first caller's
     * context fixes the cookie store.
     */
    public static OkHttpUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (OkHttpUtil.class) {
                if (instance == null) {
                    instance = new OkHttpUtil(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Points the url at the server named by the formatfactory.server property, if it is set.
     * Otherwise, or for a url that does not parse, the url is returned unchanged.
     */
    public static String serverUrl(String url) {
        // An unset or empty property leaves every url as it is.
        String server = System.getProperty(KEY_SERVER);
        if (TextUtils.isEmpty(server) || url == null) {
            return url;
        }
        // A server value that does not parse also leaves urls unchanged.
        HttpUrl target = HttpUrl.parse(server);
        HttpUrl source = HttpUrl.parse(url);
        if (target == null || source == null) {
            return url;
        }
        return source.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build()
                .toString();
    }

    /**
     * GET: params go into the query string.
     */
    public void get(String url, HashMap<String, String> params, HashMap<String, String> headers, MyCallback callback) {
        // An unparsable url is reported through failed() right away, on the caller's thread, and
        // no request is sent.
        HttpUrl httpUrl = HttpUrl.parse(serverUrl(url));
        if (httpUrl == null) {
            callback.failed(new IOException("url error: " + url));
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string rather than dropped.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        addHeaders(builder, headers);
        enqueue(builder.build(), callback);
    }

    /**
     * POST: params go into a form body.
     */
    public void post(String url, HashMap<String, String> params, HashMap<String, String> headers, MyCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(serverUrl(url));
        if (httpUrl == null) {
            callback.failed(new IOException("url error: " + url));
            return;
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The url keeps any query it already had; params go only into the form body.
        Request.Builder builder = new Request.Builder().url(httpUrl).post(formBuilder.build());
        addHeaders(builder, headers);
        enqueue(builder.build(), callback);
    }

    private void addHeaders(Request.Builder builder, HashMap<String, String> headers) {
        if (headers == null) {
            return;
        }
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // Entries with a null key or value are skipped rather than failing the request.
            if (entry.getKey() != null && entry.getValue() != null) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    private void enqueue(Request request, final MyCallback callback) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.failed(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Only 2xx answers reach success; the caller reads the body itself.
                    if (!response.isSuccessful()) {
                        callback.failed(new IOException("网络请求失败(" + response.code() + ")"));
                        return;
                    }
                    // The body must be read inside success(); an IOException thrown there is
                    // passed to failed().
                    callback.success(response);
                } catch (IOException e) {
                    callback.failed(e);
                } finally {
                    // Runs after success() or failed() returns, so the response cannot be read
                    // later.
                    response.close();
                }
            }
        });
    }

    /**
     * The application never sees a success call for a non-2xx answer; it sees failed instead.
     */
    public interface MyCallback {
        void success(Response response) throws IOException;

        void failed(IOException e);
    }
}
