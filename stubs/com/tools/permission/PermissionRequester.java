// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, here under the app's own name), which no registry serves: it asks, it does not prompt.
package com.tools.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

public class PermissionRequester {
    private final Activity activity;

    public PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    /** One value: whether every permission is already granted. No dialog is shown. */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        return Observable.just(granted);
    }
}
