package com.ixvizo.opdj.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.base.BaseResponseBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.util.AESUtil;
import com.ixvizo.opdj.util.BankInfo;
import com.ixvizo.opdj.util.IdCardUtil;
import com.ixvizo.opdj.widget.BandCardEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WriteInfoActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private BandCardEditText mBandCardEditText;
    private TextView userPhone;
    private TextView tv_yzm;
    private Button bt_commit;
    private ImageButton ib_back;
    /**
     * Shared by both requests. Each request clears it before filling, so keys from one never reach
     * the other.
     */
    private Map<String, String> params = new HashMap<>();
    private Toolbar mToolbar;
    private TextView mToolbarTV;
    /**
     * Read once when the activity is created and used for both display and requests.
     */
    private String user_phone = OpdjApplication.getInstance().getLoginUser();
    private static final String SEND_YZM_URL = UrlConfig.SERVER + "authcode/sendAuthCode.do?";
    private static final String COMMITE_BIND = UrlConfig.SERVER + "wdapply/bindPaychannel.do";
    private EditText et_yzm;
    private EditText et_identityCode;
    private CountDownTimer timer;

    @Override
    public int setContentViewId() {
        return R.layout.activity_write_info;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initViewById();
        initViewLisener();
        userPhone.setText(user_phone);

    }

    private void initViewById() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.toolbar_tv);
        mToolbarTV.setText("填写银行卡信息");
        setSupportActionBar(mToolbar);
        mBandCardEditText = (BandCardEditText) findViewById(R.id.card_number);
        userPhone = (TextView) findViewById(R.id.user_phone);
        tv_yzm = (TextView) findViewById(R.id.tv_yzm);
        ib_back = (ImageButton) mToolbar.findViewById(R.id.back_ib);
        bt_commit = (Button) findViewById(R.id.bt_commit);
        et_yzm = (EditText) findViewById(R.id.et_yzm);
        et_identityCode = (EditText) findViewById(R.id.et_identityCode);
    }

    private void initViewLisener() {
        tv_yzm.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        bt_commit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_yzm:
                // The button stays disabled for the whole countdown, whatever the send result, so
                // repeated taps cannot resend. Only onFinish turns it back on.
                tv_yzm.setEnabled(false);
                sendyzm(user_phone, "2", "2");
                // The timer runs 60000 ms and ticks every 1000 ms. The label shows whole seconds
                // left, so 59400 ms shows as "59s".
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tv_yzm.setText((millisUntilFinished / 1000) + "s后重新获取");
                    }

                    @Override
                    public void onFinish() {
                        tv_yzm.setEnabled(true);
                        tv_yzm.setText("发送验证码");
                    }
                };
                timer.start();
                break;
            case R.id.bt_commit:
                // 绑定提交
                String userAccount = user_phone;
                String type = "A";
                String bankCode = getIntent().getStringExtra("bankCode");
                String bankBrach = getIntent().getStringExtra("brach");
                String accCard = mBandCardEditText.getBankCardText();
                String authcode = et_yzm.getText().toString().trim();
                String identityCode = et_identityCode.getText().toString().trim();
                IdCardUtil mIdCardUtil = new IdCardUtil(identityCode);
                int correct = mIdCardUtil.isCorrect();
                // isCorrect returns 0 only for a valid number; any other value shows that
                // utility's own error text.
                if (correct != 0) {
                    showTextToast(mIdCardUtil.getErrMsg());
                    // Each early return leaves the button enabled so the user can correct the
                    // input and submit again.
                    bt_commit.setEnabled(true);
                    return;
                }
                if (TextUtils.isEmpty(authcode)) {
                    bt_commit.setEnabled(true);
                    showTextToast("验证码不能为空");
                    return;
                }

                // 按卡号前6位识别银行，识别不出即视为卡号格式错误
                String nameOfBank = (accCard == null || accCard.length() < 6) ? null
                        : BankInfo.getNameOfBank(accCard.substring(0, 6).toCharArray(), 0);
                // A null name covers a missing number, one shorter than 6 digits, and a prefix the
                // bank table does not know.
                if (nameOfBank == null) {
                    bt_commit.setEnabled(true);
                    showTextToast("银行卡格式不对");
                    return;
                }
                // Without a "bankCode" extra, the tap passes every check but sends nothing.
                if (bankCode != null) {
                    showProgressDialog();
                    executeBindRequestCommit(userAccount, type, bankCode, bankBrach, accCard, authcode, identityCode);
                }
                break;
            case R.id.back_ib:
                finish();
                break;
        }
    }

    private void executeBindRequestCommit(String userAccount, String type, String bankName, String bankBrach, String accCard, String authcode, String identityCode) {
        // The button is disabled before the request goes out so a second tap cannot submit twice
        // while one is in flight.
        bt_commit.setEnabled(false);
        params.clear();
        params.put("userAccount", userAccount);
        params.put("type", type);
        // The parameter keys go out exactly as written; renaming any of them changes the request
        // body.
        params.put("name", bankName);
        params.put("barch", bankBrach);
        params.put("accCard", accCard);
        params.put("authcode", authcode);
        params.put("identityCode", identityCode);
        HttpInfo info = HttpInfo.Builder().setUrl(COMMITE_BIND).addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {
                    Gson gson = new Gson();
                    BaseResponseBean mBaseResponseBean = gson.fromJson(info.getRetDetail(), BaseResponseBean.class);
                    if (mBaseResponseBean.code.equals("0000")) {
                        Intent intent = new Intent(WriteInfoActivity.this, KidnapperBonanzaActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        showTextToast(mBaseResponseBean.msg);
                    }

                } else {
                    showTextToast(info.getRetDetail());
                }
                // The dialog closes after both the success and the error branch.
                dissmissProgressDialog();
                // Whatever the reply, the button comes back only 2000 ms later, which holds off
                // immediate resubmits.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bt_commit.setEnabled(true);
                    }
                },2000);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The countdown must not outlive the screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void sendyzm(final String svcphone, final String svctype, final String svcsrc) {
        params.clear();
        // The plain token is phone, type and source joined by underscores, so login 123 gives
        // "123_2_2". It is then encrypted before sending.
        String token = svcphone + "_" + svctype + "_" + svcsrc;
        token = AESUtil.encryptData("AES_KEY_PLACEHOLDER", token);
        params.put("token", token);
        HttpInfo info = HttpInfo.Builder().setUrl(SEND_YZM_URL).addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                Log.i(TAG, "onResponse: " + info.getRetDetail());
                if (info.isSuccessful()) {
                    // Success is the reply's code "0000". "4213" gets its own message; other
                    // failure codes show the server's.
                    BaseResponseBean reply = new Gson().fromJson(info.getRetDetail(), BaseResponseBean.class);
                    if ("0000".equals(reply.code)) {
                        showTextToast("发送成功");
                    } else {
                        if ("4213".equals(reply.code)) {
                            showTextToast("同一个号码相同内容发送次数太多，请稍后再试");
                        } else {
                            showTextToast(reply.msg);
                        }
                    }

                } else {
                    showTextToast(info.getRetDetail());
                }
            }
        });
    }
}
