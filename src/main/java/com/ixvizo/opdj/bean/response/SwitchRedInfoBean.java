package com.ixvizo.opdj.bean.response;

import java.io.Serializable;

/**
 * Extends ResponBean with one SwitchRedInfo as data; all six of its fields are strings.
 */
public class SwitchRedInfoBean extends ResponBean {

    /**
     * data : {"opr_type":"红包类型","opr_code":"红包编码","opr_cost":"红包金额","is_valid":"是否有效","opr_name":"红包名称"}
     */

    public SwitchRedInfo data;

    public class SwitchRedInfo implements Serializable{
        /**
         * opr_type : 红包类型
         * opr_code : 红包编码
         * opr_cost : 红包金额
         * is_valid : 是否有效
         * opr_name : 红包名称
         */

        public String orr_sku;
        public String opr_type;
        public String opr_code;
        /**
         * A string, unlike the double amounts in SwitchRedBean and SwitchRedOpenBean.
         */
        public String opr_cost;
        public String is_valid;
        public String opr_name;
    }
}
