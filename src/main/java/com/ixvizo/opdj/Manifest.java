/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.ixvizo.opdj;

public final class Manifest {
    // Permissions
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.ixvizo.opdj.permission.JPUSH_MESSAGE";
    }
}
