package com.ixvizo.opdj.bean.response;

/**
 * Holds errorcode, errormsg and one ProductInfo under result; all twelve product fields are
 * strings, including counts, dates and isBad.
 */
public class QueryProductBean {
    /**
     * Lower-case error names and the result key set this apart from the errorCode and code styles
     * in other beans.
     */
    public String errorcode;
    public String errormsg;
    public ProductInfo result;
    public class ProductInfo {
        public String scanCount;
        public String typeImage;
        public String status;
        public String base;
        public String typeName;
        public String typeCode;
        public String dimension;
        public String typePgpTime;
        public String createDate;
        public String power;
        public String isBad;
        public String colorTemp;
    }
}
