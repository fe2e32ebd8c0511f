package com.ixvizo.opdj.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * Holds lower-case versions of the SwitchDetailBean record fields plus userAccount, with its own
 * static Pros list whose values are all strings.
 */
public class SwitchDetailEdtBean {


    public String oi_code;
    public String oi_ins_address;
    public String oi_ins_provice;
    public String oi_ins_county;
    public String oi_ins_lng;
    public String oi_ins_lat;
    public String oi_mc_name;
    public String oi_mc_code;
    public String oi_mc_phone;
    public String oi_ins_city;
    public String oi_ins_name;
    public String oi_ins_town;
    public String remarks;
    public String oi_ins_phone;
    /**
     * Has no counterpart in SwitchDetailBean.SwitchDetail.
     */
    public String userAccount;
    public List<Pros> pros;


    /**
     * A separate type from SwitchDetailBean.Pros, despite the shared name; converting between them
     * needs field-by-field copying, including op_num from string to int.
     */
    public static class Pros implements Serializable{
        /**
         * op_fsp_img : 产品1图片地址
         * op_fsp_style : PG000
         * op_fsp_name : 产品1
         * remarks : A11A60PHRGB
         * op_fsp_code : PG000000500001
         * op_fsp_cate : PGCT0005
         * op_num : 0
         */

        public String op_fsp_img;
        public String op_fsp_style;
        public String op_fsp_name;
        public String remarks;
        public String op_fsp_code;
        public String op_fsp_cate;
        public String op_num;
    }
}
