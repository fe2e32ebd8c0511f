/*
 * Plain form holder: the accessors only read and write the public fields, with no checks, so any
 * field that is never set stays null. The pictures travel separately; this bean carries only the
 * three text fields.
 */
package com.ixvizo.opdj.bean.request;

/**
 * The feedback form sent to sysCenter/saveFeedBack.do with its pictures: the account, the kind of
 * feedback and its text.
 */
public class FeedbackImgBean {
    public String userAccount;
    public String type;
    public String content;

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
