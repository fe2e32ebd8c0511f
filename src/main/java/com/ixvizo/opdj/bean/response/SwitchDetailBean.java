package com.ixvizo.opdj.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Extends ResponBean2 with one record as data: many strings plus a list of items, each with an int
 * OP_NUM. SwitchDetail and Pros are static nested classes, so they can be created without an outer
 * instance, and both are Serializable so a record can be passed on whole.
 */
public class SwitchDetailBean extends ResponBean2 {

    public SwitchDetail data;

    public static class SwitchDetail implements Serializable {

        public String OI_CODE;
        public String OI_STAT;
        /**
         * A string, so it must be parsed before it is used as an amount.
         */
        public String OL_CASH_COST;
        public String OI_ISCASH;
        public String OI_MI_CODE;
        public String OI_MI_NAME;
        public String OI_MI_ADDRESS;
        public String OI_MC_CODE;
        public String OI_MC_NAME;
        public String OI_MC_PHONE;
        public String OI_INS_NAME;
        public String OI_INS_PHONE;
        public String OI_INS_PROVICE;
        public String OI_INS_CITY;
        public String OI_INS_COUNTY;
        public String OI_INS_TOWN;
        public String OI_INS_ADDRESS;
        public String OI_INS_LNG;
        public String OI_INS_LAT;
        public String REMARKS;
        public String ENABLED;
        /**
         * Null until assigned; callers must check it before iterating.
         */
        public List<Pros> pros;
    }

   public static class Pros implements Serializable{

        public String OP_OI_CODE;
        public String OP_FSP_CODE;
        public String OP_FSP_STYLE;
        public String OP_FSP_CATE;
        public String OP_FSP_NAME;
        /**
         * An int here, while SwitchDetailEdtBean.Pros keeps op_num as a string.
         */
        public int OP_NUM;
        public String OP_FSP_IMG;
    }
}
