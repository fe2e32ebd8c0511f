/*
 * Screen on BaseActivity whose only behavior is supplying the activity_orderdetail layout id.
 */
package com.ixvizo.opdj.ui.order;

import android.os.Bundle;
import android.os.Message;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

/**
 * 功能描述：订单详情
 */

public class OrderDetailActivity extends BaseActivity {
	@Override
	public int setContentViewId()
	{
		return R.layout.activity_orderdetail;
	}

	@Override
	public void init(Bundle savedInstanceState)
	{

	}

	/**
	 * Empty body, so incoming messages change no state.
	 */
	@Override
	public void handle(Message message)
	{

	}
}
