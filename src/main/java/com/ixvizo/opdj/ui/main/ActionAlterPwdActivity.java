/*
 * Lets the logged-in user set a new password that is confirmed by an SMS code. init shows the
 * login phone. The transmit button disables itself for a sixty-second countdown and requests a
 * code for that phone. The submit button checks that the new password is 6 to 20 characters and
 * the code is not empty, then posts the account, password and code. Both requests share the params
 * map, and each clears it before filling it. Each request shows a progress dialog that its
 * callback dismisses. An errorCode of "0000" on the update closes the screen.
 */
package com.ixvizo.opdj.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.ResponseBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.util.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActionAlterPwdActivity  extends BaseActivity {
    @BindView(R.id.universal_title)
    AppCompatTextView universalTitle;
    @BindView(R.id.universal_back)
    ImageButton universalBack;
    @BindView(R.id.scrollView)
    ScrollView scrollview;
    @BindView(R.id.actionalterPwd_activity_iphone)
    TextView iphone;
    @BindView(R.id.actionalterPwd_activity_freshpwd)
    EditText freshpwd;
    @BindView(R.id.actionalterPwd_activity_verification)
    EditText verification;
    @BindView(R.id.actionalterPwd_activity_transmit)
    TextView transmit;
    @BindView(R.id.id_opdj_setting_phone)
    TextView objectivephone;
    @BindView(R.id.actionalterPwd_activity_quit)
    Button quit;
    /**
     * newpwd and yzm are read from the inputs, trimmed, only when submit is pressed.
     */
    private String newpwd;
    private String phone;
    private String yzm;
    /**
     * Shared by sendyzm and toupdatPwd. Each clears it first, so keys left by the other request
     * are not sent.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * A new timer is created on each send tap, and only the latest one is kept for onDestroy to
     * cancel.
     */
    private CountDownTimer mTimer;
    private String TAG=ActionAlterPwdActivity.class.getCanonicalName();
    @Override
    public int setContentViewId() {
        return R.layout.activity_action_alter_pwd;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        pushActivity(this);
        universalTitle.setText(R.string.actionaiterpwd);
        // The phone from getLoginUser is both the SMS target and the userAccount of the update.
        // When it is empty, the label keeps its layout text.
        phone = getLoginUser();
        if (!TextUtils.isEmpty(phone)) {
            iphone.setText(phone);
        }
    }
    @OnClick({R.id.actionalterPwd_activity_transmit,R.id.universal_back,R.id.actionalterPwd_activity_quit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.universal_back:
                // Hides the soft keyboard using the focused view's window token before finishing.
                // With no focused view there is no token, so the screen just finishes.
                if (getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    finish();
                }else{
                    finish();}
                break;
            case R.id.actionalterPwd_activity_transmit:
                // Disabling the button first blocks a second countdown or request while one is
                // running. onFinish turns it back on.
                transmit.setEnabled(false);
                // Counts 60000 ms in 1000 ms steps, and onTick shows whole seconds left. For
                // example, a tick at 45300 ms shows 45.
                mTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        transmit.setText(millisUntilFinished / 1000 + "s后重新获取");
                    }
                    @Override
                    public void onFinish() {
                        transmit.setEnabled(true);
                        transmit.setText("发送验证码");
                    }
                };
                mTimer.start();
                // The countdown starts before the request and runs whatever the request's outcome.
                // The two string arguments are passed through unchanged as userType and sendType.
                sendyzm(phone, "2", "003");
                break;
            case R.id.actionalterPwd_activity_quit:
                newpwd = freshpwd.getText().toString().trim();
                yzm = verification.getText().toString().trim();
                // The checks run in order and each one ends the handler with a toast: empty
                // password, then fewer than 6 or more than 20 characters after trimming, then
                // empty code. For example, a 5-character password is rejected before the code is
                // checked.
                if (TextUtils.isEmpty(newpwd)) {
                    showTextToast("请输入新密码");
                    freshpwd.requestFocus();
                    return;
                } else if (newpwd.length() < 6) {
                    showTextToast("密码不能小于6位");
                    return;
                } else if (newpwd.length() > 20) {
                    showTextToast("密码不能大于20位");
                    return;
                }
                if (TextUtils.isEmpty(yzm)) {
                    showTextToast("请输入验证码");
                    verification.requestFocus();
                    return;
                } else {
                    //手机号码 密码  验证码
                    toupdatPwd(phone, newpwd, yzm);
                }
                break;
            case R.id.id_opdj_setting_phone:
                // Opens the dialer only when CALL_PHONE is already granted. Otherwise it returns
                // without asking for the permission.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:400-000-0000"));
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }else{
                startActivity(intent);}
                break;
        }
    }
    @Override
    protected void onDestroy() {
        // The countdown must not outlive the screen.
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 发送短信
     *
     * @param phone
     * @param userType
     * @param sendType
     */
    private void sendyzm(String phone, String userType, String sendType) {
       // The dialog stays up until the callback dismisses it, on either branch.
       showProgressDialog();
        String url = UrlConfig.ROOT_SERVER + "sys/authcode/sendAuthcode.do";
        params.clear();
        params.put("phone", phone);
        params.put("userType", userType);
        params.put("sendType", sendType);
        HttpInfo info = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {
                    LogUtils.i(info.getRetDetail());
                    String result = info.getRetDetail();
                    // Unwraps a body that arrives as a quoted JSON string. If either end is a
                    // quote, the text before the first brace is dropped. A remaining trailing
                    // quote is then cut off, and every backslash is removed. For example,
                    // "{\"k\":1}" with its outer quotes ends up as {"k":1}.
                    if (result.startsWith("\"") || result.endsWith("\"")) {
                        result = result.substring(result.indexOf("{"));
                    }
                    if (result.endsWith("\"")) {
                        result = result.substring(result.indexOf("{"), result.length() - 1);
                    }
                    if (result.contains("\\")) {
                        result = result.replaceAll("\\\\", "");
                    }
                    // The server's errorMsg is toasted whatever the code is. "0000" is the only
                    // code with its own branch.
                    ResponseBean response = JSON.parseObject(result, ResponseBean.class);
                    String code = response.getErrorCode();
                    String alert = response.getErrorMsg();
                    Toast.makeText(ActionAlterPwdActivity.this, alert, Toast.LENGTH_SHORT).show();
                    if ("0000".equalsIgnoreCase(code)) {

                    }

                } else {
                    // On a failed request, the detail text is logged and toasted in place of a
                    // server message.
                    LogUtils.i(info.getRetDetail());
                    showTextToast(info.getRetDetail());
                }
                dissmissProgressDialog();
            }
        });

    }
    /**
     * 修改密码
     *
     * @param userAccount
     * @param newUserPwd
     * @param phoneCode
     */
    private void toupdatPwd(String userAccount, String newUserPwd, String phoneCode) {
        // The same dialog pattern as sendyzm applies: it is shown here and dismissed when the
        // callback finishes.
        showProgressDialog();
        String url = UrlConfig.SERVER + "sysCenter/updateDynamicPwd.do?";
        params.clear();
        params.put("userAccount", userAccount);
        params.put("newUserPwd", newUserPwd);
        params.put("phoneCode", phoneCode);
        HttpInfo info = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {

                if (info.isSuccessful()) {
                    LogUtils.i(info.getRetDetail());
                    String result = info.getRetDetail();
                    // Uses the same unwrapping as sendyzm, so both calls parse the same
                    // ResponseBean shape.
                    if (result.startsWith("\"") || result.endsWith("\"")) {
                        result = result.substring(result.indexOf("{"));
                    }
                    if (result.endsWith("\"")) {
                        result = result.substring(result.indexOf("{"), result.length() - 1);
                    }
                    if (result.contains("\\")) {
                        result = result.replaceAll("\\\\", "");
                    }
                    ResponseBean response = JSON.parseObject(result, ResponseBean.class);
                    String code = response.getErrorCode();
                    String alert = response.getErrorMsg();
                    Toast.makeText(ActionAlterPwdActivity.this, alert, Toast.LENGTH_SHORT).show();
                    // Only "0000", compared case-insensitively, closes the screen. Any other code
                    // leaves the form open for another try after its message is shown.
                    if ("0000".equalsIgnoreCase(code)) {
                        finish();
                    }

                } else {
                    LogUtils.i(info.getRetDetail());
                    showTextToast(info.getRetDetail());
                }
                // Runs after either branch, so the dialog opened at the start of the call is
                // closed once a response has been handled.
                dissmissProgressDialog();
            }
        });

    }
}
