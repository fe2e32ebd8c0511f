/*
 * Holds a complaint's full detail as three public fields: a reason-type map, a list of orprodList
 * rows, and one nested ComplaintOrder with many text fields. There are no methods, so every value
 * is set and read directly.
 */
package com.ixvizo.opdj.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintOrderDetial {
	/**
	 * Both this map and the list below start empty rather than null, so they can be read or added
	 * to at once.
	 */
	public Map<String,String> mapCplReasonType = new HashMap<String,String>();
	/**
	 * The field and its element type share the name orprodList; Java allows this because types and
	 * variables are looked up separately.
	 */
	public List<orprodList> orprodList = new ArrayList<>();
	/**
	 * Unlike the map and list above, this field has no initializer and stays null until assigned.
	 */
	public ComplaintOrder orInfoAll;
	 
	/**
	 * Within this file the simple name ComplaintOrder means this nested class, not
	 * com.ixvizo.opdj.bean.ComplaintOrder.
	 */
	public class ComplaintOrder
	{
	 	public String ocode; 
	 	public String oinsname;

		public String oinsphone;
	 	public String oinsduedate;
	 	public String odisTime;
	 	public String orectime;
	 	public String orttime;
	 	public String ofintime; 
	 	public String ocost;
	 	public String opcc; 
	 	public String otecode;
	 	public String tetype ;
	 	public String ostatus; 
	 	public String cplreason;
	 	public String cplremark;
	 	public String oisctt;
	 	public String oiscpl;
	 	public String oinsProvince;
	 	public String oinsCity;
	 	public String oinsCounty ;
	 	public String oinsTown;
	 	public String oinsStreet;
	 	public String tesubname;
	 	public String tesubphone;
	 	public String oprdaddress;
	 	public String oprdpin;
	 	public String ofinStsurl;
	 	public String ofinStsurl1;
	 	public String ofinStsurl2;
	 	public String ofinStsurl3;
	 	public String ofinStsurl4;
	 	public String isVerfin;  
	 	public String museraccount;
	 	public String mcontact;
	 	public String mname;
	 	public String mstreet;
	 	public String mphone;
	 	public String cplid;
	 	public String cplstatus;
	 	/**
	 	 * Defaults to the string "0" rather than null, as do orCostDely, isofdn and oprdistdog;
	 	 * every other field of this class starts null.
	 	 */
	 	public String ocostexttra = "0";
	 	public String or_cost_tesub;
	 	public String or_cost_te;
	 	public String orCostDely  = "0";
	 	public String otype;
	 	public String isofdn = "0";
	 	public String cpluser;
	 	public String cplresult;
	 	public String cpltype;
	 	public String cplurl;
	 	public String cploptremark; 
	 	public String cploptuser;
	 	/**
	 	 * cploptime and cpltime are strings here, while ComplaintOrder.ComOrder holds values of
	 	 * the same names as long.
	 	 */
	 	public String cploptime ;
	 	public String cpltime;
	 	public String oprdistdog = "0";
	}
	
	/**
	 * Declared as an inner, non-static class, so Java code that creates one needs an enclosing
	 * ComplaintOrderDetial instance.
	 */
	public class orprodList
	{
		public String typeName;
		public String typeUnit;
		public String typeNum;
	}
}
