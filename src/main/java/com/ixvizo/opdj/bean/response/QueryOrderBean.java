package com.ixvizo.opdj.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Holds a code, msg and a page of order rows, with the totals and current page as strings and
 * three float costs per row.
 */
public class QueryOrderBean {
    public String code;
    public String msg;
    public QueryOrderInfoBean data;

    public class QueryOrderInfoBean{
        /**
         * Paging counts are strings, so they must be parsed before arithmetic; an unparsable value
         * throws NumberFormatException.
         */
        public String totalCount;
        public String totalPagers;
        public String currentPage;
        public List<QueryOrderResultBean> orInfoList;
    }

    /**
     * Serializable, so a row can be passed on as a serialized object.
     */
    public class QueryOrderResultBean implements Serializable {
        public String MCCODE;
        public String ORCODE;
        public String ORSTATUS;
        public String ORTYPE;
        public String DUEDATE;
        public String INSADDRESS;
        public String INSNAME;
        public String INSPHONE;
        /**
         * Set to 0, the same as the float default, so a row with no cost reads 0.
         */
        public float ORCOST=0;
        public float COSTCP=0;
        public float COSTMC=0;
        public String CO;
        public String CPCODE;
        public String ISOFDN;
        public String ISCPL;
        public String ISCTT;
        public String TETYPE;
        public String ROW_NUM;
        public String FINTIME;
    }
}
