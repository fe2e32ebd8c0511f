/*
 * Confirms a withdrawal of the amount and order numbers passed in by the caller, using an SMS
 * code. init shows the amount, the amount after a fee of one unit, and the account phone, and
 * joins the order list into one comma-separated string. Requesting a code starts a sixty-second
 * lockout on the button and posts an AES-encrypted token; confirming posts the account, the code
 * and the orders. On success the returned withdrawal id opens DetailsActivity, and once that id is
 * set onStop closes this screen.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.activity.DetailsActivity;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.bean.response.WithDrawBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.util.AESUtil;
import com.ixvizo.opdj.util.LogUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SuitcaseAerificationActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.id_opdj_setting_phone)
    TextView phonenumber;
    @BindView(R.id.activity_suitcase_suitcases)
    TextView suitcasess;
    @BindView(R.id.activity_suitcase_phone)
    TextView suitcasephone;
    @BindView(R.id.activity_suitcase_verification)
    EditText verification;
    @BindView(R.id.activity_suitcase_obtainverification)
    TextView obtainverification;
    @BindView(R.id.activity_suitcase_procedure)
    TextView procedure;
    @BindView(R.id.activity_suitcase_confirmsuitcase)
    Button confirmsuitcase;
    private String number;
    private String phone;
    private Toolbar mToolbar;
    private TextView mToolbarTV;
    private ImageButton mImageButton;
    private TextView tv_account_actually;

    private String withDrawId;
    private CountDownTimer mTimer;

    /**
     * Filled from the "orderNumber" extra, which has to be present, or the loop in init throws on
     * null.
     */
    private ArrayList<String> orderNumber;
    private String orderNumberValue;
    /**
     * Shared by both requests and cleared before each one, so keys from the code request never
     * reach the submit call.
     */
    private Map<String, String> params = new HashMap<String, String>();
    String url_commit = UrlConfig.SERVER + "wdapply/submitWdapply.do";

    @Override
    public int setContentViewId() {
        return R.layout.activity_suitcase_aerification;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        pushActivity(this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.toolbar_tv);
        mToolbarTV.setText(R.string.suitcase);
        tv_account_actually = (TextView) findViewById(R.id.tv_account_actually);
        mImageButton = (ImageButton) mToolbar.findViewById(R.id.back_ib);
        mImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setSupportActionBar(mToolbar);
        if (orderNumber == null) {
            orderNumber = getIntent().getStringArrayListExtra("orderNumber");
        }
//        显示提现金额
        String money = getIntent().getStringExtra("applyMoney");
        // "applyMoney" has to be a numeric string, since it is parsed as a Float just below.
        suitcasess.setText(money);

//        转账时显示手续费
        setNumberFloat(tv_account_actually, "" + (Float.valueOf(money) - 1));

//        转换订单编号的数据从list<String>转换成String 逐个添加进String里面，逗号分割
        StringBuffer sb = new StringBuffer();
        // Commas go between items only, so ["A","B","C"] becomes "A,B,C" and an empty list gives
        // "".
        for (int j = 0; j < orderNumber.size(); j++) {
            if (j != orderNumber.size() - 1) {
                sb.append(orderNumber.get(j));
                sb.append(",");
            } else {
                sb.append(orderNumber.get(j));
            }
        }
        orderNumberValue = sb.toString();
        Log.i(TAG, "init: " + sb.toString());
//        显示手机号，并在获取验证码用到
        phone = getLoginUser();
        if (!TextUtils.isEmpty(phone)) {
            suitcasephone.setText(phone);
        }
    }

    // 转账时显示手续费
    private void setNumberFloat(TextView textView, String number) {
        // The pattern keeps at least one integer digit and exactly two decimals, so 0.5 shows as
        // "0.50".
        DecimalFormat fnum = new DecimalFormat("##0.00");
        String result = fnum.format(Float.valueOf(number));
        textView.setText(result);
    }

    @OnClick({R.id.activity_suitcase_obtainverification, R.id.activity_suitcase_confirmsuitcase})
    public void onClick(View view) {
        switch (view.getId()) {
            /***获取验证码*/
            case R.id.activity_suitcase_obtainverification:
                // The button stays disabled for the 60-second countdown, which rules out a second
                // request before onFinish enables it again.
                obtainverification.setEnabled(false);
                mTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Ticks once a second, showing the remaining whole seconds, starting from
                        // about 60.
                        obtainverification.setText(millisUntilFinished / 1000 + "s后重新获取");
                    }

                    @Override
                    public void onFinish() {
                        obtainverification.setEnabled(true);
                        obtainverification.setText("发送验证码");
                    }
                };
                mTimer.start();
                // The code is requested right away, without waiting for the timer.
                sendyzm(phone, "1", "2");
                break;
            /***确认提现*/
            case R.id.activity_suitcase_confirmsuitcase:
                String commit_yzm = verification.getText().toString().trim();//从输入框1上面获取验证码
                // The code must be exactly six characters after trimming, or nothing is sent.
                if (!TextUtils.isEmpty(commit_yzm) && commit_yzm.length() == 6) {
                    showProgressDialog();
                    params.clear();
                    params.put("userAccount", phone);
                    params.put("authCode", commit_yzm);
                    params.put("orderCodes", orderNumberValue);
                    HttpInfo info = HttpInfo.Builder().setUrl(url_commit).addParams(params).build();
                    OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {

                        @Override
                        public void onResponse(HttpInfo info) throws IOException {
                            if (info.isSuccessful()) {
                                Gson gson = new Gson();
                                // The reply is parsed twice: as ResponBean to check code "0000",
                                // then as WithDrawBean to read the withdrawal id in data.
                                ResponBean responBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                                if ("0000".equals(responBean.code)) {
                                    WithDrawBean withDrawBean = gson.fromJson(info.getRetDetail(), WithDrawBean.class);
                                    Log.i(TAG, "onResponse: " + withDrawBean.data);
                                    if (withDrawBean.data != null) {
                                        // Setting the id is what makes onStop finish this screen
                                        // after DetailsActivity covers it.
                                        withDrawId = withDrawBean.data;
                                        Intent intent = new Intent(SuitcaseAerificationActivity.this, DetailsActivity.class);
                                        intent.putExtra("paywdapplyid", withDrawId);
                                        startActivity(intent);
                                    }
                                } else {
                                    showTextToast(responBean.msg);
                                }
                            } else {
                                showTextToast(info.getRetDetail());
                            }
                            dissmissProgressDialog();
                        }

                    });
                } else {
                    showTextToast("验证码格式不正确");
                }
                break;
        }
    }

    /***
     * 获取验证码
     * */
    private void sendyzm(String svcphone, String svctype, String svcsrc) {
        showProgressDialog();
        String url = UrlConfig.SERVER + "authcode/sendAuthCode.do?";
        params.clear();
        // The token is the phone, type and source joined by underscores, for example phone_1_2,
        // and it is encrypted before it is sent.
        String token = svcphone + "_" + svctype + "_" + svcsrc;
        token = AESUtil.encryptData("PLACEHOLDER_KEY_", token);
        params.put("token", token);
        HttpInfo info = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {
                    Log.i(TAG, "onResponse: " + info.getRetDetail());
                    String result = info.getRetDetail();
                    ResponBean response = JSON.parseObject(result, ResponBean.class);
                    // The server's message is shown whatever its code, so both success and refusal
                    // appear as a toast.
                    showTextToast(response.msg);
                } else {
                    LogUtils.i(info.getRetDetail());
                    showTextToast(info.getRetDetail());
                }
                dissmissProgressDialog();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Once the application is made (its details shown) the screen is done; before that the
        // user may be away reading the code and comes back to type it.
        if (withDrawId != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup on destroy: the dialog is dismissed so it does not outlive the window, and the
        // timer is cancelled so onTick and onFinish never touch views of a destroyed screen.
        dissmissProgressDialog();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
