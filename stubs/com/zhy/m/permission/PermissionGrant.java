// Stand-in for the runtime-permission helper library (not served by any registry): marks the
// method called when the request with this code is granted. Read by no code at run time: the
// committed "<Class>$$PermissionProxy" class makes the call.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface PermissionGrant {
    int value();
}
