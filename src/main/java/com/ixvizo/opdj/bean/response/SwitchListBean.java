package com.ixvizo.opdj.bean.response;

import java.util.List;

/**
 * Holds flag and msg itself rather than extending ResponBean2, plus data with totalPage and a list
 * of rows whose fields follow the keys in the Javadoc.
 */
public class SwitchListBean{

    /**
     * data : {"totalPage":10,"pageItems":[{"OI_STAT":"状态","OL_CASH_COST":"额外现金费用","OI_CODE":"编号","CRTTIME":"创建时间","OI_INS_NAME":"安装联系人","OI_INS_PHONE":"安装联系电话","OI_INS_PROVICE":"省","OI_INS_CITY":"市","OI_INS_COUNTY":"区","OI_INS_TOWN":"街道","OI_INS_LNG":"经度","OI_INS_LAT":"纬度","REMARKS":"备注","ENABLED":"有效性","OI_MC_CODE":"独立提交人","OI_MC_NAME":"提交人姓名","OI_MC_PHONE":"提交人电话","OI_ISCASH":"是否收现","OI_MI_CODE":"独立提交人所属服务商编号","OI_MI_NAME":"独立提交人所属服务商编号","OI_MI_ADDRESS":"服务商地址","ROW_NUM":"行号","OI_INS_ADDRESS":"安装地址"}]}
     */

    public Data data;
    /**
     * Same names and types as ResponBean2, so code that reads those two fields works on both,
     * though this class is not a ResponBean2.
     */
    public boolean flag;
    public String msg;

    public class Data {
        /**
         * A primitive int, so it reads 0 when not set.
         */
        public int totalPage;
        public List<SwitchInfo> pageItems;
    }

    /**
     * Non-static inner class, so a row must be created from a SwitchListBean instance.
     */
    public class SwitchInfo {
        public String OI_STAT;
        public String OL_CASH_COST;
        public String OI_CODE;
        public String CRTTIME;
        public String OI_INS_NAME;
        public String OI_INS_PHONE;
        public String OI_INS_PROVICE;
        public String OI_INS_CITY;
        public String OI_INS_COUNTY;
        public String OI_INS_TOWN;
        /**
         * Coordinates are strings here and must be parsed before any numeric use.
         */
        public String OI_INS_LNG;
        public String OI_INS_LAT;
        public String REMARKS;
        public String ENABLED;
        public String OI_MC_CODE;
        public String OI_MC_NAME;
        public String OI_MC_PHONE;
        public String OI_ISCASH;
        public String OI_MI_CODE;
        public String OI_MI_NAME;
        public String OI_MI_ADDRESS;
        public String ROW_NUM;
        public String OI_INS_ADDRESS;
    }
}
