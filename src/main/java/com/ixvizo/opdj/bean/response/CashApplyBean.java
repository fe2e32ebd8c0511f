package com.ixvizo.opdj.bean.response;

import java.util.List;

/**
 * Holds a code, a msg and data with a balance, two status texts and a list of entries; each entry
 * has a double cost and a local isChecked flag.
 */
public class CashApplyBean {
    public String code;
    public String msg;
    public CashDataBean data;

    public class CashDataBean{
        /**
         * Kept as text here, while each entry's OR_COST is a double, so it must be parsed before
         * it can be compared with summed costs.
         */
        public String balance;
        public String wdstatus;
        public String wdtimemsg;
        public List<CashInfoBean> orinfolist;
    }

    public class CashInfoBean{
        public String OR_CODE;
        public double OR_COST;
        public String INS_PROVINCE;
        public String INS_CITY;
        public String INS_COUNTY;
        public String INS_STREET;
        public String FINTIMESTR;
        public String OR_TYPE;
        public String ISOFDN;
        public String FREEZE_RESULT;
        public String ISFREEZE;
        public String TETYPE;

        /**
         * Starts false on every entry and is not among the other fields; it lets the list hold a
         * selection per entry.
         */
        public boolean isChecked;
    }

    @Override
    public String toString() {
        // data is printed with Object.toString because CashDataBean has no override, so the output
        // shows only its class name and hash.
        return "CashApplyBean{" +
                "code='" + code + '\'' +
                ", data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }
}
