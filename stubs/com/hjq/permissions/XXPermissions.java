/* Working replacement for XXPermissions (not served): checks runtime permissions and asks for the missing ones. */
package com.hjq.permissions;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class XXPermissions {

    private final ComponentActivity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(ComponentActivity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        // An activity that is not a ComponentActivity throws ClassCastException here, while
        // XXPermissions accepts any Activity.
        return new XXPermissions((ComponentActivity) activity);
    }

    public XXPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Skips the manifest checks that the library does in debug builds. */
    public XXPermissions unchecked() {
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions, true);
            return;
        }
        ActivityResultLauncher<String[]> launcher = activity.getActivityResultRegistry().register(
                "xxpermissions#" + System.identityHashCode(this),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> answer(result, callback));
        launcher.launch(missing.toArray(new String[0]));
    }

    private void answer(Map<String, Boolean> result, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            Boolean answer = result.get(permission);
            if (answer == null || answer) {
                granted.add(permission);
            } else {
                denied.add(permission);
                never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
    }
}
