/*
 * Screen base shared by the app's activities. onCreate runs a fixed order: layout, view binding,
 * optional title, then the subclass's init. onDestroy undoes what the base set up: pending handler
 * messages, open progress dialogs and the AppManager entry. Around that the class offers helpers
 * the screens combine. These are a progress dialog driven directly or through handler messages,
 * and a version check that reports back through handler and leads to showUpdateDialog or
 * showUpdateMsg. It also offers permission requests whose refusal leads to the settings page,
 * WebView setup and page loading, and image shrinking to Base64 text for upload.
 */
package com.ixvizo.opdj.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.VersionInfoBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.service.UpdateService;
import com.ixvizo.opdj.util.AppManager;
import com.ixvizo.opdj.widget.CustomProgressDialog;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Base of the screens that bind their views with ButterKnife. onCreate sets the layout given by
 * setContentViewId(), binds the annotated views and then calls init(). Messages sent to handler
 * are delivered to handle() on the main thread.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * what values the screens send to their own handler: show and dismiss the progress dialog,
     * and the version info fetched by checkVersion().
     */
    protected static final int SHOW_PROGRESS = 196609;
    protected static final int DISMISS_PROGRESS = 3145730;
    protected static final int VERSION_INFO = 2097160;

    /**
     * Only results with this code are handled in onRequestPermissionsResult; storage requests use
     * REQUEST_EXTERNAL_STORAGE, so their answers are left alone there.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both are asked together by verifyStoragePermissions, although only the write permission is
     * checked first.
     */
    private static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Numbers the alias requests, as the push client asks. */
    private static int aliasSequence = 0;

    /**
     * A screen's own progress dialog (AlterPwdActivity puts a ProgressDialog here). When it is set,
     * showProgressDialog shows it; otherwise the screen gets the app's CustomProgressDialog.
     */
    protected ProgressDialog progressDialog;

    /**
     * Made on the first showProgressDialog call while progressDialog is null, then reused; it is
     * dismissed but never rebuilt.
     */
    private CustomProgressDialog loadingDialog;

    /** The last version info fetched by checkVersion(). */
    protected VersionInfoBean versionInfo;

    /**
     * Whether onResume should still check needPermissions. Cleared once the user has refused a
     * permission, so the request is not repeated on every resume.
     */
    protected boolean isNeedCheck = true;

    /** The permissions the web screens ask for when they come to the front. */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};

    /**
     * Bound to the main looper when the object is built, before onCreate, so init() may already
     * send to it; onDestroy drops whatever is still queued.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handle(msg);
        }
    };

    /**
     * @return the layout of the screen
     */
    public abstract int setContentViewId();

    /**
     * Called once the layout is set and the views are bound.
     */
    public abstract void init(Bundle savedInstanceState);

    /**
     * Receives the messages sent to handler. The default shows the progress dialog for SHOW_PROGRESS
     * and dismisses it for DISMISS_PROGRESS; screens that override this and want those keep calling super.
     */
    public void handle(Message msg) {
        if (msg == null) {
            return;
        }
        // Any other what falls through untouched, so subclass codes such as VERSION_INFO must be
        // handled in the override.
        switch (msg.what) {
            case SHOW_PROGRESS:
                showProgressDialog();
                break;
            case DISMISS_PROGRESS:
                dissmissProgressDialog();
                break;
            default:
                break;
        }
    }

    /**
     * @return a title for the title bar (universal_title), or null to keep the layout's own
     */
    public String setContentViewTitle() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which finds the annotated views in it;
        // with no layout set it would not find them.
        setContentView(setContentViewId());
        ButterKnife.bind(this);
        String title = setContentViewTitle();
        // The title is set before init(), so a screen may still change it there.
        if (!TextUtils.isEmpty(title)) {
            View titleView = findViewById(R.id.universal_title);
            if (titleView instanceof TextView) {
                ((TextView) titleView).setText(title);
            }
        }
        init(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Delayed messages (the splash screen's, for one) must not reach a finished screen.
        handler.removeCallbacksAndMessages(null);
        // A dialog still showing when its activity is destroyed leaks its window, so both dialogs
        // are closed here.
        dissmissProgressDialog();
        // The stack may never have been created if no screen called pushActivity.
        if (AppManager.stack != null) {
            AppManager.stack.remove(this);
        }
        super.onDestroy();
    }

    public void showProgressDialog() {
        // A screen's own progressDialog always wins; loadingDialog is used only while
        // progressDialog is null.
        Dialog dialog = progressDialog;
        if (dialog == null) {
            if (loadingDialog == null) {
                loadingDialog = new CustomProgressDialog(this, R.style.CustomDialog);
            }
            dialog = loadingDialog;
        }
        // An already showing dialog is not shown again, so repeated SHOW_PROGRESS messages open
        // only one dialog.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dissmissProgressDialog() {
        // Both are checked because a screen may set progressDialog after loadingDialog is already
        // showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows a short toast. Safe to call from any thread.
     */
    public void showTextToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * @return the stored login account, "" when nobody has logged in
     */
    public String getLoginUser() {
        return OpdjApplication.getInstance().getLoginUser();
    }

    /**
     * Keeps the screen in AppManager's stack, so that logging out can close every screen.
     */
    public void pushActivity(Activity activity) {
        if (AppManager.stack == null) {
            AppManager.stack = new Stack<>();
        }
        // The contains check keeps a screen that pushes itself twice from being stacked twice;
        // onDestroy removes it again.
        if (!AppManager.stack.contains(activity)) {
            AppManager.stack.add(activity);
        }
    }

    /**
     * Starts a screen of this app, with the bundle (may be null) as its extras.
     */
    public void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void changeSoftInputVisibility(boolean visibility) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visibility) {
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
            imm.showSoftInput(getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding goes through the decor view's window token, so it works whichever view has
            // the focus.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The settings the server's pages need: script, DOM storage and the page's own cache rules.
     */
    public void setSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Wide viewport together with overview mode lays the page out by its viewport meta tag and
        // zooms out to fit the screen width; zoom is then switched off.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    /**
     * Loads a page of the server: relativePath is appended to UrlConfig.SERVER.
     */
    public void loadUrl(WebView webView, String relativePath) {
        // No separator is added, so relativePath must fit how UrlConfig.SERVER ends; for example,
        // a SERVER ending in a slash takes a path without a leading one.
        webView.loadUrl(UrlConfig.SERVER + relativePath);
    }

    /**
     * Registers the login account as the push alias of this device.
     */
    public void setJpushAlias(String alias) {
        // An empty account means nobody is logged in, so no alias is set.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        // The counter is static, so sequence numbers keep rising across screens for the life of
        // the process.
        JPushInterface.setAlias(getApplicationContext(), ++aliasSequence, alias);
    }

    /**
     * Fetches the published version info; the result is kept in versionInfo and sent to handler
     * as what VERSION_INFO with the bean as obj. A failed or unreadable answer sends nothing.
     */
    public void checkVersion() {
        // A plain GET of UrlConfig.API_UPDATE; the reply body is expected to be the
        // VersionInfoBean JSON.
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.API_UPDATE).build();
        OkHttpUtil.getDefault(this).doGetAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                // A failed request is only logged; the screen gets no message and keeps any
                // earlier versionInfo.
                if (!info.isSuccessful()) {
                    Logger.d("check version failed: " + info.getRetDetail());
                    return;
                }
                VersionInfoBean bean;
                try {
                    // A reply that parses but lacks fields still goes through, with those fields
                    // null or 0.
                    bean = new Gson().fromJson(info.getRetDetail(), VersionInfoBean.class);
                } catch (JsonSyntaxException e) {
                    Logger.d("check version: unreadable answer " + info.getRetDetail());
                    return;
                }
                // Gson returns null for an empty body, which also ends the check quietly.
                if (bean == null) {
                    return;
                }
                versionInfo = bean;
                // Message.obtain takes a message from the shared pool; handler delivers it to
                // handle() on the main thread whatever thread this callback runs on.
                Message msg = Message.obtain();
                msg.what = VERSION_INFO;
                msg.obj = bean;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Offers the new version; confirming downloads it through UpdateService.
     */
    public void showUpdateDialog(final VersionInfoBean ver) {
        String name = ver.getVersionName();
        // Example: versionName "2.1" gives the title "发现新版本 2.1"; an empty content shows the fixed
        // question instead.
        new AlertDialog.Builder(this)
                .setTitle(TextUtils.isEmpty(name) ? "发现新版本" : "发现新版本 " + name)
                .setMessage(TextUtils.isEmpty(ver.getContent()) ? "是否立即更新？" : ver.getContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the download starts, so the screen stays
                        // usable while UpdateService works.
                        dialog.dismiss();
                        verifyStoragePermissions(BaseActivity.this);
                        Intent intent = new Intent(BaseActivity.this, UpdateService.class);
                        intent.putExtra("downurl", ver.getDownurl());
                        startService(intent);
                        showTextToast("正在后台下载新版本");
                    }
                })
                .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Tells about the new version without offering the download (no Wi-Fi).
     */
    public void showUpdateMsg(VersionInfoBean ver) {
        String name = ver.getVersionName();
        // With versionName "2.1" the toast reads "发现新版本 2.1，请连接WiFi后更新".
        showTextToast((TextUtils.isEmpty(name) ? "发现新版本" : "发现新版本 " + name) + "，请连接WiFi后更新");
    }

    /**
     * Asks for those of the permissions that are not granted yet.
     */
    public void checkPermissions(String... permissions) {
        // Only the missing permissions are requested; when all are granted no request is made and
        // onRequestPermissionsResult is not called.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[denied.size()]),
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // The first refusal ends the loop: the dialog is shown once per answer however many
        // permissions were refused, and isNeedCheck stops later automatic requests. An empty
        // grantResults, as when the request is interrupted, changes nothing.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                isNeedCheck = false;
                showMissingPermissionDialog();
                return;
            }
        }
    }

    private void showMissingPermissionDialog() {
        // Not cancelable, so the user has to press one of its two buttons.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("当前应用缺少必要权限，部分功能将无法使用。请点击\"设置\"-\"权限\"打开所需权限。")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startAppSettings();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Opens the system page of this app, where the permissions can be granted.
     */
    protected void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the settings page at this app rather than at the list of apps.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    /**
     * Asks for storage access when it is not granted yet (needed to save the downloaded update).
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only the write permission is checked; when it is granted nothing is asked.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * @return true when the screen's web page has a previous page to go back to
     */
    public boolean isBackPrevious() {
        // The search starts at the decor view, so any WebView in the layout counts; with none the
        // answer is false.
        WebView webView = findWebView(getWindow().getDecorView());
        return webView != null && webView.canGoBack();
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, so a layout with
     * several uses the earliest one in the tree.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the image file, scales it down and returns it as Base64 JPEG text ("" when the path is
     * empty or no such file exists).
     */
    public static String bitmapToString(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        // A directory and a missing path both give "".
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        // Decoded with a sample size worked out for an 800 by 480 box, so large photos are not
        // held in memory at full size.
        Bitmap bm = getSmallBitmap(file.getAbsolutePath());
        // A file the decoder cannot read gives null, and so "".
        if (bm == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        // Down to 100 KB at most, lowering the quality 10 at a time.
        int quality = 100;
        while (baos.toByteArray().length / 1024 > 100 && quality > 0) {
            baos.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        // Base64.DEFAULT wraps the text with line breaks, so the receiver has to accept them.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    private static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into options; no pixels are decoded and the returned
        // bitmap is null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 800, 480);
        // The second pass decodes the pixels with the sample size set above.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // The smaller of the two rounded ratios is taken, so the image shrinks only as far as its
        // less oversized side allows. Example: a 4000 by 1000 photo (width by height) gives
        // heightRatio round(1000/480)=2 and widthRatio round(4000/800)=5, so inSampleSize is 2. An
        // image within 800 by 480 keeps 1.
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * @return this app's package info, or null when the package manager does not know it
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic info, such as versionCode and versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d("package info: " + e.getMessage());
            return null;
        }
    }
}
