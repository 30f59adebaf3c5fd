/*
 * Runs an invisible permission request on behalf of PermissionsUtil. The intent carries a listener
 * key and the permission names. The system dialog is started only on the first creation, not after
 * a re-creation. When the result arrives, the listener is taken out of the shared map by key and
 * told either that everything was granted or which permissions were denied, and then the screen
 * closes.
 */
package com.dallafen.formatfactory.grantor;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A see-through screen that asks the system for the permissions PermissionsUtil passes in, hands
 * the answer to the waiting listener and closes.
 */
public class PermissionActivity extends Activity {
    /**
     * Results carrying any other request code are ignored.
     */
    private static final int REQUEST_CODE = 64;

    private String key;
    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        key = getIntent().getStringExtra(PermissionsUtil.EXTRA_KEY);
        permissions = getIntent().getStringArrayExtra(PermissionsUtil.EXTRA_PERMISSIONS);
        // Without a key or permissions the screen closes at once and no listener is called.
        if (key == null || permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        // After a re-creation the first request is still open
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // An interrupted request comes back empty and counts as denied
        List<String> denied = new ArrayList<>();
        if (grantResults.length == 0) {
            // Uses the permission list from the intent, because the empty result holds no names.
            Collections.addAll(denied, this.permissions);
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // grantResults[i] answers permissions[i] of the result, so their indexes line up.
                denied.add(permissions[i]);
            }
        }
        // Removing the listener means each request is answered at most once.
        PermissionListener listener = PermissionsUtil.fetchListener(key);
        if (listener != null) {
            if (denied.isEmpty()) {
                listener.permissionGranted(permissions);
            } else {
                listener.permissionDenied(denied.toArray(new String[0]));
            }
        }
        finish();
    }
}
