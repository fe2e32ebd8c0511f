package com.ixvizo.opdj.bean.response;

import java.util.List;

/**
 * Extends ResponBean with data holding lower-case codes and texts, a double opr_cost and a list of
 * entries in upper-case names.
 */
public class SwitchRedOpenBean extends ResponBean {
    public SwitchRed data;

    public class SwitchRed{
        public String orr_code;
        public String opr_code;
        public String rp_title;
        public String rp_info;
        public String il_info;
        /**
         * A double, so an unset value reads 0.0.
         */
        public double opr_cost;
        /**
         * Null until assigned; callers must check it before iterating.
         */
        public List<SwitchRedInfo> prod_list;
    }

    public class SwitchRedInfo{
        public double OPR_COST;
        public String OPR_CODE;
        public String OPR_NAME;
        public String OPR_STAT;
        public String OPTTIME;
    }
}
