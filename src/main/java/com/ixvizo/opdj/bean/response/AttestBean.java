/*
 * Holds one user account's ts_ string fields together with status and code, with a getter and
 * setter for each field and a toString that prints them as text.
 */
package com.ixvizo.opdj.bean.response;

public class AttestBean {

    public String userAccount;
    public String ts_no;
    public String ts_sauz;
    public String ts_eauz;
    public String ts_img;
    public String status;
    /**
     * Package-private, unlike the other fields, so code outside this package can reach it only
     * through getCode and setCode.
     */
    String code;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getTs_no() {
        return ts_no;
    }

    public void setTs_no(String ts_no) {
        this.ts_no = ts_no;
    }

    public String getTs_sauz() {
        return ts_sauz;
    }

    public void setTs_sauz(String ts_sauz) {
        this.ts_sauz = ts_sauz;
    }

    public String getTs_eauz() {
        return ts_eauz;
    }

    public void setTs_eauz(String ts_eauz) {
        this.ts_eauz = ts_eauz;
    }

    public String getTs_img() {
        return ts_img;
    }

    public void setTs_img(String ts_img) {
        this.ts_img = ts_img;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    /**
     * Writes code despite the parameter's name; the ts_img field is left unchanged.
     */
    public void setCode(String ts_img) {
        this.code = ts_img;
    }

    @Override
    public String toString() {
        return "AttestBean{" +
                "userAccount='" + userAccount + '\'' +
                ", ts_no='" + ts_no + '\'' +
                ", ts_sauz='" + ts_sauz + '\'' +
                ", ts_eauz='" + ts_eauz + '\'' +
                ", ts_img='" + ts_img + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
