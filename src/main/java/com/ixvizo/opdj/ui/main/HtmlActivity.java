/*
 * Hosts the app's main web page in a WebView and connects it to native screens. init installs a
 * web view client, a chrome client and a JavaScript bridge named AndroidJsi; the bridge callbacks,
 * which this class implements, start other activities, show dialogs or post message codes to the
 * inherited handler. handle() receives those codes and runs back navigation, reloads, the bundled
 * error page, version prompts and toasts. load() picks the page from the intent's "url" extra or
 * from the stored login state, and each finished page load triggers requestImage, whose popup
 * image can be saved to external storage on a worker thread. Each onResume gathers device details,
 * posts them to a log endpoint and asks the page to refresh by calling its findorderNum script.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.activity.AdTOActivity;
import com.ixvizo.opdj.activity.CommdniteServiceActivity;
import com.ixvizo.opdj.activity.LightMasterActivity;
import com.ixvizo.opdj.activity.ModifyAddressActivity;
import com.ixvizo.opdj.activity.ServiceAttestActivity;
import com.ixvizo.opdj.activity.ZScanActiviy;
import com.ixvizo.opdj.ad.AdInfo;
import com.ixvizo.opdj.ad.AdManager;
import com.ixvizo.opdj.ad.DepthPageTransformer;
import com.ixvizo.opdj.bean.response.AttestendBean;
import com.ixvizo.opdj.bean.response.HomeDialogBean;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.bean.response.ResponsemasterBean;
import com.ixvizo.opdj.bean.response.VersionInfoBean;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.common.TencentWebChromeClient;
import com.ixvizo.opdj.common.TencentWebViewClient;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.interfaces.OnFinishLoadListener;
import com.ixvizo.opdj.receiver.MessageEvent;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.ui.usercenter.HomePageActivity;
import com.ixvizo.opdj.util.DialogUtil;
import com.ixvizo.opdj.util.FileProvider7;
import com.ixvizo.opdj.util.NetUtils;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.util.SystemInfoUtil;
import com.ixvizo.opdj.widget.CustomProgressDialog;
import com.ixvizo.opdj.widget.IndexCustomDialog;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements both the bridge callbacks and the load-error callback, so page scripts and the web
 * view client both report back to this one instance.
 */
public class HtmlActivity extends BaseActivity implements JavaScriptInterface.OnInvokeListenter, TencentWebViewClient.OnLoadErrorListener {

    private final String TAG = HtmlActivity.class.getSimpleName();
    private CustomProgressDialog mHtml_progress;

    /**
     * Device fields stay null until collectAppInfo fills them in onResume; postCrashLog then reads
     * them.
     */
    private String mMac_brand = null;
    private String mMac_model = null;
    private String mMac_version = null;
    private String IMEL = null;
    private String mApp_version = null;
    /**
     * Read once when the activity is constructed. Case 2097153 in handle() refreshes it just
     * before requestMaster, so a login after startup is picked up there.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();
    /**
     * Endpoint for postCrashLog. load() and handle() declare a local url that hides this field
     * inside those methods.
     */
    private String url = UrlConfig.SERVER + "syslogapp/saveSyslogapp.do";
    /**
     * Shared by postCrashLog and requestMaster. Each clears it before filling it, so it holds only
     * the keys of whichever method ran last.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Request code used when scanCode launches the scan screen.
     */
    private static final int REQUEST_CODE_SCAN = 0;
    /**
     * Kept in a field so the finish-load listener can be attached after the client is built.
     */
    private TencentWebViewClient tencentWebViewClient;

    @Override
    public int setContentViewId() {
        return R.layout.activity_html;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Registration is undone in onDestroy, so onMoonEvent receives MessageEvents only while
        // this activity exists.
        EventBus.getDefault().register(this);
        // The WebView is looked up by id rather than through a bound field, and it must exist
        // before any client or bridge is attached.
        html_webcontent = (WebView) this.findViewById(R.id.html_webcontentweb);
        pushActivity(this);
        setSettings(html_webcontent.getSettings());
        mHtml_progress = new CustomProgressDialog(this, R.style.CustomDialog);
        // The client receives the progress dialog and the html_error view. It also receives this
        // instance as its load-error listener, which is how loadError and handleError get called.
        tencentWebViewClient = new TencentWebViewClient(this, mHtml_progress, html_error, TencentWebViewClient.ORIGINAL_HTML, this);
        // requestImage runs each time the client reports a finished load, so the popup request can
        // repeat on later page loads.
        tencentWebViewClient.setOnFinishLoadListener(new OnFinishLoadListener() {
            @Override
            public void onFinished() {
                requestImage();
            }
        });
        html_webcontent.setWebViewClient(tencentWebViewClient);
        // This chrome client is replaced a few lines below by the subclass that also logs console
        // output.
        html_webcontent.setWebChromeClient(new TencentWebChromeClient(this));
        // Page scripts reach the bridge object under the name AndroidJsi, and its callbacks arrive
        // in this class's overridden methods.
        html_webcontent.addJavascriptInterface(new JavaScriptInterface(this, this), "AndroidJsi");
        // Returning true consumes the long press, so the WebView's default long-press behaviour,
        // such as text selection, does not start.
        html_webcontent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // A missing "origin" extra defaults to START_WELCOME, so the version check runs unless
        // the caller passes another value.
        int origin = getIntent().getIntExtra("origin", SplashActivity.START_WELCOME);
        // Only START_WELCOME runs the version check. Any other origin value skips it.
        switch (origin) {
            case SplashActivity.START_WELCOME:
                checkVersion();
                break;
        }

        //监听控制台, with the page's alerts still shown by the TencentWebChromeClient
        html_webcontent.setWebChromeClient(new TencentWebChromeClient(this) {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                // Every console message goes to the log under the tag "webview", with its line
                // number and source.
                Log.d("webview", message + " -- From line " + lineNumber + " of " + sourceID);
            }
        });

        // The first load happens only after both clients and the bridge are installed, so it goes
        // through them.
        load();

        // The master lookup runs at startup only when a login user was stored at construction
        // time.
        if (StrUtil.isNotEmpty(phone)) {
            requestMaster();
        }

    }
    /**
     * Fetches a JSON array of popup entries from ROOT_SERVER and uses only the first entry. A
     * dialog appears only when that entry has a non-null popImgurl.
     */
    public void requestImage(){
        final String img_url = UrlConfig.ROOT_SERVER + "pubParamPopup/data.do";
        HttpInfo info = HttpInfo.Builder().setUrl(img_url).build();
        OkHttpUtil.getDefault(this).doGetAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {
                    String result = info.getRetDetail();
                    Gson gson = new Gson();
                    // The body is parsed as a list, so the server must return a JSON array, not an
                    // object.
                    List<HomeDialogBean> datas = gson.fromJson(result, new TypeToken<List<HomeDialogBean>>(){}.getType());

                    // 使用 IndexCustomDialog 类
                    if (datas.size() > 0){
                        // Stored in a field so the click listeners, and showDialog, read the same
                        // entry later.
                        homeDialogBean = datas.get(0);
                        if (homeDialogBean.popImgurl != null){
                            IndexCustomDialog dialog = new IndexCustomDialog(HtmlActivity.this, R.style.CustomDialog);
                            dialog.show();
                            dialog.setImageUrl(homeDialogBean.popImgurl);
                            // A tap opens AdTOActivity only when popConurl is non-null and
                            // non-empty. Otherwise the tap does nothing.
                            dialog.setIvImageClick(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (homeDialogBean.popConurl != null && !homeDialogBean.popConurl.equals("")) {
                                        Intent intent_dialog = new Intent(HtmlActivity.this, AdTOActivity.class);
                                        intent_dialog.putExtra("popConurl", homeDialogBean.popConurl);
                                        startActivity(intent_dialog);
                                    }
                                }
                            });
                            // A long press opens a bottom sheet offering save and cancel.
                            // Returning true keeps the tap listener from also firing.
                            dialog.setOnImageLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(final View view) {
                                    final BottomSheetDialog dialog = new BottomSheetDialog(HtmlActivity.this,R.style.BottomSheet_Dialog);
                                    View bottomView = View.inflate(HtmlActivity.this, R.layout.bottom,null);
                                    TextView save = (TextView) bottomView.findViewById(R.id.text_save);
                                    TextView cancel = (TextView) bottomView.findViewById(R.id.text_cancel);
                                    save.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The saved image is a snapshot of the view as drawn
                                            // now, sized to its current width and height, not the
                                            // source file. At 4 bytes per pixel, a 600×800 view
                                            // needs 1,920,000 bytes.
                                            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                                                    Bitmap.Config.ARGB_8888);
                                            final Canvas canvas = new Canvas(bitmap);
                                            view.draw(canvas);
                                            // Writing the file runs off the main thread. The
                                            // result comes back to handle() as SAVE_IMAGE_SUCCESS
                                            // or SAVE_IMAGE_FAILE.
                                            new Thread(new SaveImgThread(HtmlActivity.this,bitmap)).start();
                                            dialog.dismiss();
                                        }
                                    });
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setContentView(bottomView);
                                    dialog.onBackPressed();
                                    dialog.show();
                                    return true;
                                }
                            });
                        }
                    }
                }
            }
        });
    }
    /**
     * An inner class, so run() can call the activity's sendBroadcast and handler directly.
     */
    public class SaveImgThread implements Runnable{
        private Bitmap mBitmap;
        private Context mContext;
        public SaveImgThread(Context context,Bitmap bmp){
            mBitmap = bmp;
            mContext = context;
        }
        @Override
        public void run() {
            saveImg(mContext,mBitmap);
        }
        /**
         * Nothing is written and no message is posted unless external storage is mounted, so the
         * user gets no toast in that case.
         */
        private void saveImg(Context context, Bitmap bmp) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // Images go to opdj/image under the external storage root, and mkdirs creates
                // missing parent folders too.
                String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/opdj/image";
                File file = new File(dir);

                if (!file.exists()) {
                    file.mkdirs();
                }
                // The file name is the current time in milliseconds plus ".jpg", for example
                // 12345.jpg.
                String fileName = System.currentTimeMillis() +".jpg";
                File img = new File(file, fileName);

                try {
                    FileOutputStream fos = new FileOutputStream(img);

                    // JPEG at quality 100, the highest setting.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    // The stream is flushed and closed before insertImage reads the file, so the
                    // media store gets the complete image.
                    fos.flush();

                    fos.close();

                    // Adds the file to the system image store, titled with its file name.
                    MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            img.getAbsolutePath(), fileName, null);

                    // Builds a URI for the image folder through FileProvider7 and broadcasts a
                    // media-scan request for it.
                    Uri uri = FileProvider7.getUriForFile(context,file);

                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));

                    // Reached only when every step above succeeds. Any exception in the try block
                    // posts SAVE_IMAGE_FAILE instead.
                    Message msg = Message.obtain();
                    msg.what = SAVE_IMAGE_SUCCESS;
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    Message msg = Message.obtain();
                    msg.what = SAVE_IMAGE_FAILE;
                    handler.sendMessage(msg);

                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * What-codes handled in handle(). They must stay distinct from every other code that switch
     * tests.
     */
    private static final int SAVE_IMAGE_SUCCESS = 0x00000001;
    private static final int SAVE_IMAGE_FAILE = 0x00000002;

    /**
     * Null until requestImage gets a non-empty list.
     */
    private HomeDialogBean homeDialogBean;
    private AdManager adManager;
    /**
     * Reused by showDialog, which clears it first so the ad pager always holds exactly one item.
     */
    private List<AdInfo> advList = new ArrayList<>();

    /**
     * 活动弹窗
     */
    public void showDialog() {
        //图片地址,这里最好是从服务获取,点击后可以跳转到响应的WEB地址，这里测试只使用demo里面的图片地址
        String imgUrl = "https://cdn.example/images/testImage1.png";
        //广告实体类
        AdInfo adInfo = new AdInfo();
        // The single ad entry carries only a fixed image address. The click target comes from
        // homeDialogBean, which requestImage fills.
        adInfo.setActivityImg(imgUrl);
        advList.clear();
        advList.add(adInfo);
        //调用AdManager
        adManager = new AdManager(this, advList);
        // Builder chain: the dialog covers the full screen, pages with a depth transformer, gets
        // click, long-click and close listeners, then shows with the downward animation.
        adManager.setOverScreen(true)
                .setPageTransformer(new DepthPageTransformer())
                .setOnImageClickListener(new AdManager.OnImageClickListener() {
                    @Override
                    public void onImageClick(View view, AdInfo advInfo) {
                        // A tap opens AdTOActivity with the popup's popConurl and then closes the
                        // ad dialog.
                        Intent intent_dialog = new Intent(HtmlActivity.this, AdTOActivity.class);
                        intent_dialog.putExtra("popConurl",homeDialogBean.popConurl);
                        startActivity(intent_dialog);
                        adManager.dismissAdDialog();
                    }
                })
                .setOnImageLongClickListener(new AdManager.OnImageLongClickListener() {
                    @Override
                    public void onImageLongClick(final View view, AdInfo advInfo) {

                        // Same save/cancel bottom sheet as in requestImage. It snapshots the
                        // pressed view and hands the bitmap to SaveImgThread.
                        final BottomSheetDialog dialog = new BottomSheetDialog(HtmlActivity.this,R.style.BottomSheet_Dialog);
                        View bottomView = View.inflate(HtmlActivity.this,R.layout.bottom,null);
                        TextView save = (TextView) bottomView.findViewById(R.id.text_save);
                        TextView cancel = (TextView) bottomView.findViewById(R.id.text_cancel);
                        save.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                                        Bitmap.Config.ARGB_8888);
                                final Canvas canvas = new Canvas(bitmap);
                                view.draw(canvas);
                                new Thread(new SaveImgThread(HtmlActivity.this,bitmap)).start();
                                dialog.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setContentView(bottomView);
                        dialog.onBackPressed();
                        dialog.show();
                    }
                })
                .setOnCloseClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adManager.dismissAdDialog();
                    }
                }).

                showAdDialog(AdManager.ANIM_DOWN);


    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Cancels a still-visible progress dialog when the activity leaves the screen, so it does not
     * linger over another screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mHtml_progress != null && mHtml_progress.isShowing()) {
            mHtml_progress.cancel();
        }
    }

    /**
     * Delivered on the main thread, which WebView calls require. Any MessageEvent makes the page
     * run findorderNum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent messageEvent) {
        html_webcontent.loadUrl("javascript:findorderNum()");
    }

    /**
     * setIntent must come before load(), because load() reads the "url" extra through getIntent().
     * Without it the original intent's extra would be reused.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        load();
        Logger.d("HtmlActivity onNewIntent");
    }

    /**
     * super is not called, so the back key never finishes the activity directly. Code 2097155 in
     * handle() decides what happens.
     */
    @Override
    public void onBackPressed() {
        handler.sendEmptyMessage(2097155);
    }

    /**
     * Every resume re-checks permissions when isNeedCheck is set, re-collects device info and
     * posts a log entry with app_cate "2" and a null remark.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck) {
            checkPermissions(needPermissions);
        }
        collectAppInfo();
        postCrashLog(mMac_brand, mMac_model, mMac_version, IMEL, "2", mApp_version, phone, null);

        // Asks the page to refresh with findorderNum unless the current page is the registration
        // form. A null or empty URL is only logged.
        String current = html_webcontent.getUrl();
        if (!TextUtils.isEmpty(current)) {
            //对于注册页面不调用javascript方法
            if (!current.contains("sysCenter/teRegister.do?")) {
                html_webcontent.loadUrl("javascript:findorderNum()");
            }
        } else {
            Logger.d("current url is null !");
        }
        // A saved versionInfo is re-posted on every resume while NetUtils reports state 1, so the
        // update prompt can come back each time.
        if (versionInfo != null && NetUtils.getNetworkState(this) == 1) {
            Message msg = new Message();
            msg.what = VERSION_INFO;
            msg.obj = versionInfo;
            handler.sendMessage(msg);
        }
    }

    /**
     * Opens this app's system settings page with request code 7. onActivityResult re-checks
     * permissions when the user returns.
     */
    @Override
    protected void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            checkPermissions(needPermissions);
        }
    }

    /**
     * Unregisters from EventBus, then removes the WebView from its parent before destroying it.
     * The cast requires that parent to be a RelativeLayout, or it throws ClassCastException.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (html_webcontent != null) {
            ((RelativeLayout) html_webcontent.getParent()).removeView(html_webcontent);
            html_webcontent.destroy();
        }
        super.onDestroy();
    }

    /**
     * After the page reports a login, HomePageActivity opens and this activity finishes.
     */
    @Override
    public void onLogin() {
        Intent intent = new Intent(this, HomePageActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLogout() {

    }

    /**
     * A back request from the page takes the same path as the hardware back key.
     */
    @Override
    public void onGoBack() {
        handler.sendEmptyMessage(2097155);
    }

    @Override
    public void onOpenAlbum() {
    }

    @Override
    public void onFinishOrder(String params, double instence, double latitude, double longitude, String isShowDialog, String message) {

    }

    /**
     * index goes through Integer.parseInt, so "2" becomes 2, while a non-numeric or null index
     * throws NumberFormatException.
     */
    @Override
    public void displayImage(String index, String imgUrls) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", Integer.parseInt(index));
        bundle.putString("imgUrls", imgUrls);
        startActivity(ImageShowActivity.class, bundle);
    }

    /**
     * Maps to code 2097161, which stops the load and shows the bundled error.html asset.
     */
    @Override
    public void loadError() {
        handler.sendEmptyMessage(2097161);
    }

    /**
     * Maps to code 2097168, which reloads the start page through load().
     */
    @Override
    public void handleError() {
        handler.sendEmptyMessage(2097168);
    }

    @Override
    public void mapNavi(String longitude, String latitude, String address, String city) {

    }

    @Override
    public void onSubmitFeedback(String params) {

    }

    /**
     * Dispatches handler messages by what-code and ignores a null message. Codes without a case do
     * nothing here.
     */
    @Override
    public void handle(Message msg) {
        if (msg != null) {
            switch (msg.what) {
                case 2097155:
                    //隐藏软键盘
                    changeSoftInputVisibility(false);
                    // Back on the registration page goes to the start page through load() instead
                    // of leaving.
                    String currentUrl = html_webcontent.getUrl();
                    if (currentUrl != null && currentUrl.contains("sysCenter/teRegister.do?")) {
                        load();
                        return;
                    }
                    // On the main page or the login page, back moves the whole task to the
                    // background. On any other page it only hides the keyboard.
                    if (currentUrl != null && (currentUrl.contains("orderCenter/main.do?") || currentUrl.contains("sysCenter/teToLogin.do?"))) {
                        moveTaskToBack(false);
                    }
                    break;
                case 2097153:
                    // The builder starts without userAccount= or version, so both checks always
                    // pass. With user "abc" and version "1.2" the result is
                    // orderCenter/main.do?userAccount=abc&version=1.2, and with no user it is
                    // orderCenter/main.do?&version=1.2.
                    StringBuilder url = new StringBuilder("orderCenter/main.do?");
                    if (!url.toString().contains("userAccount=")) {
                        if (!TextUtils.isEmpty(getLoginUser())) {
                            url.append("userAccount=" + getLoginUser());
                        } 
                    }
                    if (!url.toString().contains("version")) {
                        url.append("&version=" + SystemInfoUtil.getAppVersionName(this));
                    }
                    loadUrl(html_webcontent, url.toString());
                    // Setting the login flag makes later load() calls choose the main page. phone
                    // is refreshed before requestMaster so the lookup uses the new account.
                    OpdjApplication.getInstance().keepPrefValue("login", true);
                    setJpushAlias(getLoginUser());
                    MobclickAgent.onProfileSignIn(getLoginUser());
                    phone = OpdjApplication.getInstance().getLoginUser();
                    requestMaster();
                    break;
                case 2097156:
                    setJpushAlias(getLoginUser());

                    break;
                // Prompts only when the server's version code is higher than the installed one.
                // NetUtils state 1 gets the update dialog, any other state gets the message form.
                case VERSION_INFO:
                    VersionInfoBean ver = (VersionInfoBean) msg.obj;
                    if (ver.getVersion() > SystemInfoUtil.getAppVersionCode(this)) {
                        if (NetUtils.getNetworkState(this) == 1) {
                            showUpdateDialog(ver);
                        } else {
                            showUpdateMsg(ver);
                        }
                    }
                    break;
                case 2097161:
                    // Stops the failing load before switching to the local error page, so a late
                    // response does not replace it.
                    html_webcontent.stopLoading();
                    html_webcontent.loadUrl("file:///android_asset/web/error.html");
                    break;
                case 2097168:
                    load();
                    break;
                case 4194305:
                    showTextToast("下载失败");
                    break;
                case SAVE_IMAGE_SUCCESS:
                    showTextToast("保存成功");
                    break;
                case SAVE_IMAGE_FAILE:
                    showTextToast("保存失败");
                    break;
            }
        }
    }

    @OnClick(R.id.html_reload)
    public void onClick() {
        html_webcontent.reload();
    }

    /**
     * An intent URL is used as-is only when it is non-empty and points at one of the configured
     * servers. Otherwise the relative path is chosen by login state: the login page without a user
     * or without the stored login flag, else the main page with account and version.
     */
    protected void load() {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url) || !isServerUrl(url)) {
            String user = getLoginUser();
            if (TextUtils.isEmpty(user)) { //判断用户账号为空
                //如果用户账号为空址则登陆首页面
                url = "sysCenter/teToLogin.do?";
            } else if (OpdjApplication.getInstance().getSharedValue("login")) { //判断是否登陆
                //已登陆活动首页
                url = "orderCenter/main.do?userAccount=" + user + "&version=" + SystemInfoUtil.getAppVersionName(this);
                //设置JPush 别名，为UserAccount
                setJpushAlias(getLoginUser());
            } else {
                url = "sysCenter/teToLogin.do?";
            }
            loadUrl(html_webcontent, url);
        } else {
            // The full external URL is shown as a toast before loading.
            showTextToast(url);
            html_webcontent.loadUrl(url);
        }
        // Creates the CookieSyncManager instance before its sync call, since getInstance expects
        // createInstance to have run.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance();
        CookieSyncManager.getInstance().sync();
    }

    private boolean isServerUrl(String url) {
        Uri target = Uri.parse(url);
        for (String base : new String[]{UrlConfig.SERVER, UrlConfig.ROOT_SERVER}) {
            Uri server = Uri.parse(base);
            if (server.getHost() != null && server.getHost().equalsIgnoreCase(target.getHost())
                    && server.getScheme() != null && server.getScheme().equalsIgnoreCase(target.getScheme())
                    && server.getPort() == target.getPort()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Assigned in init and read by nearly every method. onDestroy destroys it, so nothing may use
     * it afterwards.
     */
    private WebView html_webcontent;
    // 师傅类型
    private String teType;
    // 区分是自由、专属师傅
    private int master_state = -1;
    // 当前登录用户名（师傅绑定）
    private String userAccount;
    // 厂家编码（主机）
    private String mfCodeStr;
    // 登陆用户账号
    private String user_phone = OpdjApplication.getInstance().getLoginUser();
    /**
     * Endpoint posted to by rdinfo.
     */
    public String url_bank = UrlConfig.SERVER + "stationapply/getStationApply.do";
    /**
     * Error view passed to the web view client in init.
     */
    @BindView(R.id.html_error)
    AppCompatTextView html_error;

    /**
     * 选择师傅类型
     */
    @Override
    public void PickingMasterType() {
        // Picking an item only sets master_state and shows an explanatory toast. The confirm
        // button acts on it. master_state keeps its value between openings even though no item is
        // pre-checked.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择师傅类型");
        String[] items = {"自由师傅", "门店专属师傅"};
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Toast.makeText(HtmlActivity.this, "1、师傅服务区域内任意门店都可以给自由师傅派单。\r\n2、设定区域内任意门店都可以给自由师傅派单。", Toast.LENGTH_SHORT).show();
                        master_state = 0;
                        break;
                    case 1:
                        Toast.makeText(HtmlActivity.this, "1、享有专属门店的优先派单权。\r\n2、专属师傅无法承接非专属门店的安装订单。", Toast.LENGTH_SHORT).show();
                        master_state = 1;
                        break;
                }
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 0 calls updateTeType with type "01" and an empty mfCodeStr. 1 opens the store
                // list through ToMaster. -1, meaning nothing chosen yet, shows a toast and reopens
                // the dialog.
                if (master_state == 0) {
                    userAccount = getLoginUser();//当前登录账户
                    updateTeType(userAccount, "01", "");//成为自由师傅
                    dialog.dismiss();
                } else if (master_state == 1) {
                    ToMaster();
                    dialog.dismiss();
                } else {
                    Toast.makeText(HtmlActivity.this, "请选择师傅类型", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    PickingMasterType();//再次弹出
                }
            }
        });
        // Not cancelable, so only the confirm button can close it, and confirm reopens it until a
        // type is chosen.
        builder.setCancelable(false);
        builder.show();
    }


    /**
     * @param name 开户姓名
     * @param btype 开户银行
     */
    @Override
    public void bindBank(String name, String btype) {
        // Passes the name and btype strings from the page to KidnapperBankingActivity as extras of
        // the same names.
        Intent intent_bank = new Intent(HtmlActivity.this, KidnapperBankingActivity.class);
        intent_bank.putExtra("name",name);
        intent_bank.putExtra("btype",btype);
        startActivity(intent_bank);
    }

    @Override
    public void toContents(String type) {

    }

    @Override
    public void modifyName(String name) {

    }

    @Override
    public void pushExitOrder(String teCode, String orderNumber) {

    }

    @Override
    public void toRepairOrder(String code, String type) {

    }

    private static final String DETAILS_ADDRESS = "您还未填写详细地址";

    @Override
    public void goTeAddress(String type, final String provice, final String city, final String county) {
        Log.i(TAG, "goTeAddress: " + type);
        // Only type "1" prompts. Any other value does nothing, and a null type throws
        // NullPointerException on equals.
        if (type.equals("1")) {
            DialogUtil.showDialog(HtmlActivity.this, "提示",
                    DETAILS_ADDRESS, "前往填写", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming opens ModifyAddressActivity with the three region values,
                            // which are final so the listener can read them.
                            Intent intent = new Intent(HtmlActivity.this, ModifyAddressActivity.class);
                            intent.putExtra("provice", provice);
                            intent.putExtra("city", city);
                            intent.putExtra("county", county);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });

        }
    }
    @Override
    public void goTeAddress(String type, String provice, String city, String county, String street) {

    }

    @Override
    public void jumpLightDetection() {
        Intent intent_light = new Intent(HtmlActivity.this, LightMasterActivity.class);
        startActivity(intent_light);
    }

    @Override
    public void toSearchOrder() {

    }

    /**
     * 请求网络获取师傅信息
     */
    private void rdinfo () {
        // user_phone is read once at construction. Unlike phone, nothing in this class refreshes
        // it after login.
        Map<String, String> param = new HashMap<>();
        param.put("userAccount", user_phone);
        HttpInfo info = HttpInfo.Builder().setUrl(url_bank).addParams(param).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {
                    String result = info.getRetDetail();
                    // Unwraps a body sent as a quoted, escaped JSON string. For
                    // "{\"code\":\"0000\"}" with outer quotes: cut from the first '{', drop the
                    // trailing quote, then strip every backslash to get {"code":"0000"}. A quoted
                    // body with no '{' makes substring(-1) throw.
                    if (result.startsWith("\"") || result.endsWith("\"")) {
                        result = result.substring(result.indexOf("{"));
                    }
                    if (result.endsWith("\"")) {
                        result = result.substring(result.indexOf("{"),result.length() - 1);
                    }
                    if (result.contains("\\")) {
                        //去掉转义用的反斜杠
                        result = result.replaceAll("\\\\", "");
                    }
                    Gson gson = new Gson();
                    AttestendBean attestendBean = gson.fromJson(result,AttestendBean.class);
                    String code = attestendBean.getCode();
                    // On "0000", teStatus "02" opens ServiceAttestActivity when STATUS is non-null
                    // and not "1", and CommdniteServiceActivity otherwise, passing the cleaned
                    // JSON. Any other teStatus shows a toast.
                    if ("0000".equalsIgnoreCase(code)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("attestendBean",result);
                        if ("02".equals(attestendBean.data.getteStatus())){
                            // 前往社区，按 STATUS 选择页面
                            if (attestendBean.data.getSTATUS() != null && !"1".equals(attestendBean.data.getSTATUS())) {
                                startActivity(ServiceAttestActivity.class, bundle);
                            } else {
                                startActivity(CommdniteServiceActivity.class, bundle);
                            }
                        } else if (attestendBean.data.getteStatus() == null || !"02".equals(attestendBean.data.getteStatus())){
                            showTextToast("该用户未通过认证无法进行社区认证");
                        }
                    } else {
                        // Any other code dismisses the progress dialog and posts code 2097159 to
                        // the handler.
                        dissmissProgressDialog();
                        handler.sendEmptyMessage(2097159);
                    }
                } else {
                    showTextToast(info.getRetDetail());
                }
                // Runs after every response, successful or not, so the progress dialog does not
                // stay open.
                dissmissProgressDialog();
            }
        });
    }

    @Override
    public void toCommunity() {
        rdinfo();
    }

    /**
     * 成为门店专属师傅
     */
    private void ToMaster() {
        // Opens PublicActivity on the store list page for the current user with type=1. That
        // activity's "url" extra is a full server address.
        Intent intent_guide = new Intent();
        intent_guide.setClass(this, PublicActivity.class);
        intent_guide.putExtra("url", UrlConfig.SERVER + "attach/getMfList.do?userAccount=" + getLoginUser()+ "&type=1");
        startActivity(intent_guide);
    }

    /**
     * @param userAccount  当前登录用户名
     * @param teType       师傅类型
     * @param mfCodeStr    厂家编码
     */
    private void updateTeType(String userAccount, final String teType, String mfCodeStr) {
        // Sent with xUtils as a form POST with a 180000 ms (three-minute) connect timeout.
        RequestParams params = new RequestParams(UrlConfig.SERVER + "attach/updateTeType.do");
        params.setConnectTimeout(180000);
        params.addBodyParameter("userAccount", userAccount);
        params.addBodyParameter("teType", teType);
        params.addBodyParameter("mfCodeStr", mfCodeStr);
        Logger.d("请求参数: " + params.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.d("成功返回 : " + result);
                // Same unwrapping as in rdinfo: cut to the first '{', drop a trailing quote, then
                // remove all backslashes.
                if (result.startsWith("\"") || result.endsWith("\"")) {
                    result = result.substring(result.indexOf("{"));
                }
                if (result.endsWith("\"")) {
                    result = result.substring(result.indexOf("{"),result.length() - 1);
                }
                if (result.contains("\\")) {
                    //去掉转义用的反斜杠
                    result = result.replaceAll("\\\\", "");
                }
                Logger.d("解析后的返回 : " + result);
                // Parsed with fastjson. The activity finishes only when the parsed userAccount
                // value equals "0000", ignoring case.
                ResponsemasterBean response = JSON.parseObject(result,ResponsemasterBean.class);
                String code = response.getUserAccount();
                response.getTeType();
                response.getMfCodeStr();
                if ("0000".equalsIgnoreCase(code)) {
                    finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.d("失败 : " + ex.getMessage());
                // Uses the application context from x.app(), so the toast does not depend on this
                // activity still being alive.
                Toast.makeText(x.app(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Logger.d("取消 : " + cex.getMessage());
            }

            @Override
            public void onFinished() {
                Logger.d("请求结束");
            }
        });
    }


    /**
     * 为崩溃日志采集设备信息
     */
    private void collectAppInfo() {
        // Build values are always set. The device id and version name come inside the try, so a
        // failure there, such as a SecurityException without phone-state permission, leaves those
        // fields unchanged.
        mMac_brand = Build.BRAND;
        mMac_model = Build.MODEL;
        mMac_version = Build.VERSION.RELEASE;
        PackageManager packageManager = getPackageManager();
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            IMEL = TelephonyMgr.getDeviceId();
            // Looks up the version by the fixed package name "com.ixvizo.opdj". A different
            // installed package name throws NameNotFoundException, which the catch swallows.
            PackageInfo info = packageManager.getPackageInfo("com.ixvizo.opdj", 0);
            mApp_version = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts all eight values into the shared params map, null ones included, and posts them
     * asynchronously to the log endpoint in url.
     */
    public void postCrashLog(String mac_brand, String mac_model, String mac_version, String mac_uid, String app_cate, String app_version, String phone, String remark) {
        params.clear();
        params.put("mac_brand", mac_brand);
        params.put("mac_model", mac_model);
        params.put("mac_version", mac_version);
        params.put("mac_uid", mac_uid);
        params.put("app_cate", app_cate);
        params.put("app_version", app_version);
        params.put("phone", phone);
        params.put("remark", remark);
        HttpInfo info = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {
                    Gson gson = new Gson();
                    ResponBean respondBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                    String responseCode = respondBean.code;
                    if ("0000".equals(responseCode)) {
                    }
                }
            }
        });
    }


    @Override
    public void showDialogMsg(String content) {
        // Shows the page's text in a single-button dialog that cancels itself when clicked.
        DialogUtil.showDialog(HtmlActivity.this, null, content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    /**
     * 打开扫码界面
     */
    @Override
    public void scanCode() {
        // Starts the scan screen for a result with REQUEST_CODE_SCAN.
        Intent intent = new Intent(HtmlActivity.this, ZScanActiviy.class);
        startActivityForResult(intent,REQUEST_CODE_SCAN);
    }

    @Override
    public void goRedPktList(String code) {

    }

    @Override
    public void tranTeType(String teType) {

    }

    /**
     * Sends a GET to UrlConfig.GETTEINFO with the current phone. It clears the shared params map
     * first, dropping whatever postCrashLog left there.
     */
    public void requestMaster() {
        params.clear();
        params.put("phone", phone);
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.GETTEINFO).addParams(params).build();
        OkHttpUtil.getDefault().doGetAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {}
            }
        });
    }

}
