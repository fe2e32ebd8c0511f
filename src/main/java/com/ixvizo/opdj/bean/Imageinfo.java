/*
 * Holds three public strings for one image: content, type and ext.
 */
package com.ixvizo.opdj.bean;

public class Imageinfo {
	public String content;
	public String type;
	public String ext;
	
}
