package com.dallafen.formatfactory.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dallafen.formatfactory.grantor.PermissionListener;
import com.dallafen.formatfactory.grantor.PermissionsUtil;

/**
 * Asks for one runtime permission and reports the answer.
 */
public class AppUtil {

    public interface RequestPermissionListener {
        void onGranted();

        void onDenied();
    }

    /**
     * onGranted runs at once when the permission is held; otherwise the system is asked first.
     */
    public static void checkPermission(final RequestPermissionListener listener, Context context, String permission) {
        PermissionsUtil.requestPermission(context, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
                listener.onGranted();
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                listener.onDenied();
            }
        }, permission);
    }
}
