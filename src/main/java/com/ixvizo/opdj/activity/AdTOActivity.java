/*
 * Shows a web page whose address arrives in the "popConurl" intent extra. init finds the views and
 * applies setSettings to the WebView's settings. It then attaches a TencentWebViewClient, built
 * with a progress dialog, the error text view, a mode and this activity as load-error listener,
 * plus a TencentWebChromeClient, and only then loads the URL. The back button finishes the
 * activity.
 */
package com.ixvizo.opdj.activity;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.common.TencentWebChromeClient;
import com.ixvizo.opdj.common.TencentWebViewClient;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.widget.CustomProgressDialog;

/**
 * 显示传入链接的webview界面
 */
public class AdTOActivity extends BaseActivity implements TencentWebViewClient.OnLoadErrorListener {
    private WebView mWebView;
    private TencentWebViewClient tencentWebViewClient;
    private AppCompatTextView html_error;
    private ImageButton universal_back;

    @Override
    public int setContentViewId() {
        return R.layout.activity_adto;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mWebView = (WebView) findViewById(R.id.adto_webview);
        html_error = (AppCompatTextView) findViewById(R.id.html_error);
        universal_back = (ImageButton) findViewById(R.id.universal_back);
        setSettings(mWebView.getSettings());
        final CustomProgressDialog html_progress = new CustomProgressDialog(this, R.style.CustomDialog);
        tencentWebViewClient=new TencentWebViewClient(AdTOActivity.this,html_progress,html_error,TencentWebViewClient.ORIGINAL_HTML,AdTOActivity.this);
        mWebView.setWebViewClient(tencentWebViewClient);
        mWebView.setWebChromeClient(new TencentWebChromeClient(this));

        String popConurl = getIntent().getStringExtra("popConurl");
        mWebView.loadUrl(popConurl);
        universal_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdTOActivity.this.finish();
            }
        });
    }

    @Override
    public void loadError() {

    }
}
