/*
 * Holds a response that extends ResponBean and carries one OrderDetails record plus its list of
 * Prod rows. Unlike the other order beans, costs are floats, coordinates and distance are doubles
 * and VERSION is an int. Both nested types are inner, non-static Serializable classes.
 */
package com.ixvizo.opdj.bean;

import com.ixvizo.opdj.bean.response.ResponBean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsBean extends ResponBean {
	public OrderDetails data;

	public class OrderDetails implements Serializable{

		public String SI_ISLOCK;

		public String SI_MC_NAME;
		public String SI_MC_PHONE;
		public String SI_ISPAY;
		public String SI_ISFRE;
		public String SI_ISCTT;
		public String SI_ISCPL;//是否投诉
		public String MESSAGE;
		/**
		 * As an int this defaults to 0, not null, when never set, so an absent value cannot be
		 * told apart from zero.
		 */
		public int    VERSION;
		public String SI_INS_ISTDOG;
		public String SI_INS_NAME;
		public String SI_INS_PHONE;
		public String SI_INS_PROVICE;
		public String SI_INS_CITY;
		public String SI_INS_TOWN;
		public String SI_INS_COUNTY;
		public String SI_INS_STREET;
		public String SI_INS_ADDRESS;
		/**
		 * The cost fields SI_COST_CM, SI_COST_MC, SI_COST_CP and SI_COST are floats, so sums can
		 * pick up binary rounding, e.g. 0.1f + 0.2f is not exactly 0.3f.
		 */
		public float SI_COST_CM;
		public String SI_INS_RDATE;
		public String SI_SRC;
		public String PRD_ISSTS;
		public String SI_CRTTIME;
		public String SI_CODE;
		public String SI_INS_RRNG;
		public String SI_STAT;
		public float SI_COST_MC;
		public String SI_RECTIME;
		public String SI_MC_CODE;
		public String REMARKS;
		public String REMARKP;
		public float SI_COST_CP;
		public String SI_PO_CODE;
		public String SI_PO_NAME;
		public String SI_PO_PHONE;
		public String SI_CP_CODE;
		public String SI_CP_NAME;
		public String SI_CP_PHONE;
		public String SI_CP_ISDIST;
		/**
		 * Both coordinates default to 0.0 when never set.
		 */
		public double SI_INS_LAT;
		public double SI_INS_LNG;
		public String SI_DISTIME;
		public String SI_FINTIME;
		public String SI_CM_NAME;
		public String SI_TYPE;
		public String SI_CM_CODE;
		public float SI_COST;
		public String UPTTIME;
		public String UPTUSER;
		public String MR_NAME;
		public String MR_PHONE;
		public String MR_PIC;
		public String MR_ADDRESS;
		public String IMG_PATH;
		public String SF_IMG;
		public String SC_REMARKS;
		public String SC_TIME;
		/**
		 * Left null until assigned; code that loops over it must check for null first.
		 */
		public List<Prod> PROD_LIST;
		/**
		 * A double defaulting to 0.0, while ISMESS below stays a String.
		 */
		public double FINDISTANCE;
		public String ISMESS;

	}

	/**
	 * Each row keeps SP_NUM as an int and SP_FSP_COST as a float; its other fields are strings.
	 */
	public class Prod implements Serializable{
		public String SP_FSC_CODE;
		public String SP_FST_CODE;
		public int SP_ID;
		public String SP_FSP_CODE;
		public int SP_NUM;
		public float SP_FSP_COST;
		public String SP_FSP_IMG;
		public String SP_FSC_NAME;
		public String SP_FST_NAME;
		public String SP_SI_CODE;
		public String REMARKS;
		public String SP_FSP_NAME;
		public String UPTTIME;
		public String UPTUSER;
	}
}
