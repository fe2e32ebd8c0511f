// Stand-in for the runtime-permission helper library (not served by any registry): the interface
// of the per-activity "<Class>$$PermissionProxy" classes (committed with the app) through which
// MPermissions hands a request's outcome to the activity's annotated methods.
package com.zhy.m.permission;

public interface PermissionProxy<T> {
    void grant(T source, int requestCode);

    void denied(T source, int requestCode);

    void rationale(T source, int requestCode);

    boolean needShowRationale(int requestCode);
}
