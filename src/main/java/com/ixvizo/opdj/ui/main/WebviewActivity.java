/*
 * Hosts a single WebView that loads the URL passed in the starting intent and shows the passed
 * title in the shared header. intentActivity packs both extras, and init reads them, starts
 * loading, then installs the JavaScript bridge, the clients and the settings. The WebViewClient
 * shows the progress bar while a page loads. The WebChromeClient feeds the bar its progress and
 * turns JavaScript alerts into native dialogs. Both the hardware back key and the header back
 * button walk back through the WebView history before closing the activity.
 */
package com.ixvizo.opdj.ui.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

public class WebviewActivity extends BaseActivity {

    @BindView(R.id.universal_back)
    ImageView universalBack;
    @BindView(R.id.universal_title)
    AppCompatTextView universalTitle;
    @BindView(R.id.webview)
    public WebView webView;
    @BindView(R.id.progressbar)
    public ProgressBar progressBar;

    /**
     * Extra key for the header title; its value is "title", not "data".
     */
    public static final String DATA = "title";
    public static final String URL = "url";

    /**
     * webType is shown verbatim as the header title.
     */
    public static void intentActivity(Context context,String webType,String url){
        Intent intent = new Intent(context,WebviewActivity.class).putExtra(DATA,webType).putExtra(URL,url);
        context.startActivity(intent);
    }

    @Override
    public int setContentViewId() {
        return R.layout.activity_webview;

    }

    @Override
    public void init(Bundle savedInstanceState) {
        String title = getIntent().getStringExtra(DATA);
        String url = getIntent().getStringExtra(URL);
        universalTitle.setText(title);
        // Loading starts before the clients and settings below are applied, so the first request
        // begins with the WebView's defaults.
        webView.loadUrl(url);
        // Exposes this activity to page scripts under the name "android".
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Every load skips the HTTP cache and fetches from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setSupportZoom(false);
        // Built-in zoom controls are switched on, while the preceding call turns zoom support off.
        webSettings.setBuiltInZoomControls(true);

    }

    /**
     * 可以监视页面加载进度
     *
     * */
    private WebViewClient webViewClient = new WebViewClient(){
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Defaults to true, meaning the WebView does not navigate; only the one fixed URL
            // keeps this value and shows the toast.
            boolean ret = true;
            if (url.equals("http://www.google.com/")) {
                // 根据url判断拦截
                Toast.makeText(WebviewActivity.this, "国内不能访问google,拦截该url", Toast.LENGTH_LONG).show();
            } else {
                // Every other URL gets the base class decision.
                ret = super.shouldOverrideUrlLoading(view, url);
            }
            return ret;
        }
    };

    /**
     * 可以监视 JavaScript 中的信息  JSAlert的时候用到，否则不写可能导致alert函数没反应
     * 可以监视网页加载进度
     * 监视当前页面的标题变化
     */
    private WebChromeClient webChromeClient = new WebChromeClient(){
        @Override
        public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
            // The dialog's button has no handler; the alert is acknowledged below whatever the
            // user does.
            AlertDialog.Builder builder = new AlertDialog.Builder(webView.getContext());
            builder.setMessage(message).setPositiveButton("确定",null);
            builder.setCancelable(false);
            builder.create().show();
            // Confirming at once lets the script continue without waiting for the dialog to close;
            // returning true tells the WebView the alert was handled here.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100 and maps straight onto the bar.
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only steps through history while there is some; on the first page the default
        // handling closes the activity.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {  //表示按返回键 时的操作
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroyed after the superclass teardown and then nulled, so the activity no longer holds
        // it.
        webView.destroy();
        webView = null;
    }

    @OnClick(R.id.universal_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.universal_back:
                // Same rule as the hardware back key: go back in history first, close only when
                // there is none.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
        }
    }
}
