package com.dallafen.formatfactory.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Small helpers: phone number check, the shared Gson, time texts and the store page.
 */
public class Utils {
    private static final String TAG = "Utils";

    // mainland mobile numbers: 11 digits, 13x to 19x
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private static Gson gson;

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * One Gson shared by the whole app.
     */
    public static synchronized Gson getGsonInstance() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Milliseconds as "mm:ss"; minutes go past 59 rather than adding hours.
     */
    public static String timeParse(long duration) {
        long seconds = duration / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A millisecond timestamp, given as its decimal text, as "yyyy-MM-dd HH:mm".
     */
    public static String stampToDate(String stamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return format.format(new Date(Long.parseLong(stamp.trim())));
    }

    /**
     * Opens the app's page in a market app; without one, opens url in a browser.
     */
    public static void goAppShop(Context context, String packageName, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
            return;
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(web);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "goAppShop: nothing opens " + url);
        }
    }
}
