package com.ixvizo.opdj.bean.response;

import java.util.List;

/**
 * Holds a code, msg and a list of records, each with an ID, a status, an int amount and a time
 * string.
 */
public class OrderRecordBean {
    public String code;
    public String msg;
    public List<OrderRecordInfoBean> data;

    @Override
    public String toString() {
        // The list prints through List.toString, and OrderRecordInfoBean has no toString, so each
        // record shows only its class name and hash.
        return "OrderRecordBean{" +
                "code='" + code + '\'' +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    public class OrderRecordInfoBean{
        public String ID;
        public String APY_STATUS;
        /**
         * An int amount, so it cannot hold fractional values and reads 0 when unset.
         */
        public int APY_AMOUNT;
        public String APY_TIME;
    }
}
