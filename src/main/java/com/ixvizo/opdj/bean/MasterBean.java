/*
 * Holds a response that extends ResponBean and carries a single Master record.
 */
package com.ixvizo.opdj.bean;

import com.ixvizo.opdj.bean.response.ResponBean;

public class MasterBean extends ResponBean {
	public Master data;
}
