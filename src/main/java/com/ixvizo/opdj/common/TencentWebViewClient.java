/*
 * Decides, for each link a WebView follows, whether it opens in an outside app, loads in place, or
 * starts a native screen, and runs a progress dialog and a bundled error page around page loads.
 * shouldOverrideUrlLoading checks the link's host against whiteName, tags allowed links with the
 * stored login user through appendUrl, and records the result in the static url that getUrl
 * returns. For links on the server's own host, original picks the routing table: one for
 * HtmlActivity, one for PublicActivity, whose finish calls need context to be that activity.
 * onPageStarted and onPageFinished show and dismiss the dialog, and the error callbacks swap in
 * the asset error page.
 */
package com.ixvizo.opdj.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.config.GeneralConfig;
import com.ixvizo.opdj.config.KeyValueConfig;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.interfaces.OnFinishLoadListener;
import com.ixvizo.opdj.ui.main.HtmlActivity;
import com.ixvizo.opdj.ui.main.PublicActivity;
import com.ixvizo.opdj.ui.main.SettingActivity;
import com.ixvizo.opdj.ui.order.BillingCenterActivity;
import com.ixvizo.opdj.ui.order.ComplaintOrderActivity;
import com.ixvizo.opdj.ui.order.OrderLIstActivity;
import com.ixvizo.opdj.widget.CustomProgressDialog;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TencentWebViewClient extends WebViewClient {
    private static final String TAG = TencentWebViewClient.class.getSimpleName();
    private Context context;
    /**
     * Picks the routing table in shouldOverrideUrlLoading; it stays 0 with the two-argument
     * constructor, which matches neither ORIGINAL_HTML nor ORIGINAL_PUBIC, so server-host links
     * then start nothing and load nothing.
     */
    private int original;
    /**
     * Static, so every instance shares it: it holds the last allowed link, after appendUrl, seen
     * by any of them, and is null until one arrives.
     */
    private static String url;
    public static final int ORIGINAL_HTML = 0x00050000;
    public static final int ORIGINAL_PUBIC = 0x00050001;
    private String host_server;
    private AppCompatTextView error;
    private CustomProgressDialog progress;
    private OnFinishLoadListener mOnFinishLoadListener;
    private OnLoadErrorListener onLoadErrorListener;
    public interface OnLoadErrorListener {
        void loadError();
    }
    /**
     * Hosts allowed to stay in the app; only the five-argument constructor fills it, so with the
     * other constructors the set is empty and every link goes to an outside app.
     */
    public Set<String> whiteName = new HashSet<>();
    public TencentWebViewClient(Context context, CustomProgressDialog progress) {
        host_server = Uri.parse(UrlConfig.SERVER).getHost();
        this.context = context;
        this.progress = progress;
    }
    public TencentWebViewClient(Context context, CustomProgressDialog progress, int original, OnLoadErrorListener onLoadErrorListener) {
        host_server = Uri.parse(UrlConfig.SERVER).getHost();
        this.context = context;
        this.progress = progress;
        this.original = original;
        this.onLoadErrorListener = onLoadErrorListener;
    }
    public TencentWebViewClient(Context context, CustomProgressDialog progress, AppCompatTextView error, int original, OnLoadErrorListener onLoadErrorListener) {
        host_server = Uri.parse(UrlConfig.SERVER).getHost();
        this.context = context;
        this.progress = progress;
        this.error = error;
        this.original = original;
        this.onLoadErrorListener = onLoadErrorListener;
        whiteName.add("dev-app.example");
        whiteName.add("app.example");
        whiteName.add("www.baidu.com");
        whiteName.add("devsite.example");
        whiteName.add("192.168.1.186");
        whiteName.add("10.9.25.42");
        whiteName.add("192.168.20.51");
        // Adds the server's own host so its links always pass the host check.
        whiteName.add(host_server);
    }

    public String getUrl() {
        return url;
    }
    public void setOnFinishLoadListener(OnFinishLoadListener onFinishLoadListener) {
        mOnFinishLoadListener = onFinishLoadListener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String host_uri = uri.getHost();
        Intent intent = new Intent();
        // A host not in whiteName is handed to the system with ACTION_VIEW; the final return true
        // keeps the WebView from loading it as well.
        if (!whiteName.contains(host_uri)){
//           不是白名单内都是打开外部浏览器
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }else {
            // Appending first matters for the checks below: ".../orderCenter/main.do" becomes
            // ".../orderCenter/main.do?&userAccount=u" for user "u", so it matches
            // "orderCenter/main.do?".
            url = appendUrl(url);
            TencentWebViewClient.url = url;
            // Substring test: true when the link's host occurs inside host_server, so a host "a.b"
            // also passes for a server host "x.a.b".
            if (host_server.indexOf(uri.getHost()) > -1) {
                switch (original) {
                    case ORIGINAL_HTML:
                        // First match wins, so order matters: registration loads in place, and the
                        // three order-list pages open OrderLIstActivity with state "20", "21" or
                        // "61".
                        if (url.contains("sysCenter/teRegister.do?")) {
                            view.loadUrl(url);
                        } else if (url.contains("orderCenter/getWeOrderWaitingPage.do")) {
                            intent.setClass(context, OrderLIstActivity.class);
                            intent.putExtra("state", "20");
                            context.startActivity(intent);
                        } else if (url.contains("orderCenter/getWeOrderReceivedPage.do")) {
                            intent.setClass(context, OrderLIstActivity.class);
                            intent.putExtra("state", "21");
                            context.startActivity(intent);
                        } else if (url.contains("orderCenter/getWeOrderFinishedPage.do")) {
                            intent.setClass(context, OrderLIstActivity.class);
                            intent.putExtra("state", "61");
                            context.startActivity(intent);
                        } else if (url.contains("orderCenter/uncollected.do")) {
                            intent.setClass(context, BillingCenterActivity.class);
                            context.startActivity(intent);
                        } else if (url.contains("orderCenter/getWeOrderCplPage.do")) {
                            intent.setClass(context, ComplaintOrderActivity.class);
                            context.startActivity(intent);
                        } else if (url.contains("orderCenter/main.do?")) {
                            ((HtmlActivity) context).finish();
                        } else {
                            // Any other server-host page opens in PublicActivity with the tagged
                            // url under KEY_URL_PUBLIC; the main.do branch above closes the
                            // current screen and needs context to be an HtmlActivity, else the
                            // cast throws ClassCastException.
                            intent.setClass(context, PublicActivity.class);
                            intent.putExtra(KeyValueConfig.KEY_URL_PUBLIC, url);
                            context.startActivity(intent);
                        }
                        break;
                    case ORIGINAL_PUBIC:
                        if (url.contains("userCenter/mySetting.do?")) {
                            // Splits the text after the first "?" on "&" and each pair on "=";
                            // pairs with no value are skipped, so "x?a=1&b" yields only a to 1.
                            String[] param = url.substring(url.indexOf("?") + 1, url.length()).split("&");
                            Map<String, String> settingParamMap = new HashMap<>();
                            for (String aParam : param) {
                                String[] paramValueStr = aParam.split("=");
                                if (paramValueStr.length > 1) {
                                    settingParamMap.put(paramValueStr[0], paramValueStr[1]);
                                }
                            }
                            intent.setClass(context, SettingActivity.class);
                            context.startActivity(intent);
                        } else if (url.contains("orderCenter/main.do?")) {
                            ((PublicActivity) context).finish();
                        } else {
                            // Other server-host pages stay in this WebView; the main.do branch
                            // above needs context to be a PublicActivity.
                            view.loadUrl(url);
                        }
                        break;
                }
                // True for both routing tables, so the WebView never loads a server-host link by
                // itself; with an unknown original nothing happens at all.
                return true;
            } else {
                // Allowed hosts other than the server's fall to the base class, which returns
                // false so the WebView loads them normally.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
        return true;
    }

    /**
     * Called only from API 23 on; only main-frame failures swap in the asset error page, while a
     * failed image or script leaves the page as it is.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        errorResponse.getStatusCode();
        if (request.isForMainFrame()) {
            view.loadUrl("file:///android_asset/web/error.html");
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // progress may be null, and every use of the dialog checks for that.
        if (progress != null) {
            progress.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The listener fires only for the main.do page, and only when one was set.
        if (url != null && mOnFinishLoadListener != null) {
            if (url.contains("orderCenter/main.do?")) {
                mOnFinishLoadListener.onFinished();
            }
        }
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // On the login page, injects a call to the page's outLogin function with the current login
        // user wrapped in single quotes.
        if (url.contains("sysCenter/teToLogin.do?")){
            view.loadUrl("javascript:outLogin('" + OpdjApplication.getInstance().getLoginUser() + "')");
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
        // Unlike onReceivedHttpError this older callback has no frame check, so any reported error
        // replaces the page after the dialog is closed.
        view.loadUrl("file:///android_asset/web/error.html");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancels on every SSL error, so such a page never loads.
        handler.cancel();
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        Logger.d(checkOrigial() + " onReceivedLoginRequest : " + realm + " " + account + " " + args);
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    /**
     * Returns the activity label for log lines, or null for any other original, which logs as
     * "null".
     */
    private String checkOrigial() {
        String ori = null;
        switch (original) {
            case ORIGINAL_HTML:
                ori = "HtmlActivity ";
                break;
            case ORIGINAL_PUBIC:
                ori = "PublicActivity ";
                break;
        }
        return ori;
    }


    private String appendUrl(String url) {
        String result = url;
        if(!result.contains("?")) {
            result += "?";
        }
        SharedPreferences pref = context.getSharedPreferences(GeneralConfig.PREF, Context.MODE_PRIVATE);
        String user = pref.getString(KeyValueConfig.KEY_LOGIN_USER, null);
        // Looks for "userAccount=" anywhere in the link, so a value already there, even for
        // another user, is kept.
        if (!result.contains(KeyValueConfig.KEY_USERACCOUNT + "=") && !TextUtils.isEmpty(user)) {
            result += "&";
            result += KeyValueConfig.KEY_USERACCOUNT + "=" + user;
        }
        return result;
    }
}
