package com.dallafen.formatfactory.grantor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.HashMap;

/**
 * Checks runtime permissions and asks for missing ones through PermissionActivity, which reports
 * back to the listener.
 */
public class PermissionsUtil {
    static final String EXTRA_KEY = "key";
    static final String EXTRA_PERMISSIONS = "permissions";

    // listeners waiting for an answer, by request key
    private static final HashMap<String, PermissionListener> listenerMap = new HashMap<>();
    private static int requestCount = 0;

    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Calls permissionGranted at once when everything is held; otherwise asks the system and
     * answers when the user has chosen.
     */
    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        if (hasPermission(context, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        String key;
        synchronized (listenerMap) {
            key = String.valueOf(++requestCount);
            listenerMap.put(key, listener);
        }
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_KEY, key);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Takes the listener of a request out of the map; null when there is none.
     */
    static PermissionListener fetchListener(String key) {
        synchronized (listenerMap) {
            return listenerMap.remove(key);
        }
    }
}
