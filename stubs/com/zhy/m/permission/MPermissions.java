// Stand-in for the runtime-permission helper library (not served by any registry).
// requestPermissions: when every permission is already granted, the proxy's grant is called at
// once; otherwise, when the proxy asks for it and Android says a rationale should be shown, its
// rationale is called; else the missing permissions are requested through
// ActivityCompat.requestPermissions. onRequestPermissionsResult: grant when every result is
// PERMISSION_GRANTED, denied otherwise (an empty result, a cancelled request, counts as denied).
// The proxy is the class "<Class>$$PermissionProxy" of the activity's class (or, for a subclass,
// of the nearest superclass that has one). An activity with no proxy class has nothing to
// receive results: the outcome is only logged. Left out: the Fragment variants.
package com.zhy.m.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MPermissions {
    private static final String TAG = "MPermissions";
    private static final String SUFFIX = "$$PermissionProxy";

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        PermissionProxy<Object> proxy = findProxy(activity);
        if (missing.isEmpty()) {
            if (proxy != null) {
                proxy.grant(activity, requestCode);
            } else {
                Log.w(TAG, "no permission proxy for " + activity.getClass().getName() + ", request " + requestCode + " granted");
            }
            return;
        }
        // Unlike the library, whose requestPermissions always asks Android for the missing
        // permissions and leaves the rationale to its separate
        // shouldShowRequestPermissionRationale, this stub may call the proxy's rationale here and
        // make no request.
        if (proxy != null && proxy.needShowRationale(requestCode)) {
            for (String permission : missing) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    proxy.rationale(activity, requestCode);
                    return;
                }
            }
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        PermissionProxy<Object> proxy = findProxy(activity);
        if (proxy == null) {
            Log.w(TAG, "no permission proxy for " + activity.getClass().getName() + ", request " + requestCode
                    + (granted ? " granted" : " denied"));
        } else if (granted) {
            proxy.grant(activity, requestCode);
        } else {
            proxy.denied(activity, requestCode);
        }
    }

    @SuppressWarnings("unchecked")
    private static PermissionProxy<Object> findProxy(Object source) {
        for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Class<?> proxyClass = Class.forName(c.getName() + SUFFIX, true, c.getClassLoader());
                return (PermissionProxy<Object>) proxyClass.newInstance();
            } catch (ClassNotFoundException e) {
                // try the superclass
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException("cannot create " + c.getName() + SUFFIX, e);
            }
        }
        // The library throws a RuntimeException when the proxy class is missing; this stub returns
        // null, and its callers then only log the outcome.
        return null;
    }
}
