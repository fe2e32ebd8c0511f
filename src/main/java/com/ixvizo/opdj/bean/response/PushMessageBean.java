package com.ixvizo.opdj.bean.response;

/**
 * Holds a single private MSG_TYPE with a getter and setter; it can be built empty or with the type
 * given.
 */
public class PushMessageBean {

    private String MSG_TYPE;

    /**
     * Leaves MSG_TYPE null until setMSG_TYPE is called.
     */
    public PushMessageBean() {}
    public PushMessageBean(String MSG_TYPE) {
        this.MSG_TYPE = MSG_TYPE;
    }

    public String getMSG_TYPE() {
        return MSG_TYPE;
    }

    public void setMSG_TYPE(String MSG_TYPE) {
        this.MSG_TYPE = MSG_TYPE;
    }
}
