/*
 * Runs the app's HTTP calls through one OkHttp client, with timeouts from HttpClientParams and
 * cookies kept in PersistentCookieStore. get and post build a Request from a QHttpParam, enqueue
 * it and return a cancelable; results are posted to the main thread. getSync and postSync build
 * the same request but block on it and return a QResponse. A param that yields no URL fails
 * without a network call, using the same code -1 as I/O errors. destroy cancels queued and running
 * calls, closes idle connections and drops callbacks not yet delivered.
 */
package com.dallafen.formatfactory.http.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dallafen.formatfactory.http.OkHttpUtil;
import com.dallafen.formatfactory.http.QHttpParam;
import com.dallafen.formatfactory.http.RequestObserver;
import com.dallafen.formatfactory.http.cookie.PersistentCookieStore;
import com.dallafen.formatfactory.http.core.HttpClientParams;
import com.dallafen.formatfactory.http.core.ICancelable;
import com.dallafen.formatfactory.http.core.IQHttpClient;
import com.dallafen.formatfactory.http.core.QResponse;
import com.dallafen.formatfactory.http.core.RequestBody;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 基于 OkHttp 的请求客户端，结果在主线程回调
 */
public class QHttpClientImpl implements IQHttpClient {
    private static final String TAG = "QHttpClientImpl";
    /**
     * Every post body is sent with this JSON content type, whatever its content.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Marks failures that have no HTTP status: a bad URL, an I/O error or an unreadable body. Real
     * status codes are positive, so it cannot be mistaken for one.
     */
    private static final int CODE_ERROR = -1;

    private final Context mContext;
    private final OkHttpClient mClient;
    /**
     * Every observer callback passes through this main-looper handler, so observers may touch
     * views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public QHttpClientImpl(Context context) {
        this(context, new HttpClientParams());
    }

    public QHttpClientImpl(Context context, HttpClientParams params) {
        // Holding only the application context keeps this client from retaining an activity.
        mContext = context.getApplicationContext();
        // The cookie jar is the shared store, so cookies set by any response go out on later calls
        // until gotoLogin clears them with removeAll.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(params.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(params.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(params.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .cookieJar(PersistentCookieStore.getInstance(mContext))
                .build();
    }

    @Override
    public ICancelable get(QHttpParam param, RequestObserver requestObserver) {
        return enqueue(buildGet(param), requestObserver);
    }

    @Override
    public ICancelable post(QHttpParam param, RequestObserver requestObserver) {
        return enqueue(buildPost(param), requestObserver);
    }

    @Override
    public QResponse getSync(QHttpParam param) {
        return execute(buildGet(param));
    }

    @Override
    public QResponse postSync(QHttpParam param) {
        return execute(buildPost(param));
    }

    @Override
    public void destroy() {
        // Cancelled calls still reach onFailure, but delivery checks isCanceled, and removing
        // callbacks drops results already posted, so no observer hears back after destroy.
        mClient.dispatcher().cancelAll();
        mClient.connectionPool().evictAll();
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns null when the param gives no usable url.
     */
    private Request buildGet(QHttpParam param) {
        HttpUrl url = toHttpUrl(param.genGetRequestUrl(mContext));
        if (url == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(url).get();
        addHeaders(builder, param);
        return builder.build();
    }

    private Request buildPost(QHttpParam param) {
        // genPostRequestUrl fills the post body from the url fields, so it runs first.
        HttpUrl url = toHttpUrl(param.genPostRequestUrl(mContext));
        if (url == null) {
            return null;
        }
        RequestBody body = param.getPostBody();
        // A missing body or missing content posts an empty body rather than failing; content null
        // gives a zero-length JSON request.
        String content = (body == null || body.getContent() == null) ? "" : body.getContent();
        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(okhttp3.RequestBody.create(JSON, content));
        addHeaders(builder, param);
        return builder.build();
    }

    private HttpUrl toHttpUrl(String url) {
        if (url == null) {
            return null;
        }
        // HttpUrl.parse returns null for text that is not an http or https URL, which ends in the
        // bad-address failure.
        return HttpUrl.parse(OkHttpUtil.serverUrl(url));
    }

    private void addHeaders(Request.Builder builder, QHttpParam param) {
        for (Map.Entry<String, String> entry : param.getHttpHeaders().entrySet()) {
            // The public headers may hold null when a value could not be read.
            if (entry.getValue() != null) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    private ICancelable enqueue(Request request, final RequestObserver observer) {
        if (request == null) {
            // The failure is still posted to the main thread, so the observer hears of it after
            // this returns null. With no call it cannot be cancelled and always reports.
            deliverFailure(null, observer, CODE_ERROR, "请求地址错误");
            return null;
        }
        final Call call = mClient.newCall(request);
        final ICancelable cancelable = new ICancelable() {
            @Override
            public void cancel() {
                call.cancel();
            }
        };
        // OkHttp runs this callback on its own worker thread; both paths hop to the main thread
        // through the deliver methods.
        call.enqueue(new Callback() {
            // QHttpRequester keeps the cancelable only weakly: the call in flight holds it
            final ICancelable owner = cancelable;

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d(TAG, "onFailure: " + call.request().url() + " " + e.getMessage());
                deliverFailure(call, observer, CODE_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read in full here, on the worker thread, because the response is
                    // closed in finally before the main thread runs. A 404, for example, reads the
                    // body and then reports code 404 with the status message.
                    String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        deliverSuccess(call, observer, body);
                    } else {
                        deliverFailure(call, observer, response.code(), response.message());
                    }
                } catch (IOException e) {
                    deliverFailure(call, observer, CODE_ERROR, e.getMessage());
                } finally {
                    // Closing in finally releases the connection even when string() throws.
                    response.close();
                }
            }
        });
        return cancelable;
    }

    /**
     * A cancelled call reports nothing.
     */
    private void deliverSuccess(final Call call, final RequestObserver observer, final String body) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread at delivery time, so a cancel made after the response
                // arrived but before this runs still suppresses onSuccess.
                if (observer != null && !call.isCanceled()) {
                    observer.onSuccess(body);
                }
            }
        });
    }

    private void deliverFailure(final Call call, final RequestObserver observer, final int code, final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // call is null only in the bad-URL case, which has nothing to cancel, so it always
                // reports.
                if (observer != null && (call == null || !call.isCanceled())) {
                    observer.onFaild(code, msg);
                }
            }
        });
    }

    private QResponse execute(Request request) {
        if (request == null) {
            // Sync callers get a QResponse instead of an exception: code -1 and a null body for a
            // bad URL or an I/O failure.
            return new QResponse(CODE_ERROR, null, "请求地址错误");
        }
        // Blocks the calling thread, so it must not run on the main thread, where Android throws
        // NetworkOnMainThreadException. Non-2xx statuses come back with their code and body, not
        // as errors.
        try (Response response = mClient.newCall(request).execute()) {
            String body = response.body() == null ? null : response.body().string();
            return new QResponse(response.code(), body, response.message());
        } catch (IOException e) {
            return new QResponse(CODE_ERROR, null, e.getMessage());
        }
    }
}
