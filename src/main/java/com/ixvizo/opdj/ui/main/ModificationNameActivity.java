/*
 * Edits the user's real name. The field is prefilled from the name extra and checked on save, then
 * userAccount and teName are sent as a GET to the server. On a 0000 reply the new name is written
 * to the userInfo preferences under userName, which KidnapperBankingActivity reads for its
 * cardholder label, and the screen closes. Any other outcome shows the server's or the library's
 * text.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.ModifyNameBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ModificationNameActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    @BindView(R.id.modificationname_name)
    EditText name;

    private SharedPreferences mUserInfo;
    /**
     * Read once, when the activity object is built, so this instance does not see a later change
     * of login.
     */
    private String userAccount = OpdjApplication.getInstance().getLoginUser();
    private String url = UrlConfig.SERVER + "userCenter/updateTeName.do";
    /**
     * Reused for each request; executeModifyName clears it first so no earlier keys are carried
     * along.
     */
    private Map<String, String> params = new HashMap<>();
    private String currentName;

    @Override
    public int setContentViewId() {
        return R.layout.activity_modification_name;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        currentName = getIntent().getStringExtra("name");

        name.setText(currentName);

        mUserInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @OnClick({R.id.modificationname_back, R.id.modificationname_preservation})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.modificationname_back:
                finish();
                break;
            case R.id.modificationname_preservation:
                final String teName = name.getText().toString().trim();
                if (TextUtils.isEmpty(teName)) {
                    this.showTextToast("请填写真实姓名");
                } else {
                    /**
                     * 真实姓名不能超过15个字符
                     */
                    if(teName.length()>=15){
                        this.showTextToast("名字不能超过15个字符");
                    } else {
                        executeModifyName(userAccount, teName);
                    }
                }
                break;
        }
    }

    private void executeModifyName(final String userAccount, final String teName) {
        // The dialog is dismissed at the end of onResponse, after whichever branch runs.
        showProgressDialog();

        params.clear();
        params.put("userAccount", userAccount);
        params.put("teName", teName);
        HttpInfo info = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.getDefault(this).doGetAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {

                if (info.isSuccessful()) {
                    Gson gson = new Gson();
                    ModifyNameBean modifyNameBean = gson.fromJson(info.getRetDetail(), ModifyNameBean.class);
                    // Success is the reply's errorCode "0000"; an error text may hold those digits.
                    if ("0000".equals(modifyNameBean.errorCode)) {

                        SharedPreferences.Editor edit = mUserInfo.edit();
                        edit.putString("userName", teName);
                        // commit writes synchronously before finish, so a screen reading userName
                        // next sees the new value.
                        edit.commit();
                        showTextToast("修改成功");
                        finish();
                    } else {
                        showTextToast(modifyNameBean.errorMsg);
                    }
                } else {
                    showTextToast(info.getRetDetail());
                }
                dissmissProgressDialog();
            }
        });
    }
}
