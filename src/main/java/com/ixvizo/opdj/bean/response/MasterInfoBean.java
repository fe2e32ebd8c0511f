package com.ixvizo.opdj.bean.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a code, msg, a String subtotal and int count, a base-info object and a list of KPI rows;
 * all types are Serializable so the whole can be passed as one serialized object.
 */
public  class MasterInfoBean implements Serializable{
   public String code;
    public String msg;
    public String OR_COST_TESUB;
    public int OR_COUNT;
    public TeBaseInfo TE_BASE_INFO;
    /**
     * Starts as an empty ArrayList, so callers can iterate it without a null check unless it is
     * replaced with null; the field and the class share the name KPI, which Java allows.
     */
    public List<KPI> KPI=new ArrayList<>();
    public class KPI implements Serializable{
        public String FINTIME;
        /**
         * A float inside each row, while the outer field of the same name is a String.
         */
        public float OR_COST_TESUB;
        public int OR_COUNT;
    }
    public class TeBaseInfo implements Serializable{
        public String USERACCOUNT;
        public String TE_NAME;
        public String COUNTY;
        public String STREET;
        public String CRTTIME;
    }
}
