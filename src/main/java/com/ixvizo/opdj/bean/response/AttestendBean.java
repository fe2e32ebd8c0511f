/*
 * Plain holder of the reply: public fields with accessors that do no checks. data stays null
 * unless the reply or a caller sets it, so code is worth comparing before data is read.
 */
package com.ixvizo.opdj.bean.response;

/**
 * Reply of stationapply/getStationApply.do: code ("0000" when found), msg, and the technician's
 * community service station application in data.
 */
public class AttestendBean {
    public String code;
    public String msg;
    public AttestDataBean data;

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

    public AttestDataBean getData() {
        return data;
    }

    public void setData(AttestDataBean data) {
        this.data = data;
    }
}
