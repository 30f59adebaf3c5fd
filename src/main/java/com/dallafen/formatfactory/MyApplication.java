package com.dallafen.formatfactory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dallafen.formatfactory.activity.LoginActivity;
import com.dallafen.formatfactory.http.cookie.PersistentCookieStore;
import com.dallafen.formatfactory.util.AccessTokenManager;
import com.dallafen.formatfactory.util.SystemUtils;

import java.io.File;

public class MyApplication extends Application {
    private static MyApplication instance;

    /**
     * The works folders, without a trailing "/"; created at start.
     */
    public static String VIDEO_PATH;
    public static String AUDIO_PATH;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // App-specific storage needs no permission; internal storage when none is mounted
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        File video = new File(root, "FormatFactory/video");
        File audio = new File(root, "FormatFactory/audio");
        video.mkdirs();
        audio.mkdirs();
        VIDEO_PATH = video.getAbsolutePath();
        AUDIO_PATH = audio.getAbsolutePath();

        Constants.mDeviceInfo = SystemUtils.getDeviceId(this);
    }

    /**
     * Clears the user info, access token and cookies and opens the login screen in place of every
     * screen of the task, so none that shows the old user (MainActivity included) is resumed, as
     * MainFragment does on logout.
     */
    public static void gotoLogin(Context context, Activity activity) {
        UserInfoManager userInfoManager = UserInfoManager.getInstance(context);
        userInfoManager.logout();
        AccessTokenManager accessTokenManager = AccessTokenManager.getInstance();
        accessTokenManager.removeUserAccToken(context);
        PersistentCookieStore mPersistentCookieStore = PersistentCookieStore.getInstance(context);
        mPersistentCookieStore.removeAll();
        activity.startActivity(new Intent(context, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }
}
