package com.ixvizo.opdj.bean.response;

/**
 * Base for replies that carry a boolean flag and msg instead of a code; SwitchDetailBean and
 * SwitchInfoBean extend it.
 */
public class ResponBean2 {
    public String msg;
    public boolean flag;

    @Override
    public String toString() {
        // flag is printed inside quotes like a string, giving flag='true' or flag='false'.
        return "ResponBean{" +
                "flag='" + flag + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
