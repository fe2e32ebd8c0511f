package com.ixvizo.opdj.bean.response;

/**
 * Holds three private strings, userAccount, teType and mfCodeStr, with a getter and setter for
 * each and a toString that prints all three.
 */
public class ResponsemasterBean {

    private String userAccount;
    private String teType;
    /**
     * A single string; if it carries several codes, callers must split it.
     */
    private String mfCodeStr;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getTeType() {
        return teType;
    }

    public void setTeType(String teType) {
        this.teType = teType;
    }

    public String getMfCodeStr() {
        return mfCodeStr;
    }

    public void setMfCodeStr(String mfCodeStr) {
        this.mfCodeStr = mfCodeStr;
    }

    @Override
    public String toString() {
        // Prints all three fields in declaration order, with null shown as null.
        return "ResponsemasterBean{" +
                "userAccount='" + userAccount + '\'' +
                ", teType='" + teType + '\'' +
                ", mfCodeStr='" + mfCodeStr + '\'' +
                '}';
    }
}
