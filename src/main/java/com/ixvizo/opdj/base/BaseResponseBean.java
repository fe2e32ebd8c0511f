/*
 * Public fields only, no accessors; callers read code and msg directly.
 */
package com.ixvizo.opdj.base;

/**
 * The plain reply of a submit: code ("0000" for success) and msg.
 */
public class BaseResponseBean {
    public String code;
    public String msg;
}
