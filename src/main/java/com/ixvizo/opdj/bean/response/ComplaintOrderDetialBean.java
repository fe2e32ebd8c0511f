package com.ixvizo.opdj.bean.response;

import com.ixvizo.opdj.bean.ComplaintOrderDetial;

/**
 * Holds errorMsg, errorCode and a ComplaintOrderDetial as data, in the error-field style rather
 * than ResponBean's code and msg.
 */
public class ComplaintOrderDetialBean {
    /**
     * errorMsg : success
     * errorCode : 200
     * data : {}
     */

    public String errorMsg;
    public String errorCode;
    public ComplaintOrderDetial data;
}
