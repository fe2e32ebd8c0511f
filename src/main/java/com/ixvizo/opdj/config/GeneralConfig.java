/*
 * Shared names and switches; PREF is the preference file appendUrl reads the login user from.
 */
package com.ixvizo.opdj.config;

public class GeneralConfig {
    // Log Tag定义
    public static final String LOGTAG = "OPDJ";
    public static final String PREF = "OPDJ_PREF";
    public static final String JSI = "AndroidJsi";
    public static final boolean DEBUG = false;
    public static final long SPLASH_DELAY = 3*1000l;

}
