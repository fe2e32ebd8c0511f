/*
 * Screen on BaseActivity that supplies the activity_negativeorder layout id and nothing else.
 */
package com.ixvizo.opdj.ui.order;

import android.os.Bundle;
import android.os.Message;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

public class NegativeOrderActivity extends BaseActivity {
	@Override
	public int setContentViewId()
	{
		return R.layout.activity_negativeorder;
	}

	/**
	 * No setup runs here because the body is empty.
	 */
	@Override
	public void init(Bundle savedInstanceState)
	{

	}

	@Override
	public void handle(Message message)
	{

	}
}
