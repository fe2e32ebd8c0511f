package com.ixvizo.opdj.bean.response;

import java.util.ArrayList;

/**
 * Extends ResponBean with a list of entries, each carrying a code, description, type and image
 * address, plus a local checked flag.
 */
public class BankListBean extends ResponBean {

    public ArrayList<BankDataBean> data;

    public class BankDataBean{
        public String CHL_CODE;//渠道代码，用于唯一标识渠道
        public String CHL_DESC;//渠道描述，用于界面银行名称显示
        public String CHL_TYPE;//000-支付宝; 001-微信; 002-银联（扫码/B2C/B2B等归为银联)
        public String CHL_URL;//银行图标地址
        /**
         * Not among the commented fields; as a primitive it starts false on every entry until code
         * sets it.
         */
        public boolean isChecked;
    }

    @Override
    public String toString() {
        // Prints the list through ArrayList.toString, and BankDataBean has no toString, so each
        // entry shows only its class name and hash.
        return "BankListBean{" +
                "data=" + data +
                '}';
    }
}
