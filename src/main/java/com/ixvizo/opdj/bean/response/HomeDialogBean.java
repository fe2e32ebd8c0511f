package com.ixvizo.opdj.bean.response;

/**
 * Not a ResponBean, so it carries no code or msg of its own.
 */
public class HomeDialogBean {

    public String popImgurl;
    public String popConurl;

}
