package com.ixvizo.opdj.contacts;

/**
 * Describe: 存放sp的key
 */
public class SPConstant {

    /**
     * Renaming this key orphans any push setting already saved under it.
     */
    public final static String PUSHTIP = "pushtip"; //推送开关
}
