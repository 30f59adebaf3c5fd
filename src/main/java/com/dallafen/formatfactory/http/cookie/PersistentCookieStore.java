package com.dallafen.formatfactory.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie 持久化：每个 host 一条 "name=value; name=value" 保存在 SharedPreferences，重启后仍在
 */
public class PersistentCookieStore implements CookieJar {
    private static final String PREFS_NAME = "cookie_prefs";

    private static volatile PersistentCookieStore instance;
    private final SharedPreferences mPrefs;

    private PersistentCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PersistentCookieStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PersistentCookieStore.class) {
                if (instance == null) {
                    instance = new PersistentCookieStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Map<String, String> saved = read(url.host());
        long now = System.currentTimeMillis();
        for (Cookie cookie : cookies) {
            // An expired cookie is the server's way to delete it.
            if (cookie.expiresAt() < now) {
                saved.remove(cookie.name());
            } else {
                saved.put(cookie.name(), cookie.value());
            }
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : saved.entrySet()) {
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        mPrefs.edit().putString(url.host(), sb.toString()).apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, String> entry : read(url.host()).entrySet()) {
            Cookie cookie = Cookie.parse(url, entry.getKey() + "=" + entry.getValue());
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public synchronized void removeAll() {
        mPrefs.edit().clear().apply();
    }

    private Map<String, String> read(String host) {
        Map<String, String> map = new LinkedHashMap<>();
        String saved = mPrefs.getString(host, "");
        if (TextUtils.isEmpty(saved)) {
            return map;
        }
        for (String pair : saved.split("; ")) {
            int index = pair.indexOf('=');
            if (index > 0) {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }
}
