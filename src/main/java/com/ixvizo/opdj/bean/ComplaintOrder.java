/*
 * Holds one page of complaint records: paging counters, a status, an account and a list of
 * ComOrder entries, all as public fields with no methods.
 */
package com.ixvizo.opdj.bean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComplaintOrder {
	public  String cplStatus;
	public  int currentPage;
	public  int totalPage;
	public  String totalCount;
	public  String userAccount;
	public  List<ComOrder> resultList;
	/**
	 * Starts as an empty HashMap rather than null, so code may read or add entries before any
	 * other assignment.
	 */
	public  Map<String,String> mapCplReasonType = new HashMap<String,String>();
	
	public class ComOrder{
		public String cplid;
		public String ocode;
		/**
		 * The two time values are held as long here, unlike most text fields in this class.
		 */
		public long cpltime;
		public String cpluser;
		public String cplreason;
		public long cploptime;
		public String cploptremark; 
	}
}
