/*
 * Adds a disk cache, keyed by getKey, to a request callback. At construction any cached response
 * is delivered at once with isFromLocalCache true. Each later network success is delivered with
 * false and then written to HttpCache under the same key. A null key is logged and skips the
 * cache.
 */
package com.dallafen.formatfactory.http;

import android.content.Context;
import android.util.Log;

/**
 * 缓存类型请求监听
 *
 */
public abstract class CacheRequestObserver implements RequestObserver {
    private Context context;

    /**
     * getKey, useCache and onSuccess run from this constructor, before a subclass's own field
     * initializers and constructor body, so their results must not depend on that state.
     */
    public CacheRequestObserver(Context context) {
        this.context = context;
        if (useCache()) {
            if (getKey() == null) {
                Log.e("CacheRequestObserver", "error!  getKey() == null");
                return;
            }
            String cache = HttpCache.get(context, getKey());
            if (cache != null) {
                //onSuccess：如果有本地数据，网络请求一发起，立即会执行这里，这里一上来就是获取本地数据，传给上层使用
                onSuccess(cache, true);
            }
        }
    }

    @Override
    public void onSuccess(String response) {
        //onSuccess:当服务请求成功, 执行这里，给上层返回data数据
        onSuccess(response, false);
        try {
            if (useCache()) {
                if (getKey() == null) {
                    Log.e("CacheRequestObserver", "error!  getKey() == null");
                    return;
                }
                //存到本地
                HttpCache.put(context, getKey(), response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public abstract String getKey();

    public abstract void onSuccess(String response, boolean isFromLocalCache);

    public abstract boolean useCache();
}
