/*
 * Holds both reply shapes at once. Only one of code and errorCode is filled for a given service,
 * so a reader has to look at both.
 */
package com.ixvizo.opdj.bean.response;

/**
 * A plain reply. The order services answer with code and msg or message, the password services
 * with errorCode and errorMsg; whichever the reply holds is filled, the rest stays null.
 */
public class ResponseBean {
    public String code;
    public String msg;
    /**
     * msg and message are separate fields; a service's text lands in whichever name its reply
     * uses.
     */
    public String message;
    public String errorCode;
    public String errorMsg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
