/*
 * Holds a response with a code, a message and one OrderInfo. OrderInfo keeps nearly every value as
 * a String, plus a nested ComplainInfo and a list of OrderList rows. All three nested types are
 * inner classes that implement Serializable.
 */
package com.ixvizo.opdj.bean;

import java.io.Serializable;
import java.util.List;

public class GetOrderInfoBean {
	public String code;
	public String msg;
	public OrderInfo data;
	/**
	 * Inner, non-static class, so Java code that creates one needs an enclosing GetOrderInfoBean
	 * instance; the same holds for OrderInfo and OrderList.
	 */
	public   class ComplainInfo implements Serializable{
		public String CPLREASON;
		public String STATUS;
		public String CPLTIME;
		public String CPLREMARK;
	}
	
	public class OrderInfo implements Serializable{
		public String OR_CODE;
		public String INS_NAME;
		public String INS_PHONE;
		public String PRD_PIN;
		public String PRD_ADDRESS;
		public String TETYPE;
		public String REMARK;
		public String RECTIME;
		public String CTTTIME;
		public String DUEDATE;
		public String DISTIME;
		public String FINTIME;
		public String INS_CITY;
		public String INS_COUNTY;
		public String INS_TOWN;
		public String INS_STREET;
		public String OR_STATUS;
		public String TE_NAME;
		public String CONTACT;
		public String TECODE;
		public String MADDRESS;
		public String PHONE;
		public String MF_NAME;
		public String OR_COST;
		public String OREMARK;
		public String OR_COST_TE;
		public String OR_COST_DELY;
		public String OR_COST_TESUB;
		public String ISCPL;
		public String OR_TYPE;
		public String is_check;
		public String STPHONE;
		public String ISCTT;
		public String ISVERFIN;
		public String ISOFDN;
		/**
		 * FIN_STSURL through FIN_STSURL9 are ten separate fields rather than a list, so code that
		 * handles all of them must name each one.
		 */
		public String FIN_STSURL;
		public String FIN_STSURL1;
		public String FIN_STSURL2;
		public String FIN_STSURL3;
		public String FIN_STSURL4;
		public String FIN_STSURL5;
		public String FIN_STSURL6;
		public String FIN_STSURL7;
		public String FIN_STSURL8;
		public String FIN_STSURL9; 
		/**
		 * Left null until assigned, like orprodList below.
		 */
		public ComplainInfo cplInfo;
		public List<OrderList> orprodList; 
		/**
		 * Kept as text here, while OrderDetailsBean holds FINDISTANCE as a double; comparing or
		 * summing it needs a parse first.
		 */
		public String finDistance;
		/**
		 * Latitude and longitude are strings here, so they must be parsed, e.g.
		 * Double.parseDouble, before any distance arithmetic.
		 */
		public String INS_LAT;
		public String INS_LNG;
		public String OR_COST_EXTRA;
		public String OR_COST_EXTRAS;
		public String INSADDRESS;
		public String CRTTIME;
		public String PRD_ISSTS;
		public String PRD_ISTDOG;
		public String ismess;
		public String message;
	}
	public class OrderList implements Serializable{
		public String TYPE_NUM;
		public String TYPE_NAME;
		public String TYPE_UNIT;
		public String IS_CHECK;
	}
 
  
}
