package com.ixvizo.opdj.bean.response;

/**
 * Holds three private strings, fintimestr, orCode and orCost, and can be built empty or with all
 * three at once.
 */
public class SuitcaseMinuteBean {
    private String fintimestr;
    private String orCode;
    /**
     * Kept as a string, so it must be parsed before it is summed or compared as an amount.
     */
    private String orCost;

    /**
     * Leaves all three fields null; the setters fill them afterwards.
     */
    public SuitcaseMinuteBean(){}

    /**
     * Takes the three values in the order fintimestr, orCode, orCost; they are all strings, so
     * swapping two arguments still compiles.
     */
    public SuitcaseMinuteBean(String fintimestr, String orCode, String orCost){
        this.fintimestr = fintimestr;
        this.orCode = orCode;
        this.orCost = orCost;
    }

    @Override
    public String toString() {
        // Prints the three fields in declaration order.
        return "SuitcaseMinuteBean{" +
                ", fintimestr='" + fintimestr + '\'' +
                ", orCode='" + orCode + '\'' +
                ", orCost='" + orCost + '\'' +
                '}';
    }

    public String getFintimestr() {
        return fintimestr;
    }

    public void setFintimestr(String fintimestr) {
        this.fintimestr = fintimestr;
    }

    public String getOrCode() {
        return orCode;
    }

    public void setOrCode(String orCode) {
        this.orCode = orCode;
    }

    public String getOrCost() {
        return orCost;
    }

    public void setOrCost(String orCost) {
        this.orCost = orCost;
    }
}
