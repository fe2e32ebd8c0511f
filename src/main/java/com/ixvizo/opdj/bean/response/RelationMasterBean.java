package com.ixvizo.opdj.bean.response;

/**
 * Extends ResponBean with its payload in teInfo rather than data, as four strings.
 */
public class RelationMasterBean extends ResponBean{

    public TeInfo teInfo;

    public class TeInfo {

        public String USERACCOUNT;
        public String TE_NAME;
        public String TC_NAME;
        public String TC_PHONE;
    }
}
