/*
 * Removes the card binding of the logged-in account after the user enters a password. init finds
 * the views, registers the listeners and fills the title and phone number, in that order, because
 * initListener and initData both use views found by initView. Pressing the unbind button with a
 * non-empty trimmed password posts the account and password. A "0000" reply opens
 * UnBandSuccessActivity and closes this page; any other reply or a failure shows a toast.
 */
package com.ixvizo.opdj.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;

import java.io.IOException;
import java.util.HashMap;

public class UnBandActivity extends BaseActivity implements View.OnClickListener {

    private Button unBand;
    private AppBarLayout appbar;
    private ImageButton ibBack;
    private AppCompatTextView title;
    private EditText password;
    private TextView userPhone;
    /**
     * Shared request parameters, cleared before each use.
     */
    private HashMap<String, String> params = new HashMap<>();
    private String url = UrlConfig.SERVER + "userCenter/removeTeCard.do";
    /**
     * Set in initData from the login user and sent as userAccount when unbinding.
     */
    private String mPhone;

    @Override
    public int setContentViewId() {
        return R.layout.activity_unband;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initView();
        initListener();
        initData();
    }

    private void initData() {
        title.setText("解除绑定");
        mPhone = OpdjApplication.getInstance().getLoginUser();
        userPhone.setText(mPhone);
    }

    private void initListener() {
        unBand.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        appbar.setOnClickListener(this);
    }

    private void initView() {
        unBand = (Button) findViewById(R.id.bt_unband);
        userPhone = (TextView) findViewById(R.id.et_phone);
        password = (EditText) findViewById(R.id.et_password);
        ibBack = (ImageButton) findViewById(R.id.universal_back);
        title = (AppCompatTextView) findViewById(R.id.universal_title);
        appbar = (AppBarLayout) findViewById(R.id.appbar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.appbar:
                Intent intent_phone = new Intent(Intent.ACTION_VIEW);
                intent_phone.setData(Uri.parse("tel:" + "400-000-0000"));
                startActivity(intent_phone);
                break;
            case R.id.bt_unband://解绑
                // Trimmed, so a password of only spaces counts as empty and is refused before any
                // request.
                String ps = password.getText().toString().trim();
                if (TextUtils.isEmpty(ps)) {
                    showTextToast("密码不能为空");
                } else {
                    requestUnband(mPhone, ps);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求解除绑定
     *
     * @param phone
     * @param password
     */
    private void requestUnband(String phone, String password) {
        showProgressDialog();
        params.clear();
        params.put("userAccount", phone);
        // The password is sent in the form body under pwd.
        params.put("pwd", password);
        HttpInfo info = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                // Dismissed first in both callbacks, so the dialog closes on any outcome.
                dissmissProgressDialog();
                Gson gson = new Gson();
                ResponBean mResponBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                if ("0000".equals(mResponBean.code)) {
                    showTextToast("解绑成功");
                    //解绑成功跳转
                    Intent intent = new Intent(UnBandActivity.this, UnBandSuccessActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    showTextToast(mResponBean.msg);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                // A failure shows the HttpInfo's detail text and keeps the page open for another
                // try.
                showTextToast(info.getRetDetail());
            }
        });
    }
}
