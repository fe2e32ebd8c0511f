package com.ixvizo.opdj.bean.response;

/**
 * Extends ResponBean with a data object holding one int islimit, which is 0 when not set.
 */
public class CashApplyNumBean extends ResponBean{

    /**
     * data : {"islimit":0}
     */

    public Data data;

    public class Data {
        public int islimit;
    }
}
