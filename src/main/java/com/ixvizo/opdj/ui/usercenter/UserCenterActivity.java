/*
 * Screen on BaseActivity that supplies the activity_usercenter layout id and nothing else.
 */
package com.ixvizo.opdj.ui.usercenter;

import android.os.Bundle;
import android.os.Message;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

public class UserCenterActivity extends BaseActivity {

	@Override
	public int setContentViewId()
	{
		return R.layout.activity_usercenter;
	}

	@Override
	public void init(Bundle savedInstanceState)
	{

	}

	/**
	 * Empty body, so any Message passed in has no effect.
	 */
	@Override
	public void handle(Message message)
	{

	}
}
