package com.ixvizo.opdj.bean.response;

/**
 * Holds only errorMsg and errorCode, for replies that carry no data.
 */
public class ModifyNameBean {

    /**
     * errorMsg : success
     * errorCode : 200
     */

    public String errorMsg;
    public String errorCode;

}
