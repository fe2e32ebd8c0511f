/*
 * Lets the logged-in user see or set the city foreman they are linked to. On init it looks up the
 * current link by the user's phone. Code 0000 shows the info panel with the foreman. Code 9999
 * shows the phone input panel, and any other code shows the input panel plus a toast. Tapping the
 * bind button sends the user's phone and the entered phone to the insert endpoint. The outcome is
 * shown in PromptActivity with type RELATION, and a network failure only shows a toast. Both
 * requests reuse the params map, clearing it first.
 */
package com.ixvizo.opdj.ui.maste;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.RelationMasterBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

//关联师傅
public class RelationMasterActivity extends BaseActivity implements View.OnClickListener {

    private TextView mToolbarTV;
    private Toolbar mToolbar;
    private ImageButton imagebtn;

    /**
     * The user's own account. Both requests send it as te_phone_sub, so the user is the sub side
     * of the link.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();
    private Map<String, String> params = new HashMap<>();
    private String API_GETCITYPNRTEINFO = UrlConfig.ROOT_SERVER + "te/citypnrrel/getCitypnrTeInfo.do";
    private String API_INSERTCITYPNRREL = UrlConfig.ROOT_SERVER + "te/citypnrrel/insertCitypnrRel.do";

    /**
     * After each reply with a code, exactly one of these two panels is visible: the linked
     * foreman's info or the phone input.
     */
    private LinearLayout lyInfo;
    private LinearLayout lyInput;
    private TextView txtName;
    private TextView txtPhone;
    private EditText edtPhone;
    private Button btnRelation;

    @Override
    public int setContentViewId() {
        return R.layout.activity_relation_master;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                finish();
                break;
            case R.id.relation_master_btn_relation:
                // An empty field shows a prompt and sends nothing. Any other text, spaces
                // included, is sent unchanged.
                String phoneSub = edtPhone.getText().toString();
                if (phoneSub != null && !phoneSub.equals("")){
                    requestBindMaster(phoneSub);
                }else {
                    Toast.makeText(RelationMasterActivity.this, "请输入城市工长手机号", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.toolbar_tv);
        imagebtn = (ImageButton) mToolbar.findViewById(R.id.back_ib);
        mToolbarTV.setText("关联城市工长");
        imagebtn.setOnClickListener(this);

        lyInfo = (LinearLayout)findViewById(R.id.relation_master_ly_info);
        lyInput = (LinearLayout)findViewById(R.id.relation_master_ly_ipt);
        txtName = (TextView)findViewById(R.id.relation_master_tv_name);
        txtPhone = (TextView)findViewById(R.id.relation_master_tv_phone);
        edtPhone = (EditText)findViewById(R.id.relation_master_edt_phone);
        btnRelation = (Button)findViewById(R.id.relation_master_btn_relation);
        btnRelation.setOnClickListener(this);

        // The lookup runs from init, so the screen decides which panel to show from the server's
        // reply.
        requestMaster();
    }

    public void requestMaster(){
        showProgressDialog();
        params.clear();
        params.put("te_phone_sub",phone);
        HttpInfo info = HttpInfo.Builder().setUrl(API_GETCITYPNRTEINFO).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                // If the reply carries no teInfo, reading its fields in the 0000 branch throws.
                RelationMasterBean mBean = gson.fromJson(info.getRetDetail(), RelationMasterBean.class);
                if ("0000".equals(mBean.code)) {
                    lyInfo.setVisibility(View.VISIBLE);
                    lyInput.setVisibility(View.GONE);
                    // The lookup reply fills TE_NAME and USERACCOUNT. The bind reply below reads
                    // TC_NAME and TC_PHONE from the same bean class.
                    txtName.setText(mBean.teInfo.TE_NAME);
                    txtPhone.setText(mBean.teInfo.USERACCOUNT);
                }else if ("9999".equals(mBean.code)){
                    lyInfo.setVisibility(View.GONE);
                    lyInput.setVisibility(View.VISIBLE);
                }else{
                    lyInfo.setVisibility(View.GONE);
                    lyInput.setVisibility(View.VISIBLE);
                    Toast.makeText(RelationMasterActivity.this, mBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(RelationMasterActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void requestBindMaster(String phoneSub){
        showProgressDialog();
        params.clear();
        // The entered phone goes out as te_phone, the foreman side, beside the user's own phone as
        // te_phone_sub.
        params.put("te_phone_sub",phone);
        params.put("te_phone",phoneSub);
        HttpInfo info = HttpInfo.Builder().setUrl(API_INSERTCITYPNRREL).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                RelationMasterBean mBean = gson.fromJson(info.getRetDetail(), RelationMasterBean.class);
                if ("0000".equals(mBean.code)) {
                    // The info panel is filled before PromptActivity opens, so it already shows
                    // the new link when the user comes back.
                    lyInfo.setVisibility(View.VISIBLE);
                    lyInput.setVisibility(View.GONE);
                    txtName.setText(mBean.teInfo.TC_NAME);
                    txtPhone.setText(mBean.teInfo.TC_PHONE);

                    Intent intent = new Intent(RelationMasterActivity.this, PromptActivity.class);
                    intent.putExtra("type", PromptActivity.RELATION);
                    intent.putExtra("isf", true);
                    startActivity(intent);
                }else {
                    // On a refused bind the input panel stays as it was. The server's msg is shown
                    // on the failure screen.
                    Intent intent = new Intent(RelationMasterActivity.this, PromptActivity.class);
                    intent.putExtra("type", PromptActivity.RELATION);
                    intent.putExtra("isf", false);
                    intent.putExtra("msg", mBean.msg);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // On a network failure no result screen opens, and the input keeps its text for
                // another try.
                dissmissProgressDialog();
                Toast.makeText(RelationMasterActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
