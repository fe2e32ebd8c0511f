/*
 * Holds eight string fields of one record in upper-case or mixed-case names, each with a getter
 * and setter; every value is kept as text, including APY_TIME.
 */
package com.ixvizo.opdj.bean.response;

public  class AttestDataBean {
    public String APV_REMARKS;
    public String STATUS;
    /**
     * The only field in mixed case; its getter and setter do not follow the naming of the other
     * accessors.
     */
    public String teStatus;
    public String TS_NO;
    public String TS_IMG;
    public String TS_SAUZ;
    public String TS_EAUZ;
    public String APY_TIME;


    /**
     * The accessor pair for teStatus is getteStatus and setTESTAUS, so callers and any code that
     * pairs accessors by name must use these exact names.
     */
    public String getteStatus() {
        return teStatus;
    }

    public void setTESTAUS(String TESTAUS) {
        this.teStatus = TESTAUS;
    }

    public String getAPV_REMARKS() {
        return APV_REMARKS;
    }

    public void setAPV_REMARKS(String APV_REMARKS) {
        this.APV_REMARKS = APV_REMARKS;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getTS_NO() {
        return TS_NO;
    }

    public void setTS_NO(String TS_NO) {
        this.TS_NO = TS_NO;
    }

    public String getTS_IMG() {
        return TS_IMG;
    }

    public void setTS_IMG(String TS_IMG) {
        this.TS_IMG = TS_IMG;
    }

    public String getTS_SAUZ() {
        return TS_SAUZ;
    }

    public void setTS_SAUZ(String TS_SAUZ) {
        this.TS_SAUZ = TS_SAUZ;
    }

    public String getTS_EAUZ() {
        return TS_EAUZ;
    }

    public void setTS_EAUZ(String TS_EAUZ) {
        this.TS_EAUZ = TS_EAUZ;
    }

    public String getAPY_TIME() {
        return APY_TIME;
    }

    public void setAPY_TIME(String APY_TIME) {
        this.APY_TIME = APY_TIME;
    }
}
