/*
 * Holds a response with a code, a message and one DetailsApplyDataBean, which in turn carries a
 * list of DetailsApplyInfoBean entries with uppercase field names.
 */
package com.ixvizo.opdj.bean;

import java.util.List;

public class DetailsApllyBean {
	public String code;
	public String msg;
	public DetailsApplyDataBean data;
	
	public class DetailsApplyDataBean{
		public String paywdapplyid;
		public String applytime;
		/**
		 * Stored as an int, while each entry's OR_COST is a double, so assigning a sum of entries
		 * here needs an explicit cast.
		 */
		public int payamount;
		public String apystatus;
		public String REMARKS;
		public List<DetailsApplyInfoBean> orinfoList;
	}
	
	public class DetailsApplyInfoBean{
		public double OR_COST;
		public String OR_TYPE;
		public String OR_CODE;
		public String TETYPE;
		public String INS_STREET;
		public String INS_PROVINCE;
		public String INS_CITY;
		public String INS_COUNTY;
		public String FINTIMESTR;
		public String ISOFDN;
	}
}
