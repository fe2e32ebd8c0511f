package com.ixvizo.opdj.bean.response;

/**
 * Base for replies carrying a code and msg; subclasses add their own payload field.
 */
public class ResponBean {
    public String code;
    public String msg;

    @Override
    public String toString() {
        // Prints only code and msg, so a subclass that does not override it shows none of its
        // payload.
        return "ResponBean{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
