/*
 * Shows the result page after unbinding, with links back to binding and to the service line. init
 * finds the views, sets the title and then registers the listeners. The band text opens
 * KidnapperBankingActivity without closing this page, the app bar dials the fixed service number
 * and back finishes.
 */
package com.ixvizo.opdj.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.ui.main.KidnapperBankingActivity;

public class UnBandSuccessActivity extends BaseActivity implements View.OnClickListener {


    private TextView band;
    private AppBarLayout mAppBarLayout;
    private ImageButton ibBack;
    private AppCompatTextView title;

    @Override
    public int setContentViewId() {
        return R.layout.activity_unbandresult;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        initView();
        initData();
        initListener();
    }

    /**
     * The click handlers are registered here, while the title is set in initData. Both depend
     * on initView.
     */
    private void initListener() {
        mAppBarLayout.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        band.setOnClickListener(this);
    }

    private void initData() {
        title.setText("解除绑定");
    }

    private void initView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        ibBack = (ImageButton) findViewById(R.id.universal_back);
        title = (AppCompatTextView) findViewById(R.id.universal_title);
        band = (TextView) findViewById(R.id.band);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.appbar:
                Intent intent_phone = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with a tel: URI hands the number to an app that handles the scheme
                // rather than placing the call directly.
                intent_phone.setData(Uri.parse("tel:" + "400-000-0000"));
                startActivity(intent_phone);
                break;
            case R.id.band://跳转绑定页面
                // This page is not finished, so returning from the binding page lands here again.
                Intent intent = new Intent(this, KidnapperBankingActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
