/*
 * Holds a response that extends ResponBean and adds, as public fields, a list of Banners entries,
 * a list of strings and one Notice.
 */
package com.ixvizo.opdj.bean;

import com.ixvizo.opdj.bean.response.ResponBean;

import java.util.List;

public class BannersBean extends ResponBean {
	public List<Banners> data;
	public List<String> tyfon;
	public Notice layerData;
	
	public class Banners{
		public String imagesrc;
		public String onclick;
		
	}
	public class Notice{
		public String imgUrl;
		public String conUrl;
		public String eDate;
		public String sDate;
		
	}
	
}
