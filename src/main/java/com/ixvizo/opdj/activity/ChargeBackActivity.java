/*
 * Shows a form for returning (charging back) one order and posts the order code, the te code and
 * the typed reason to the server. initView inflates the layout, then processViewAndData looks up
 * the views, reads the order extras and registers listeners. It also sets a default result that
 * the caller reads as "not successful". Pressing commit trims the reason and calls
 * executeChargeBackRequest, which posts asynchronously. Only a response code of "0000" replaces
 * the result with a successful one and closes the screen. A TextWatcher keeps the character
 * counter in step with the input.
 */
package com.ixvizo.opdj.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.util.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ChargeBackActivity extends BaseActivity implements TextWatcher,View.OnClickListener {

    /**
     * Length last shown in the counter; it is updated only while the text fits within MAX_LENGTH.
     */
    private int current_count = 0;
    /**
     * Limit checked in afterTextChanged; the counter label hard-codes 300 as well, so both must
     * change together.
     */
    private int MAX_LENGTH = 300;

    private View mView;
    private TextView tv_order_number, tv_order_info, tv_remain,bottom_bar;
    private EditText et_input;
    private Button commit;
    private ImageButton back_ib;
    private Toolbar mToolbar;
    private TextView tv_toolbar;
    private TextView tv_guaqi;
    private static final String TAG = ChargeBackActivity.class.getSimpleName();
    /**
     * Used as the result code for both the default failure result and the success result, so
     * callers must read the "isSuccessfully" extra rather than the code.
     */
    public static final int CHARGE_BACK_SUCCESS = 1;
    private String mOrderNumber;
    private String mTeCode;
    private String chargeBackUrl = UrlConfig.SERVER + "orderback/oback.do";
    /**
     * Reused for each request and cleared before it is filled, so no key from an earlier submit is
     * carried over.
     */
    private Map<String, String> params = new HashMap<>();
    private Intent intent_data = new Intent();


    @Override
    protected View initView() {
        mView = View.inflate(this, R.layout.activity_chargeback, null);
        // Must run after mView is inflated, because initViewById looks every view up on it.
        processViewAndData();
        return mView;
    }

    private void processViewAndData() {
        initViewById();

        tv_toolbar.setText("退单");
        tv_guaqi.setText("退单：");
        Intent intent_pub = getIntent();
        if (intent_pub != null) {
            // If an extra is absent the field stays null and is still sent as a parameter on
            // commit.
            mOrderNumber = intent_pub.getStringExtra("orderNumber");
            mTeCode = intent_pub.getStringExtra("teCode");
            tv_order_number.setText(mOrderNumber);
        }

        // The default result is set after the listeners so that backing out without a successful
        // response reports failure to the caller.
        et_input.addTextChangedListener(this);
        commit.setOnClickListener(this);
        back_ib.setOnClickListener(this);
        bottom_bar.setOnClickListener(this);

        //默认退单失败
        setResult(CHARGE_BACK_SUCCESS, intent_data.putExtra("isSuccessfully", false));
    }

    private void executeChargeBackRequest(String orcode, String tecode, String backremark) {
        // A reason that is empty after trimming only shows a toast; no progress dialog and no
        // request.
        if (TextUtils.isEmpty(backremark)) {
            ToastUtil.show(this, "请填写退单理由");
        } else {
            showProgressDialog();
            params.clear();
            params.put("orcode", orcode);
            params.put("tecode", tecode);
            params.put("backremark", backremark);
            HttpInfo info = HttpInfo.Builder()
                    .setUrl(chargeBackUrl)
                    .addParams(params)
                    .build();

            OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
                @Override
                public void onResponse(HttpInfo info) throws IOException {

                    Intent intent_data = new Intent();
                    if (info.isSuccessful()) {
                        Gson gson = new Gson();
                        // The body is parsed as ResponBean and its msg is always toasted; any code
                        // other than "0000" keeps the default failure result and leaves the screen
                        // open.
                        ResponBean responBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                        Toast.makeText(ChargeBackActivity.this, responBean.msg, Toast.LENGTH_SHORT).show();
                        if ("0000".equals(responBean.code)) {
                            setResult(CHARGE_BACK_SUCCESS, intent_data.putExtra("isSuccessfully", true));
                            finish();
                        }
                    } else {
                        Toast.makeText(ChargeBackActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed on both the HTTP success and failure paths, so the progress dialog
                    // never stays up after a response.
                    dissmissProgressDialog();
                }
            });
        }
    }

    private void initViewById() {
        tv_order_number = (TextView) mView.findViewById(R.id.tv_order_number);
        tv_order_info = (TextView) mView.findViewById(R.id.tv_order_info);
        et_input = (EditText) mView.findViewById(R.id.et_input);
        tv_remain = (TextView) mView.findViewById(R.id.tv_remain);
        commit = (Button) mView.findViewById(R.id.commit);
        back_ib = (ImageButton) mView.findViewById(R.id.back_ib);
        mToolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        tv_toolbar = (TextView) mView.findViewById(R.id.toolbar_tv);
        bottom_bar = (TextView) mView.findViewById(R.id.id_opdj_setting_phone);
        tv_guaqi = (TextView) mView.findViewById(R.id.tv_guaqi);
    }

    @Override
    public LoadingPager.LoadedResult initData() {
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.i(TAG, "afterTextChanged: " + s.length());
        // Once the text passes 300 characters the counter is no longer updated, e.g. the 301st
        // character leaves it at "(300/300)"; the text itself is not cut.
        if (MAX_LENGTH - s.length() >= 0) {
            current_count = s.length();
            tv_remain.setText("(" + current_count + "/300)");
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.id_opdj_setting_phone:
                // Opens a view of a fixed tel: URI, which hands the number to a dialer without
                // needing a call permission.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse
                        ("tel://400-0000-000"));
                startActivity(intent);
                break;
            case R.id.commit:
                // Trimmed so that whitespace-only input counts as empty in
                // executeChargeBackRequest.
                String backremark = et_input.getText().toString().trim();
                executeChargeBackRequest(mOrderNumber, mTeCode, backremark);
                break;
            case R.id.back_ib:
                finish();
                break;
            default:
                break;
        }
    }

}
