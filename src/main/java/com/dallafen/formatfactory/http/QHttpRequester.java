/*
 * Sends requests through one shared IQHttpClient and keeps a table from tags to requests so
 * callers can cancel them. getInstance builds the singleton on the application context. get and
 * post start asynchronous calls and record each returned ICancelable under a tag, which defaults
 * to the QHttpParam itself. destroy cancels everything, shuts down the client and clears the
 * singleton, so the next getInstance builds a new one.
 */
package com.dallafen.formatfactory.http;

import android.content.Context;

import com.dallafen.formatfactory.http.client.QHttpClientImpl;
import com.dallafen.formatfactory.http.core.HttpClientParams;
import com.dallafen.formatfactory.http.core.ICancelable;
import com.dallafen.formatfactory.http.core.IQHttpClient;
import com.dallafen.formatfactory.http.core.QResponse;
import com.dallafen.formatfactory.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class QHttpRequester {
    private static final String TAG = QHttpRequester.class.getSimpleName();

    private static QHttpRequester sRequester = null;
    private Context mContext;

    private final IQHttpClient mClient;
    /**
     * Values are weak references, so the table keeps no finished request alive, and a collected
     * entry turns cancel into a no-op. A repeated tag replaces the earlier entry, so only the
     * newest request under that tag can be cancelled.
     */
    private final Map<Object, WeakReference<ICancelable>> mCancelables = Collections.synchronizedMap(new HashMap<Object, WeakReference<ICancelable>>());

    private QHttpRequester(Context context) {
        // The application context is kept instead of the caller's, so a singleton that outlives an
        // activity holds no reference to it.
        mContext = context.getApplicationContext();
        mClient = new QHttpClientImpl(mContext);
    }

    public static synchronized QHttpRequester getInstance(Context context) {
        if (null == sRequester) {
            sRequester = new QHttpRequester(context);
        }
        return sRequester;
    }

    /**
     * Builds a separate client with its own params. Its requests are not tracked for cancel, and a
     * null argument gives null.
     */
    public static IQHttpClient newClient(Context context, HttpClientParams params) {
        if (null != context && null != params) {
            return new QHttpClientImpl(context, params);
        }
        return null;
    }

    public synchronized ICancelable get(QHttpParam param, RequestObserver requestObserver) {
        return get(param, requestObserver, param);
    }

    public synchronized ICancelable get(QHttpParam param, RequestObserver requestObserver, Object tag) {
        if (null != param) {
            ICancelable cancelable = mClient.get(param, requestObserver);
            // A null tag falls back to the param, matching the two-argument overload.
            if (null == tag) {
                tag = param;
            }
            if (null != cancelable) {
                mCancelables.put(tag, new WeakReference<>(cancelable));
            }
            return cancelable;
        }

        return null;
    }

    public synchronized ICancelable post(QHttpParam param, RequestObserver requestObserver) {
        return post(param, requestObserver, param);
    }

    public synchronized ICancelable post(QHttpParam param, RequestObserver requestObserver, Object tag) {
        if (null != param) {
            ICancelable cancelable = mClient.post(param, requestObserver);
            if (null == tag) {
                tag = param;
            }
            if (null != cancelable) {
                mCancelables.put(tag, new WeakReference<>(cancelable));
            }
            return cancelable;
        }
        return null;
    }

    /**
     * Synchronous calls go straight to the client and are not recorded, so cancel cannot reach
     * them.
     */
    public QResponse getSync(QHttpParam param) {
        return mClient.getSync(param);
    }

    synchronized public void cancel(Object tag) {
        if (null == tag) {
            return;
        }

        WeakReference<ICancelable> reference = mCancelables.get(tag);
        if (null == reference || null == reference.get()) {
            return;
        }
        // cancel leaves the entry in the table; only cancelAll removes entries.
        reference.get().cancel();
        LogUtil.d(TAG, "Cancel call:" + tag.toString());
    }

    synchronized public void cancelAll() {
        Set<Object> set = mCancelables.keySet();
        if (null != set) {
            Iterator<Object> iterator = set.iterator();
            while (iterator.hasNext()) {
                Object tag = iterator.next();
                if (null != tag) {
                    cancel(tag);
                }
                iterator.remove();
            }
        }
    }

    synchronized public void destroy() {
        cancelAll();
        if (null != mClient) {
            mClient.destroy();
        }
        sRequester = null;
        mContext = null;
        LogUtil.d(TAG, "destroy...");
    }

    public QResponse postSync(QHttpParam param) {
        return mClient.postSync(param);
    }
}
