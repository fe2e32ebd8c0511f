/*
 * Adds nothing to RequestHeader, which is itself empty, so an instance carries no data.
 */
package com.ixvizo.opdj.bean.request;

import com.ixvizo.opdj.bean.RequestHeader;

public class LoginBean extends RequestHeader {
}
