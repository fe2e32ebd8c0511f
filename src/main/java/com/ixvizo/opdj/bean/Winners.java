/*
 * Holds six public string fields with uppercase names and no methods.
 */
package com.ixvizo.opdj.bean;

public class Winners {
	public String TPPNAME;
	public String TPT_ISWIN;
	public String TPPLVL;
	public String TPPTYPE;
	public String ID;
	public String TPT_WTIME;
}
