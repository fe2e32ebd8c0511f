package com.ixvizo.opdj.bean.response;

import java.util.List;

/**
 * Holds a code, a msg and a page of records: a total page count, an order-count summary and a list
 * of entries, each with a float cost.
 */
public class BillingBean {
    public String code;
    public String msg;
    public BillingaBean data;
    public class BillingaBean {

        /**
         * A primitive int, so it reads 0 when no value was set.
         */
        public int totalPage;
        public orderNumsMap orderNumsMap;
        public List<BillingInfoBean> orinfList;
    }

    /**
     * The class has the same name as the field that holds it in BillingaBean; Java keeps type
     * names and field names apart, so both compile.
     */
    public class orderNumsMap {
        public float ORCOSTS;
        public int ORDERNUMS;

    }

    public class BillingInfoBean {
        public String ROW_NUM;
        public String OR_CODE;
        public String OR_TYPE;
        public float OR_COST;
        public String ISOFDN;
        public String INSSTREET;
        public String FINTIME;
        public String TETYPE;
    }
}
