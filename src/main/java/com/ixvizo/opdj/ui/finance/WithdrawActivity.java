/*
 * Screen on BaseActivity whose only behavior is supplying the activity_withdraw layout id.
 */
package com.ixvizo.opdj.ui.finance;

import android.os.Bundle;
import android.os.Message;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

/**
 * 功能描述：提现
 */

public class WithdrawActivity extends BaseActivity {
	@Override
	public int setContentViewId()
	{
		return R.layout.activity_withdraw;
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
