package com.ixvizo.opdj.bean.response;

/**
 * Holds a code, msg and data with three strings: accCard, accName and name.
 */
public class MyBankBean {
    public String code;
    public String msg;
    public MyBankInfoBean data;

    @Override
    public String toString() {
        // data is printed with Object.toString because MyBankInfoBean has no override, so only its
        // class name and hash appear.
        return "MyBankBean{" +
                "code='" + code + '\'' +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    public class MyBankInfoBean{
        public String accCard;
        public String accName;
        public String name;
    }
}
