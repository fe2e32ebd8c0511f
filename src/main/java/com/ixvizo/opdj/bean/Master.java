/*
 * Holds a record's twelve public string fields with uppercase names and no methods.
 */
package com.ixvizo.opdj.bean;

public class Master {
	public String TE_CODE;
	public String USERACCOUNT;
	public String TE_NAME;
	public String TE_CATE;
	public String TE_STATUS;
	public String INL;
	public String CITY;
	public String PROVINCE;
	public String COUNTY;
	public String TE_TYPE;
	public String STREET;
	public String ISBL;
	
}
