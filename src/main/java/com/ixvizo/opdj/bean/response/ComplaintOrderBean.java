package com.ixvizo.opdj.bean.response;

import com.ixvizo.opdj.bean.ComplaintOrder;

/**
 * Holds errorMsg, errorCode and a ComplaintOrder as data; it does not extend ResponBean and uses
 * no code or msg.
 */
public class ComplaintOrderBean {
    public String errorMsg;
    public String errorCode;
    public ComplaintOrder data;
}
