package com.ixvizo.opdj.bean.response;

/**
 * Extends ResponBean with a single string as data.
 */
public class WithDrawBean extends ResponBean{

    public String data;

    @Override
    public String toString() {
        // Prints code, data and msg, in that order.
        return "WithDrawBean{" +
                "code='" + code + '\'' +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }
}
