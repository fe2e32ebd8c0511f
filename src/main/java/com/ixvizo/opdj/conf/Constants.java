/*
 * Holds two shared constants: a debug level of zero and an app ID.
 */
package com.ixvizo.opdj.conf;

public class Constants {

	public final static int DEBUGLEVEL = 0;

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

}
