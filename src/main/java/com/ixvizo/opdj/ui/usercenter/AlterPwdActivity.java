/*
 * Runs the change-password screen for the logged-in user. A click on confirm goes through onClick,
 * which checks the three password fields in a fixed order. If they pass, alterPwd posts the
 * account with the old and new password through xUtils, and its callbacks show the server's
 * message. The SHOW_PROGRESS and DISMISS_PROGRESS messages put the progress dialog up and take it
 * down around the request through handle(). The view fields are filled, and their clicks wired to
 * onClick, by AlterPwdActivity_ViewBinding.
 */
package com.ixvizo.opdj.ui.usercenter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.ResponseBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.orhanobut.logger.Logger;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlterPwdActivity extends BaseActivity {
    @BindView(R.id.universal_more)
    ImageView universalMore;

    /**
     * Four ids reach this method, but only back and confirm act; clicks on the more view and the
     * title bar fall to default. Each failed check shows one toast and breaks, so only the first
     * problem is reported. For example, new "abc" with confirm "abcd" gives "密码不一致" before any
     * length check. Accepted new passwords are 6 to 19 characters long, since a length of 20 is
     * already rejected.
     */
    @OnClick({R.id.universal_back, R.id.universal_more, R.id.universal_titlebar, R.id.alterpwd_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();

                break;
            case R.id.alterpwd_confirm:
                String originalpwd = alterpwdOriginalpwd.getText().toString().intern();
                String newpwd = alterpwdNewpwd.getText().toString().intern();
                String confirmpwd = alterpwdConfirmpwd.getText().toString().intern();

                if (originalpwd.isEmpty()) {
                    showTextToast("请输入原始密码");

                    break;
                }
                if (newpwd.isEmpty() || confirmpwd.isEmpty()) {
                    showTextToast("新密码不能为空");

                    break;
                }
                if (!newpwd.equals(confirmpwd)) {
                    showTextToast("密码不一致");

                    break;
                }
                if (newpwd.length() < 6 || confirmpwd.length() < 6) {
                    showTextToast("新密码不能小于6位");

                    break;
                }
                if (newpwd.length() >= 20 || confirmpwd.length() >= 20) {
                    showTextToast("新密码不能大于20位");

                    break;
                }
                // When both the original and the new password equal the login account string, the
                // click ends with no toast and no request.
                if (originalpwd.equals(getLoginUser()) && newpwd.equals(getLoginUser())) { break; }
                alterPwd(getLoginUser(), alterpwdOriginalpwd.getText().toString(), alterpwdNewpwd.getText().toString());

                break;
            default:

                break;
        }
    }

    private void alterPwd(String user, String oldPwd, String newPwd) {
        RequestParams params = new RequestParams(UrlConfig.SERVER + "sysCenter/updateUserPwd.do");
        // 15 * 60 * 1000 is 900000 ms, a connect timeout of fifteen minutes.
        params.setConnectTimeout(15 * 60 * 1000);
        params.addBodyParameter("userAccount", user);
        params.addBodyParameter("userPwd", oldPwd);
        params.addBodyParameter("newUserPwd", newPwd);
        // only the address is logged, the body carries both passwords
        Logger.d("Request: " + params.getUri());

        // SHOW_PROGRESS opens the progress dialog in handle(), and onFinished sends DISMISS_PROGRESS
        // to close it, so the two codes must stay paired.
        handler.sendEmptyMessage(SHOW_PROGRESS);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.d("original result : " + result);

                // These steps unwrap a body that arrives as a quoted JSON string. For example,
                // "{\"code\":\"0\"}" with its outer quotes first loses everything before the first
                // '{'. The next step drops the trailing quote, and the last one removes the
                // backslashes, leaving {"code":"0"} for fastjson.
                if (result.startsWith("\"") || result.endsWith("\"")) {
                    result = result.substring(result.indexOf("{"));
                }

                if (result.endsWith("\"")) { result = result.substring(result.indexOf("{"), result.length() - 1); }

                // The regex "\\\\" matches one backslash, so every backslash is removed, including
                // any inside the message text.
                if (result.contains("\\")) { result = result.replaceAll("\\\\", ""); }

                Logger.d("xutils onsuccess : " + result);

                ResponseBean response = JSON.parseObject(result, ResponseBean.class);

                String code, alert;

                code = response.getCode();
                alert = response.getMessage();

                Logger.d("code=" + code + "&message=" + alert);

                Toast.makeText(AlterPwdActivity.this, alert, Toast.LENGTH_SHORT).show();

                // The server's message is shown whatever the code. Only code "0" closes the
                // screen; any other code leaves the fields in place for another try.
                if ("0".equalsIgnoreCase(code)) { finish(); }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The error is shown, and the dialog still closes because onFinished follows.
                Logger.d("xutils onerror : " + ex.getMessage());
                Toast.makeText(AlterPwdActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request is only logged.
                Logger.d("xutils oncanceld : " + cex.getMessage());
            }

            @Override
            public void onFinished() {
                Logger.d("xutils onfinished : request finished !");

                handler.sendEmptyMessage(DISMISS_PROGRESS);
            }
        });
    }

    @Override
    public void handle(Message msg) {
        switch (msg.what) {
            // SHOW_PROGRESS assigns progressDialog, which DISMISS_PROGRESS then dismisses, so the
            // dialog is only closed after it has been created.
            case SHOW_PROGRESS:
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在提交数据,请稍候...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.show();

                break;
            case DISMISS_PROGRESS:
                progressDialog.dismiss();

                break;
            default:

                break;
        }
    }

    /**
     * These fields are package-visible because the binding class assigns them in its constructor
     * and sets them to null in unbind.
     */
    @BindView(R.id.universal_external)
    TextView universalExternal;
    @BindView(R.id.universal_title)
    AppCompatTextView universalTitle;
    @BindView(R.id.universal_back)
    ImageButton universalBack;
    @BindView(R.id.universal_titlebar)
    Toolbar universalTitlebar;
    @BindView(R.id.alterpwd_confirm)
    AppCompatButton alterpwdConfirm;
    @BindView(R.id.alterpwd_confirmpwd)
    AppCompatEditText alterpwdConfirmpwd;
    @BindView(R.id.alterpwd_newpwd)
    AppCompatEditText alterpwdNewpwd;
    @BindView(R.id.alterpwd_originalpwd)
    AppCompatEditText alterpwdOriginalpwd;

    @Override
    public int setContentViewId() {
        return R.layout.activity_alterpwd;
    }

    /**
     * The title bar layout is shared, so this screen sets its own title and hides the more and
     * external views it does not use.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        universalTitle.setText(R.string.usercenter_title_alterpwd);
        universalMore.setVisibility(View.GONE);
        universalExternal.setVisibility(View.GONE);
    }
}
