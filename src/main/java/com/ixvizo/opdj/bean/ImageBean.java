/*
 * Holds a response that extends ResponBean and carries a list of Image entries, each with three
 * URL-related strings.
 */
package com.ixvizo.opdj.bean;

import com.ixvizo.opdj.bean.response.ResponBean;

import java.util.List;

public class ImageBean extends ResponBean {
	public List<Image> data;
	
	public class Image{
		public String afterUrl;
		public String prefixUrl;
		public String url;
	}
}
