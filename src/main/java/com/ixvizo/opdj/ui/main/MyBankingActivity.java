/*
 * Shows the user's bound bank card and offers a way to unbind it. Under the LoadingPager base,
 * initData fetches the card with a blocking GET and reports EMPTY, SUCCESS or ERROR. initView
 * inflates the layout and fills it from mMyBankBean and bankCardNumber, so it depends on
 * loadBankInfo having stored them first. Failure texts travel through mHandler and are shown as a
 * toast.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.activity.UnBandActivity;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.response.MyBankBean;
import com.ixvizo.opdj.config.UrlConfig;

public class MyBankingActivity extends BaseActivity implements View.OnClickListener {
	private final int BACK_TO_H5 = 6;

	// 我的银行卡名字
	private TextView bankName;

	// 银行卡号
	private TextView bankCard;

	// 开户银行
	private TextView bankKaiHu;

	// 银行卡号头4数
	private TextView headNum;

	// 银行卡号尾4数
	private TextView footNum;

	// 卡户
	private TextView bankname;

	// 解除绑定
	private TextView unBand;
	private ImageButton mybanking_back;
	private TextView mTitle;
	private Toolbar mToolbar;


	private final int SUCCESS = 1;
	private final int ERROR = 1;
	private String url = UrlConfig.SERVER + "wdapply/getTebankInfo.do";
	/**
	 * Fixed when the activity is built, like the other request fields.
	 */
	private String user_phone = OpdjApplication.getInstance().getLoginUser();
	private HttpInfo mInfo;
	private MyBankBean mMyBankBean;
	private String mAccCard;
	/**
	 * Masked card text built in loadBankInfo; it is the empty string when the card is missing or
	 * has 4 characters or fewer.
	 */
	private String bankCardNumber;

	@Override
	protected View initView() {
		View view = View.inflate(this, R.layout.activity_my_banking, null);
		processViewAndData(view);
		return view;
	}

	@Override
	public LoadingPager.LoadedResult initData() {


		return loadBankInfo();
	}

	private void processViewAndData(View view) {
		bankName = (TextView) view.findViewById(R.id.bank_name);
		bankCard = (TextView) view.findViewById(R.id.bank_card);
		bankKaiHu = (TextView) view.findViewById(R.id.bank_kaihu);
		headNum = (TextView) view.findViewById(R.id.headnum);
		footNum = (TextView) view.findViewById(R.id.footnum);
		bankname = (TextView) view.findViewById(R.id.bankname);
		unBand = (TextView) view.findViewById(R.id.tv_unband);
		mybanking_back = (ImageButton) view.findViewById(R.id.back_ib);
		mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
		// The title view is looked up inside the toolbar, not across the whole layout.
		mTitle = (TextView) mToolbar.findViewById(R.id.toolbar_tv);
		mTitle.setText("我的银行卡");
		/**
		 * 银行卡号数据填充
		 */
		if (mMyBankBean.data != null) {
			bankName.setText(mMyBankBean.data.accName);
			bankKaiHu.setText(mMyBankBean.data.name);
			// As in loadBankInfo, a card of 4 characters or fewer is not split up.
			if (mMyBankBean.data.accCard != null && mMyBankBean.data.accCard.length() > 4) {
				headNum.setText(mMyBankBean.data.accCard.substring(0,4));
				footNum.setText(mMyBankBean.data.accCard.substring(mMyBankBean.data.accCard.length() - 4));
			}

			bankname.setText(mMyBankBean.data.name);
			if (bankCardNumber != null) {

				bankCard.setText(bankCardNumber);
			}
		}

		mybanking_back.setOnClickListener(this);
		unBand.setOnClickListener(this);
	}

	/**
	 * Created on the thread that builds the activity, so messages from loadBankInfo are handled
	 * there. It acts only on messages whose what equals SUCCESS, showing obj as a toast.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SUCCESS:
					String result = (String) msg.obj;
					Toast.makeText(MyBankingActivity.this, result, Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	private LoadingPager.LoadedResult loadBankInfo() {
		mInfo = HttpInfo.Builder().setUrl(url)
				.addParam("userAccount", user_phone)
				.build();
		// doGetSync blocks the calling thread until the reply arrives and stores the outcome and
		// body in mInfo.
		OkHttpUtil.getDefault(this).doGetSync(mInfo);

		if (mInfo.isSuccessful()) {
			Gson gson = new Gson();
			mMyBankBean = gson.fromJson(mInfo.getRetDetail(), MyBankBean.class);
			// Only code 0000 counts as success; within it, a null data means no card is bound and
			// yields EMPTY.
			if ("0000".equals(mMyBankBean.code)) {
				if (mMyBankBean.data == null) {
					return LoadingPager.LoadedResult.EMPTY;
				} else {
					mAccCard = mMyBankBean.data.accCard;
					if (mAccCard == null || mAccCard.length() <= 4) {
						bankCardNumber = "";
					} else {
						// Keeps the first and last 4 characters around a fixed mask, so
						// 1234567890123456 becomes "1234  **** ****  3456".
						bankCardNumber = mAccCard.substring(0, 4) + "  **** ****  " + mAccCard.substring(mAccCard.length() - 4);
					}
					return LoadingPager.LoadedResult.SUCCESS;
				}
			} else {
				// The server refused the request: its msg text is shown and the pager gets ERROR.
				Message msg = Message.obtain();
				msg.what = SUCCESS;
				msg.obj = mMyBankBean.msg;
				mHandler.sendMessage(msg);
				return LoadingPager.LoadedResult.ERROR;
			}
		} else {
			// The request itself failed: the library's detail text is shown instead.
			Message msg = Message.obtain();
			msg.what = SUCCESS;
			msg.obj = mInfo.getRetDetail();
			mHandler.sendMessage(msg);
			return LoadingPager.LoadedResult.ERROR;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_unband:
				Intent intent = new Intent(this, UnBandActivity.class);
				startActivity(intent);
				break;
			case R.id.back_ib:
				this.finish();
				break;
		}
	}
}
