/*
 * Holds a response that extends ResponBean2 and carries one SwitchAdd with a single code string.
 */
package com.ixvizo.opdj.bean;

import com.ixvizo.opdj.bean.response.ResponBean2;

public class SwitchAddBean extends ResponBean2 {
	public SwitchAdd data;
	
	public class SwitchAdd{
		public String oi_code;
	}
}
