/*
 * Holds twelve private string values, each exposed through a plain getter and setter pair. The
 * values can also be set all at once through the twelve-argument constructor. Nothing links the
 * fields to one another, so each can change on its own.
 */
package com.ixvizo.opdj.bean.request;

public class OrderImageBean {
	private String stsphoto;
	private String finSn;
	private String prdPin;
	private String xprdPin;
	private String userAccount;
	private String ocode;
	/**
	 * The page number is kept as text; arithmetic on it needs a parse first, e.g.
	 * Integer.parseInt("2") gives 2.
	 */
	private String currentPage;
	private String shadeshowing;
	private String orcode;
	private String finResult;
	private String finIspin;
	private String strImgArray;
	
	/**
	 * Leaves every field null; the values can then be filled one at a time through the setters.
	 */
	public OrderImageBean(){
		
	}

	/**
	 * Assigns the arguments in the order the fields are declared. All twelve are Strings, so the
	 * compiler cannot catch two swapped arguments, for example ocode passed where orcode belongs.
	 */
	public OrderImageBean(String stsphoto, String finSn, String prdPin, String xprdPin, String userAccount, String ocode,
			String currentPage, String shadeshowing, String orcode, String finResult, String finIspin,
			String strImgArray) {
		// Calls Object's constructor, which the compiler would insert anyway; it does not touch
		// any field.
		super();
		this.stsphoto = stsphoto;
		this.finSn = finSn;
		this.prdPin = prdPin;
		this.xprdPin = xprdPin;
		this.userAccount = userAccount;
		this.ocode = ocode;
		this.currentPage = currentPage;
		this.shadeshowing = shadeshowing;
		this.orcode = orcode;
		this.finResult = finResult;
		this.finIspin = finIspin;
		this.strImgArray = strImgArray;
	}

	public String getStsphoto() {
		return stsphoto;
	}

	/**
	 * Each setter stores its argument as given, null included, with no checks, and each getter
	 * returns the stored reference.
	 */
	public void setStsphoto(String stsphoto) {
		this.stsphoto = stsphoto;
	}

	public String getFinSn() {
		return finSn;
	}

	public void setFinSn(String finSn) {
		this.finSn = finSn;
	}

	public String getPrdPin() {
		return prdPin;
	}

	public void setPrdPin(String prdPin) {
		this.prdPin = prdPin;
	}

	public String getXprdPin() {
		return xprdPin;
	}

	public void setXprdPin(String xprdPin) {
		this.xprdPin = xprdPin;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public String getOcode() {
		return ocode;
	}

	public void setOcode(String ocode) {
		this.ocode = ocode;
	}

	public String getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(String currentPage) {
		this.currentPage = currentPage;
	}

	public String getShadeshowing() {
		return shadeshowing;
	}

	public void setShadeshowing(String shadeshowing) {
		this.shadeshowing = shadeshowing;
	}

	public String getOrcode() {
		return orcode;
	}

	/**
	 * orcode and ocode are separate fields; setting one leaves the other unchanged.
	 */
	public void setOrcode(String orcode) {
		this.orcode = orcode;
	}

	public String getFinResult() {
		return finResult;
	}

	public void setFinResult(String finResult) {
		this.finResult = finResult;
	}

	public String getFinIspin() {
		return finIspin;
	}

	public void setFinIspin(String finIspin) {
		this.finIspin = finIspin;
	}

	public String getStrImgArray() {
		return strImgArray;
	}

	/**
	 * The image data arrives as one string, and this class neither splits nor validates it.
	 */
	public void setStrImgArray(String strImgArray) {
		this.strImgArray = strImgArray;
	}
	
}
