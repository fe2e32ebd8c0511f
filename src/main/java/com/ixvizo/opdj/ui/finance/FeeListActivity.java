/*
 * Screen on BaseActivity whose only behavior is supplying the activity_feelist layout id.
 */
package com.ixvizo.opdj.ui.finance;

import android.os.Bundle;
import android.os.Message;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

/**
 * 功能描述：手续费列表
 */

public class FeeListActivity extends BaseActivity {
	@Override
	public int setContentViewId()
	{
		return R.layout.activity_feelist;
	}

	/**
	 * Empty, so savedInstanceState is not read and nothing is restored.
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
