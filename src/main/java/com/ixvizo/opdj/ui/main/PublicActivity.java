/*
 * Hosts a WebView of the order pages and is the native side of its JavaScript bridge. Page calls
 * land in the listener methods below, and most of them post a message to the handler so that
 * handle() does the UI work. Finishing an order parses the page's key=value string, encodes the
 * photos picked in the album and compares the device's location fix with a target point and an
 * allowed distance. It then posts the result with a fine flag, and feedback takes the same path to
 * another endpoint. Navigation geocodes an address and opens either an installed external map app
 * or the in-app route screen. Location starts on resume after the permission check and stops on
 * stop, and the picked-photo list is shared state cleared after a successful finish or when
 * leaving the pending or feedback pages.
 */
package com.ixvizo.opdj.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.activity.AccountOrderDetialActivity;
import com.ixvizo.opdj.activity.CashActivity;
import com.ixvizo.opdj.activity.ChargeBackActivity;
import com.ixvizo.opdj.activity.FinishOrderDetialActivity;
import com.ixvizo.opdj.activity.MaintainActivity;
import com.ixvizo.opdj.activity.ModifyAddressActivity;
import com.ixvizo.opdj.activity.SearchActivity;
import com.ixvizo.opdj.activity.SwitchRedListActivity;
import com.ixvizo.opdj.activity.UnAccountOrderDetialActivity;
import com.ixvizo.opdj.activity.ZScanActiviy;
import com.ixvizo.opdj.bean.request.FeedbackImgBean;
import com.ixvizo.opdj.bean.request.OrderImageBean;
import com.ixvizo.opdj.bean.response.ResponseBean;
import com.ixvizo.opdj.common.JavaScriptInterface;
import com.ixvizo.opdj.common.TencentWebChromeClient;
import com.ixvizo.opdj.common.TencentWebViewClient;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.interfaces.OnGaodeAddressDeCodeFinishListener;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.ui.map.CalculateRouteActivity;
import com.ixvizo.opdj.util.DialogUtil;
import com.ixvizo.opdj.util.GpsUtils;
import com.ixvizo.opdj.widget.CustomProgressDialog;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublicActivity extends BaseActivity implements JavaScriptInterface.OnInvokeListenter,
        TencentWebViewClient.OnLoadErrorListener, AMapLocationListener, OnGaodeAddressDeCodeFinishListener {
    private static final String TAG = PublicActivity.class.getSimpleName();
    /**
     * Compared with the "receiveOrder" extra in onStart. The lookup defaults to -1, so an absent
     * extra never matches.
     */
    private static final int RECEIVED_ORDER_DETIAL = 0;
    /**
     * Compared with the "finishOrder" extra in onStart.
     */
    public static final int FINISHED_ORDER_DETIAL = 1;
    private WebView public_webcontent;

    /*提现相关常量*/
    private static final String WITHDRAW_APPLY = "2";
    /**
     * Codes the page passes to toContents, alongside MY_BANK_CARD "1" and WITHDRAW_APPLY "2".
     */
    private static final String WITHDRAW_RECORD = "3";
    /**
     * Opened on the "userInfo" preferences in init; bindBank writes the user name into it.
     */
    private SharedPreferences mSp;

    /**
     * 扫二维码
     */
    private static final int REQUEST_CODE_SCAN = 0;

    /**
     * Destination coordinates as strings, set from the first geocode match in OnFinish and read by
     * the map choices in chooseOpenMap.
     */
    private String latitude;//目的地纬度
    private String longtitude;//目的地经度
    /**
     * Static, so all instances share them; isOtherMapInstalled resets all three before each scan
     * of installed packages.
     */
    private static boolean isBaiduMapInstalled = false;
    private static boolean isGaodeMapInstalled = false;
    private static boolean isTxMapInstalled = false;


    /**
     * Form map used only by the feedback post, which clears it before each use.
     */
    Map<String,String> params = new HashMap<>();
    /**
     * Local paths of the picked photos. The album result, the finish and feedback posts and the
     * back handling all share this list, and the back handling clears it on some pages.
     */
    private ArrayList<String> images = new ArrayList<String>();
    /**
     * Latest device fix from onLocationChanged. It stays 0.0 until the first successful fix and is
     * sent as it stands.
     */
    private double mLatitude,mLongitude;

    /**
     * Encoded photos built by postImages. It is a field so the warning dialog can still submit
     * them after the user confirms.
     */
    private ArrayList<String> mImgList;
    private FeedbackImgBean mFeedbackImgBean;
    private OrderImageBean mOrderImage;

    /**
     * Message codes for handle(), plus CHARGE_BACK_SUCCESS, which onStart compares with the
     * "chargeBack" extra.
     */
    public static final int
            CHARGE_BACK_SUCCESS = 2,

    EXECUTE_COMMIT_FINED = 1,

    CHARGER_BACK = 99,

    CANCLE_THIS_REQUEST = 888;
    /**
     * Target point and allowed distance in meters from the page's finish call. A zero in any of
     * the three turns the distance check off.
     */
    private double localLatitude,localLongitude;
    private double localInstance;
    /**
     * Straight-line distance in meters from the device to the target, recomputed on each finish.
     */
    private float mResult;
    /**
     * Warning text supplied by the page and shown by showWornMsg.
     */
    private String showUesrMsg;

    private static final String MY_BANK_CARD = "1";
    /**
     * Kept so postImages can read the current page URL from it.
     */
    private TencentWebViewClient tencentWebViewClient;

    public AMapLocationClientOption mAMapLocationClientOption = null;


    private String mFinishOrderParams;
    private WebSettings mWebSettings;
    private AMapLocationClient mMapLocationClient;
    /**
     * True when location may be used. It is set from the GPS state and the permission result, and
     * it drives the fine flag sent to the server and the flag passed to the repair screen.
     */
    private boolean mIsLocationPGranted = false;
    /**
     * Request code shared with the permission proxy, which forwards results only for this code.
     */
    private static final int REQUEST_PERMISSION_CODE = 100;
    /**
     * Error view; tapping it reloads the page through onClick.
     */
    @BindView(R.id.public_error) AppCompatTextView public_error;//错误页面

    @Override
    public int setContentViewId() {
        return R.layout.activity_public;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        public_webcontent = (WebView) findViewById(R.id.public_webcontentweb);
        pushActivity(this);
        mSp = getSharedPreferences("userInfo",MODE_PRIVATE);
        mWebSettings = public_webcontent.getSettings();
        setSettings(mWebSettings);

        CustomProgressDialog public_progress = new CustomProgressDialog(this,R.style.CustomDialog);
        // This activity is also passed to the client as its error listener.
        tencentWebViewClient = new TencentWebViewClient(this,public_progress,public_error,TencentWebViewClient.ORIGINAL_PUBIC,this);
        public_webcontent.setWebViewClient(tencentWebViewClient);
        //自定义的WebViewClient处理页面加载和跳转
        public_webcontent.setWebChromeClient(new TencentWebChromeClient(this));
        //自定义WebChromeClient处理弹窗及h5页面等
        public_webcontent.addJavascriptInterface(new JavaScriptInterface(this, this), "AndroidJsi");

        public_webcontent.scrollTo(0,0);
        // Returning true consumes every long press, which suppresses the WebView's own long-press
        // handling.
        public_webcontent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                
                return true;
            }
        });
        // The start page comes from the "url" extra, and onStart may load a different page right
        // after.
        public_webcontent.loadUrl(getIntent().getStringExtra("url"));

        // Detects the external map apps once per creation; chooseOpenMap reads the result.
        isOtherMapInstalled();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen reloads the list named by the extras.
        // A "finishOrderList" URL wins over the numeric extras, which are checked in the order
        // receiveOrder, finishOrder, chargeBack. When no extra matches, the current page stays.
        if (getIntent().getStringExtra("finishOrderList") != null){
            public_webcontent.loadUrl(getIntent().getStringExtra("finishOrderList"));
        }else {
            int receiveCallBack = getIntent().getIntExtra("receiveOrder", -1);
            if (receiveCallBack == RECEIVED_ORDER_DETIAL) {
                public_webcontent.loadUrl(UrlConfig.SERVER + "orderCenter/getWeOrderReceivedPage.do?"+"currentPage=1"+"&userAccount="+getLoginUser());
            } else if (getIntent().getIntExtra("finishOrder", -1) == FINISHED_ORDER_DETIAL) {
                public_webcontent.loadUrl(UrlConfig.SERVER + "orderCenter/getWeOrderFinishedPage.do?"+"currentPage=1"+"&userAccount="+getLoginUser());
            }else if (getIntent().getIntExtra("chargeBack",-1) == CHARGE_BACK_SUCCESS){
                public_webcontent.loadUrl(UrlConfig.SERVER + "orderCenter/getWeOrderReceivedPage.do?"+"currentPage=1"+"&userAccount="+getLoginUser());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedCheck){
            checkPermissions(needPermissions);
        }

        // Only the profile page is reloaded on resume, so changes made on screens opened from it
        // show up; other pages keep their state.
        String current = public_webcontent.getUrl();
        if (!TextUtils.isEmpty(current)){
            if (current.contains("userCenter/myInfo.do?")){
                public_webcontent.loadUrl(current);
            }
        }else {
            Log.i(TAG, "onResume: current url is null !");
        }

        // Location is skipped only when key_activity names the scan activity; a missing extra
        // still requests it.
        String classname = getIntent().getStringExtra("key_activity");
        if ((classname == null) || (!classname.equals(ZScanActiviy.class.getName()))){
            getLocationP();
        }
    }

    /**
     * Decides whether location can be used and starts it. On API 23 and above only the
     * coarse-location permission counts. If the permission is missing it is requested, and the
     * answer comes back through the proxy into requestPermissonSuccess or requestPermissonFaild.
     * If it is granted, the flag is forced true even with GPS off. Below API 23 the GPS state
     * alone decides, and closed GPS leads to showLocationError.
     */
    public void getLocationP(){
        if (!GpsUtils.isGpsOpen(this)){
            mIsLocationPGranted = false;
        }else {
            mIsLocationPGranted = true;
        }
        if (Build.VERSION.SDK_INT >= 23){
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                MPermissions.requestPermissions(this, REQUEST_PERMISSION_CODE, Manifest.permission.ACCESS_COARSE_LOCATION);
            } else {
                mIsLocationPGranted = true;
                getUesrLocation();
            }
        }else {
            if (mIsLocationPGranted){
                getUesrLocation();
            }else {
                showLocationError();
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside. Its positive button opens the system
     * location settings, and coming back runs onResume and so getLocationP again.
     */
    private void showLocationError() {
        new AlertDialog.Builder(this).setTitle("警告").setMessage("为避免影响到您正常完工，请前往设置中心授予定位权限")
                .setPositiveButton("前往授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intentSetting = new Intent();
                        intentSetting.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intentSetting);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setCancelable(false).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The scanner may return no data, so the flag defaults to false; a success reloads the
        // waiting-orders page. CHARGER_BACK also uses request code 0 from the received page, so
        // its result takes this branch as well.
        if (requestCode == REQUEST_CODE_SCAN)/*扫码返回*/{
            boolean result = data != null && data.getBooleanExtra("isSuccessfully",false);
            if (result){
                String params = "userAccount="+OpdjApplication.getInstance().getLoginUser()+"&currentPage=1";
                String url = UrlConfig.SERVER+"orderCenter/getWeOrderWaitingPage.do?"+params;
                public_webcontent.loadUrl(url);
            }
        }else if (requestCode == 1 && data != null && data.getBooleanExtra("isSuccessfully",false)){
            String params = "userAccount="+OpdjApplication.getInstance().getLoginUser()+"&currentPage=1";
            String url = UrlConfig.SERVER+"orderCenter/getWeOrderReceivedPage.do?"+params;
            public_webcontent.loadUrl(url);
        }
        // On RESULT_OK the picked album paths replace images, and on cancel the earlier selection
        // is kept. Either way the page is told the count, so three paths call
        // setupPhotosNumber('3').
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case AlbumActivity.REQUEST_CODE:
                    images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    for (String img : images){
                        Logger.d("Album:" + img);
                    }
                    public_webcontent.loadUrl("javascript:setupPhotosNumber('" + images.size() +"')");
                    break;

                default:
                    break;
            }
        }else{
            switch (requestCode) {
                case AlbumActivity.REQUEST_CODE:
                    for (String img : images){
                        Logger.d("Album:" + img);
                    }
                    public_webcontent.loadUrl("javascript:setupPhotosNumber('" + images.size() +"')");
                    break;

                default:
                    break;
            }
        }

        // A second pass over a successful scan that runs in addition to the branch above. Content
        // containing the download path loads a fixed page, and anything else shows a toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN:
                    String url = data.getStringExtra("codedContent");
                    if (url.contains("/download/download.html")){
                        String tecode = url.substring(url.indexOf("ld=")+3,url.length());
                        public_webcontent.loadUrl("https://www.baidu.com/");
                    }else {
                        showTextToast("无有效数据");
                    }
                    break;
                default:
                    break;
            }
        }
        Logger.d("selected imgs : " + images.size());

        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onBackPressed() {
        // Back goes through the page-aware handling in handle() instead of the default finish;
        // onGoBack and handleError send the same message.
        handler.sendEmptyMessage(2097155);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent so the extra-driven loads in onStart and onResume read it instead
        // of the intent that created the activity.
        setIntent(intent);
    }

    /**
     * Parses the page's "key=value&key=value" string into a bean, encodes the picked photos and
     * then posts. The web client's current URL decides the page type: the feedback page fills only
     * userAccount, type and content, and any other page fills the order fields. When finishing,
     * isShowDialog "0" posts at once. "1" checks the distance first when location is usable and
     * otherwise posts with fine flag "1". Any other value posts nothing.
     */
    public void postImages(ArrayList<String> images,String arg,String isShowDialog) {
        mOrderImage = new OrderImageBean();
        mFeedbackImgBean = new FeedbackImgBean();
        /**
         * 解析图片参数(完工)
         */
        String[] args = arg.split("&");
        for (String s : args) {
            // A pair without "=" (such as "orcode") splits into one element, so reading index 1
            // throws and value stays empty. Keys are compared case-insensitively.
            String[] keyvalue = s.split("=");//此位置目前完工时 js代码不同的业务不同
            String value = "";
            try {
                value = keyvalue[1];
            } catch (Exception e) {
            }
            Logger.d("Split: key=" + keyvalue[0] + " value=" + value);
            if (tencentWebViewClient.getUrl().contains("sysCenter/feedBack.do?")){
                if ("userAccount".equalsIgnoreCase(keyvalue[0])) {
                    mFeedbackImgBean.setUserAccount(value);
                } else if ("type".equalsIgnoreCase(keyvalue[0])) {
                    mFeedbackImgBean.setType(value);
                } else if ("content".equalsIgnoreCase(keyvalue[0])) {
                    mFeedbackImgBean.setContent(value);
                }else {
                    Logger.d("post params: " + keyvalue[0] + "=" + value);
                }
            }else {
                if ("stsphoto".equalsIgnoreCase(keyvalue[0])) {
                    mOrderImage.setStsphoto(value);
                } else if ("prdPin".equalsIgnoreCase(keyvalue[0])) {
                    mOrderImage.setPrdPin(value);
                } else if ("xprdPin".equalsIgnoreCase(keyvalue[0])) {
                    mOrderImage.setXprdPin(value);
                } else if ("userAccount".equalsIgnoreCase(keyvalue[0])) {
                    mOrderImage.setUserAccount(value);
                } else if ("ocode".equalsIgnoreCase(keyvalue[0])) {
                    mOrderImage.setOcode(value);
                } else if ("currentPage".equalsIgnoreCase(keyvalue[0])) {
                    mOrderImage.setCurrentPage(value);
                } else if ("orcode".equalsIgnoreCase(keyvalue[0])) {
                    mOrderImage.setOrcode(value);
                } else if ("finResult".equalsIgnoreCase(keyvalue[0])) {
                    mOrderImage.setFinResult(value);
                } else if ("finIspin".equalsIgnoreCase(keyvalue[0])) {
                    mOrderImage.setFinIspin(value);
                } else if ("strImgArray".equalsIgnoreCase(keyvalue[0])) {
                    mOrderImage.setStrImgArray(value);

                }else {
                    Logger.d("post params: " + keyvalue[0] + "=" + value);
                }
            }

        }
        // Each local path goes through bitmapToString. The list order later sets the photo0,
        // photo1 or feedImg1, feedImg2 keys.
        mImgList = new ArrayList<>();
            for (int i = 0;i < images.size();i++) {
                mImgList.add(bitmapToString(images.get(i)));
            }
        if (tencentWebViewClient.getUrl().contains("sysCenter/feedBack.do?")){
            executeFeedbackPost(mFeedbackImgBean, mImgList);
        }else {
            switch (isShowDialog) {
                case "0":
                    executeXutilsRequest(mOrderImage, mImgList, "" + mLatitude, "" + mLongitude, "0");
                    break;
                case "1":
                    if (mIsLocationPGranted){
                        LatLng user = new LatLng(mLatitude, mLongitude);
                        LatLng des = null;
                        // The check runs only when latitude, longitude and allowed distance are
                        // all non-zero. Otherwise mResult stays 0 and the order is posted with
                        // flag "0".
                        if (localLatitude != 0.0 && localLongitude != 0.0 && localInstance != 0.0) {
                            des = new LatLng(localLatitude, localLongitude);
                        }
                        mResult = 0;
                        if (des != null) {
                            mResult = AMapUtils.calculateLineDistance(user, des);
                        }
                        Log.i(TAG, "onLocationChanged: " + mResult);
                        // Example: a fix 150 m from the target with 100 m allowed shows the
                        // warning, whose confirm posts with flag "1". At 80 m the post goes out
                        // with "0".
                        if (mResult > localInstance) {/*距离超出设置的误差时弹出警告*/
                            Log.i(TAG, "postImages: " + mResult + "     " + localInstance);
                            showWornMsg();
                        }else {
                            executeXutilsRequest(mOrderImage, mImgList, "" + mLatitude, "" + mLongitude, "0");

                        }
                    } else {
                        executeXutilsRequest(mOrderImage, mImgList, "" + mLatitude, "" + mLongitude, "1");
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void onStop() {
        // Stops updates while the screen is hidden; getUesrLocation restarts the same client on
        // the next resume.
        super.onStop();
        if (mMapLocationClient != null){
            mMapLocationClient.stopLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The library passes the result to the proxy, which calls the annotated success or failure
        // method below for code 100.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(REQUEST_PERMISSION_CODE)
    public void requestPermissonSuccess(){
        Toast.makeText(this, "请求成功", Toast.LENGTH_SHORT).show();
        mIsLocationPGranted = true;
        getUesrLocation();
    }
    @PermissionDenied(REQUEST_PERMISSION_CODE)
    public void requestPermissonFaild(){
        new AlertDialog.Builder(this).setTitle("提示").setMessage("为保证完工功能正常使用，需要您授予相关权限")
                .setPositiveButton("授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MPermissions.requestPermissions(PublicActivity.this, REQUEST_PERMISSION_CODE, Manifest.permission.ACCESS_COARSE_LOCATION);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mIsLocationPGranted = false;
            }
        }).setCancelable(false).show();
    }

    /**
     * Creates the client and its options once and reuses them. Each call reapplies high-accuracy
     * mode and this activity as listener, then starts updates that feed onLocationChanged.
     */
    private void getUesrLocation() {
        // One client for the screen: each resume starts it again.
        if (mMapLocationClient == null) {
            mMapLocationClient = new AMapLocationClient(this);
        }
        if (null == mAMapLocationClientOption) {
            mAMapLocationClientOption = new AMapLocationClientOption();
        }
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位监听
        mMapLocationClient.setLocationListener(this);
        mMapLocationClient.setLocationOption(mAMapLocationClientOption);
        mMapLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 updates the stored fix. A failure keeps the earlier coordinates, so a
        // finish may send an older fix or 0.0.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                //获取纬度
                mLatitude = aMapLocation.getLatitude();
                //获取经度
                mLongitude = aMapLocation.getLongitude();
            } else {
                //定位失败:
                //错误码:errorCode
                //错误信息:errInfo
                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Shows the page's warning text. Confirm posts the order with fine flag "1". Cancel hides the
     * progress dialog and re-enables the page's finish button through CANCLE_THIS_REQUEST.
     */
    public void showWornMsg() {
        new AlertDialog.Builder(this).setTitle("警告：").setMessage(showUesrMsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                executeXutilsRequest(mOrderImage, mImgList, "" + mLatitude, "" + mLongitude, "1");
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dissmissProgressDialog();
                handler.sendEmptyMessage(CANCLE_THIS_REQUEST);
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onLogin() {
        // Login is handled in handle(), which loads the main order page with the account appended.
        handler.sendEmptyMessage(2097153);
    }

    /**
     * 登出操作
     */
    @Override
    public void onLogout() {
    }

    /**
     * 返回上一页
     */
    @Override
    public void onGoBack() {
        handler.sendEmptyMessage(2097155);
    }

    @Override
    public void onOpenAlbum() {
        // The album opens from handle(), which picks the photo limit by page.
        handler.sendEmptyMessage(2097157);
    }

    /**
     * Called by the page's finish button. It shows progress and stores the target point, allowed
     * distance and warning text before postImages, which reads them.
     */
    @Override
    public void onFinishOrder(String params, double instence, double latitude, double longitude, String isShowDialog, String message) {

        handler.sendEmptyMessage(SHOW_PROGRESS);
        localInstance = instence;
        localLatitude = latitude;
        localLongitude = longitude;
        showUesrMsg = message;
        mFinishOrderParams = params;
        postImages(images,params,isShowDialog);
    }

    @Override
    public void displayImage(String index, String imgUrls) {
        Bundle bundle = new Bundle();
        // index must be a decimal string, or Integer.parseInt throws NumberFormatException.
        bundle.putInt("index",Integer.parseInt(index));
        bundle.putString("imgUrls",imgUrls);
        startActivity(ImageShowActivity.class,bundle);
    }

    @Override
    public void loadError() {
        // Replaces the page with the bundled error page through handle().
        handler.sendEmptyMessage(2097161);
    }

    @Override
    public void handleError() {
        handler.sendEmptyMessage(2097155);
    }

    /**
     * 地图导航
     *
     * @param longitude 经度
     * @param latitude  纬度
     */
    @Override
    public void mapNavi(String longitude, String latitude, String address, String city) {
        Bundle bundle = new Bundle();
        bundle.putString("map_longitude",longitude);
        bundle.putString("map_latitude",latitude);
        bundle.putString("map_address",address);
        bundle.putString("map_city",city);
        // Address and city travel in msg.obj for geocoding. The bundle goes along so the chosen
        // map screen receives all four values.
        Message msg = new Message();
        msg.what = 2097169;
        msg.obj = new String[]{address,city};
        msg.setData(bundle);
        handler.sendMessage(msg);

    }

    @Override
    public void PickingMasterType() {

    }

    @Override
    public void OnFinish(GeocodeResult geocodeResult, Bundle data) {
        // Uses the first geocode match as the destination and stores it in the fields that the map
        // choices read.
        latitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude()+"";
        longtitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude()+"";
        // With any external map app installed the user picks one; otherwise the in-app route
        // screen opens with the original bundle.
        if (isBaiduMapInstalled || isGaodeMapInstalled || isTxMapInstalled){
            if (latitude!= null && longtitude != null) {
                chooseOpenMap(latitude, longtitude,data);/*打开外部地图*/
            }
        }else {
            startActivity(CalculateRouteActivity.class, data);
        }
    }

    /**
     * 提交反馈
     */
    @Override
    public void onSubmitFeedback(String params) {
        // Feedback reuses postImages, which picks the feedback post from the current page URL, so
        // no dialog mode is passed.
        postImages(images,params,null);
    }

    /**
     * 处理页面发出的消息
     *
     * @param msg
     */
    @Override
    public void handle(Message msg) {
        // Read once before the switch and used by the back case.
        String currentUrl = public_webcontent.getUrl();
        switch (msg.what) {
            /**
             * 登录成功
             */
            case 2097153:
                // The builder starts without an account, so the contains check always passes and
                // the account is appended whenever a user is logged in. The two-argument loadUrl
                // is not the WebView method.
                StringBuilder url = new StringBuilder("orderCenter/main.do?");
                if (!url.toString().contains("userAccount=") && !TextUtils.isEmpty(getLoginUser())) {
                    url.append("userAccount=" + getLoginUser());
                }
                loadUrl(public_webcontent, url.toString());
                OpdjApplication.getInstance().keepPrefValue("login", true);
                setJpushAlias(getLoginUser());
                MobclickAgent.onProfileSignIn(getLoginUser());
                break;
            /**
             * 返回上级页面
             */
            case 2097155:
                changeSoftInputVisibility(false);
                // On the main order page back does nothing here. On other pages, leaving the
                // pending or feedback page drops the picked photos, the error page closes the
                // screen and any other page steps back in history. When isBackPrevious is false
                // the screen finishes.
                if (currentUrl != null && currentUrl.contains("orderCenter/main.do?")) {
                } else {
                    if (isBackPrevious()){
                        if ((currentUrl != null && currentUrl.contains("orderCenter/toWePendingPage.do?")) || currentUrl.contains("sysCenter/feedBack.do?")) {
                            images.clear();
                        }
                        if (currentUrl.contains("file:///android_asset/web/error.html")){
                            finish();
                        }else {
                            public_webcontent.goBack();
                        }
                    }else {
                        finish();
                    }
                }
                break;
            /**
             * 准备打开相册
             */
            case 2097157:
                // Feedback allows 3 photos and other pages 5. The current selection is passed so
                // the user can edit it.
                int img_limit =5;
                if (public_webcontent.getUrl().contains("sysCenter/feedBack.do?")) {
                    img_limit = 3;
                }
                AlbumActivity.start(this, img_limit, AlbumActivity.MODE_MULTIPLE, true, true, false,images!= null? images:null);
                break;

            /**
             * 开始提交，显示进度
             */
            case SHOW_PROGRESS:
                showProgressDialog();
                break;

            case DISMISS_PROGRESS:
                progressDialog.dismiss();
                break;

            /**
             * 恢复完工按钮
             */
            case 2097159:
                // Calls the page's enaButton so the finish button works again after a failed or
                // refused post.
                public_webcontent.loadUrl("javascript:enaButton('btnid')");
                break;

            case 2097161:
                // Stops the failed load before swapping in the bundled error page.
                public_webcontent.stopLoading();
                public_webcontent.loadUrl("file:///android_asset/web/error.html");
                break;
            /**
             * 地址解析为经纬度
             */
            case 2097169:
                String[] arr = (String[]) msg.obj;
                // Geocodes asynchronously; OnFinish continues once the lookup succeeds.
                deCodeAddressToLongLati(arr[0], arr[1], this, msg.getData());
                break;
            case CHARGER_BACK:
                String[] result = (String[])msg.obj;
                // pushExitOrder packs teCode first and the order number second.
                String teCode = result[0];
                String orderNumber = result[1];
                Intent intent_chargeback  = new Intent(this, ChargeBackActivity.class);
                intent_chargeback.putExtra("orderNumber",orderNumber);
                intent_chargeback.putExtra("teCode",teCode);
                Log.i(TAG, "pushExitOrder: " + orderNumber+ "    " + teCode);
                // The request code records the source list, 0 for received and 1 for pending. On
                // any other page nothing opens.
                if (public_webcontent.getUrl().contains("orderCenter/toWeReceviedPage.do?")){
                    startActivityForResult(intent_chargeback,0);
                }else if (public_webcontent.getUrl().contains("orderCenter/toWePendingPage.do?")){
                    startActivityForResult(intent_chargeback,1);
                }
                break;
            case CANCLE_THIS_REQUEST:
                public_webcontent.loadUrl("javascript:enaButton('btnid')");
                break;
            /**
             * 完工成功，稍后刷新已完工列表
             */
            case 2097158:
                // Waits one second off the main thread, then reloads the finished-orders list on
                // the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SystemClock.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                public_webcontent.loadUrl(UrlConfig.SERVER + "orderCenter/getWeOrderFinishedPage.do?"+"currentPage=1"+"&userAccount="+getLoginUser());
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    /**
     * The lookup runs asynchronously. Only result code 1000 reaches the listener; other codes are
     * dropped, so navigation simply does not open.
     */
    public void deCodeAddressToLongLati(String address, String city, final OnGaodeAddressDeCodeFinishListener
            mOnGaodeAddressDeCodeFinishListener, final Bundle data) {

        GeocodeSearch geocoderSearch = new GeocodeSearch(this);
        GeocodeQuery query = new GeocodeQuery(address, city);
        geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            //地址编码  返回经纬度
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                if (i == 1000) {
                    mOnGaodeAddressDeCodeFinishListener.OnFinish(geocodeResult,data);
                }
            }
        });
        geocoderSearch.getFromLocationNameAsyn(query);
    }

    @Override
    public void pushExitOrder(String teCode, String orderNumber) {
        Message msg = Message.obtain();
        String[] arr = new String[2];
        arr[0] = teCode;
        arr[1] = orderNumber;
        msg.what = CHARGER_BACK;
        msg.obj = arr;
        handler.sendMessage(msg);
    }

    @Override
    public void toRepairOrder(String code, String type) {
        Intent repairOrderIntent,finishOrderDetailIntent,accountOrderDetailIntent,unFinishOrderDetailIntent;
        // Type "1" opens the repair screen with the current fix and an inverted flag: "0" when
        // location is usable, "1" when not. Types "2" to "4" open the detail screens, and unknown
        // types do nothing.
        switch (type){
            case "1":
                repairOrderIntent = new Intent(this,MaintainActivity.class);
                repairOrderIntent.putExtra("orderNum",code);
                repairOrderIntent.putExtra("latitude",""+mLatitude);
                repairOrderIntent.putExtra("longitude",""+mLongitude);
                repairOrderIntent.putExtra("PisGranted",mIsLocationPGranted ? "0" : "1");
                startActivity(repairOrderIntent);
                break;
            case "2":
                finishOrderDetailIntent = new Intent(this,FinishOrderDetialActivity.class);
                finishOrderDetailIntent.putExtra("orderNum",code);
                startActivity(finishOrderDetailIntent);
                break;
            case "3":
                unFinishOrderDetailIntent = new Intent(this,UnAccountOrderDetialActivity.class);
                unFinishOrderDetailIntent.putExtra("orderNum",code);
                startActivity(unFinishOrderDetailIntent);
                break;
            case "4":
                accountOrderDetailIntent = new Intent(this,AccountOrderDetialActivity.class);
                accountOrderDetailIntent.putExtra("orderNum",code);
                startActivity(accountOrderDetailIntent);
                break;
        }
    }

    @Override
    public void goTeAddress(String type, String provice, String city, String county) {

    }

    @Override
    public void goTeAddress(String type, String provice, String city, String county,String street) {
        // Only type "2" opens address editing; other types are ignored.
        if (type.equals("2")){
            Intent intent  = new Intent(this,ModifyAddressActivity.class);
            intent.putExtra("provice",provice);
            intent.putExtra("city",city);
            intent.putExtra("county",county);
            intent.putExtra("street",street);
            startActivity(intent);
        }
    }

    @Override
    public void jumpLightDetection() {

    }

    @OnClick(R.id.public_error)
    public void onClick() {
        // Tapping the error view reloads the WebView's current page.
        public_webcontent.reload();
    }

    @Override
    public void bindBank(String name, String btype) {
        // commit writes synchronously, so the name is stored before the bank screen opens.
        SharedPreferences.Editor edit = mSp.edit();
        edit.putString("userName",name);
        edit.commit();
        Intent intent_bank = new Intent(this, KidnapperBankingActivity.class);
        intent_bank.putExtra("name",name);
        intent_bank.putExtra("btype",btype);
        startActivity(intent_bank);
    }

    @Override
    public void tranTeType(String teType) {

    }

    @Override
    public void toContents(String type) {
        // Page codes: "1" bank cards, "2" withdrawal request, "3" withdrawal records. Other codes
        // are ignored.
        switch (type){
            case MY_BANK_CARD:
                Intent intent_bank = new Intent(this, MyBankingActivity.class);
                startActivity(intent_bank);
                break;
            case WITHDRAW_APPLY:
                Intent intent_to_withdraw_apply = new Intent(this, CashActivity.class);
                startActivity(intent_to_withdraw_apply);
                break;
            case WITHDRAW_RECORD:
                Intent intent_to_withdraw_record = new Intent(this, SuitcaseMinutesActivity.class);
                startActivity(intent_to_withdraw_record);
                break;
        }
    }

    @Override
    public void modifyName(String name) {
        Intent intent_modifyName = new Intent(this,ModificationNameActivity.class);
        intent_modifyName.putExtra("name",name);
        startActivity(intent_modifyName);
    }

    @Override
    public void toSearchOrder() {
        Intent intent_search = new Intent(this,SearchActivity.class);
        startActivity(intent_search);
    }
    @Override
    public void toCommunity() {
        // Opens the same search screen as toSearchOrder.
        Intent intent_search = new Intent(this,SearchActivity.class);
        startActivity(intent_search);
    }

    @Override
    public void showDialogMsg(String content) {
        DialogUtil.showDialog(this,null,content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void scanCode() {
        Intent intent = new Intent(this,ZScanActiviy.class);
        // The result comes back to onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(intent,REQUEST_CODE_SCAN);
    }

    @Override
    @JavascriptInterface
    public void goRedPktList(String code) {
        Intent intent  = new Intent(this,SwitchRedListActivity.class);
        intent.putExtra("redode",code);
        startActivity(intent);
    }

    public void isOtherMapInstalled() {
        // Scans every installed package and sets one flag per known map-app package. The flags are
        // reset first, so an app that was uninstalled drops out on the next creation.
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        isBaiduMapInstalled = isGaodeMapInstalled = isTxMapInstalled = false;
        for(int i=0;i<packageInfos.size();i++){
            PackageInfo info = packageInfos.get(i);
            if("com.baidu.BaiduMap".equals(info.applicationInfo.packageName)){
                isBaiduMapInstalled = true;
            }else if("com.autonavi.minimap".equals(info.applicationInfo.packageName)) {
                isGaodeMapInstalled = true;
            }else if("com.tencent.map".equals(info.applicationInfo.packageName)) {
                isTxMapInstalled = true;
            }
        }
    }

    private void chooseOpenMap(final String dlat, final String dlon, final Bundle data) {
        // Item ids double as the which value in the listener. Id 3, the in-app map, is always
        // listed, while ids 0 to 2 appear only for installed apps.
        BottomSheet.Builder builder = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog)
                .title("请选择").sheet(3,"APP自带地图");
        if (isBaiduMapInstalled){
            builder.sheet(0,"百度地图");
        }

        if(isGaodeMapInstalled){
            builder.sheet(1,"高德地图");
        }
        if (isTxMapInstalled){
            builder.sheet(2,"腾讯地图");
        }

        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openBaiduMap(dlat,dlon,data.getString("map_address"),data.getString("map_city"));
                        break;
                    case 1:
                        Log.i(TAG, "onClick: "+latitude+","+longtitude);
                        openGaoDeMap(latitude,longtitude);
                        break;
                    case 2:
                        openTencentMap(latitude,longtitude,data.getString("map_address"),data.getString("map_city"));
                        break;
                    case 3:
                        startActivity(CalculateRouteActivity.class, data);
                        break;
                    default:
                        break;
                }
            }
        }).build().show();
    }


    /**
     * @param dlat 纬度
     * @param dlon 经度
     * @param address 详细地址
     * @param city 城市
     */
    private void openTencentMap(String dlat, String dlon, String address, String city) {
        Log.i(TAG, "openTencentMap: "+latitude+","+longtitude);
        // Builds a drive-route URI whose destination text is city followed by address and whose
        // coordinates are "lat,lon", with the from fields left empty.
        String url = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to="+city+address+"&tocoord="+dlat+","+dlon+"&policy=0&referer"+"=opdj";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory("android.intent.category.DEFAULT");
        startActivity(intent);
    }

    private void openBaiduMap(String dlon, String dlat, String address_e, String city) {
        try {
            // Both a malformed URI string and a missing handling app throw here; the catch prints
            // them and nothing opens.
            Intent intent = Intent.parseUri("baidumap://map/navi?query="+city+address_e, 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dev是否偏转由高德自己计算,0：GPS设备输入坐标,不做偏转;1：非GPS设备输入坐标,需要偏转;默认为1
     */
    private void openGaoDeMap(String dlat, String dlon) {
        try {
            String uri = "androidamap://navi?sourceApplication="
                    +"opdj" + "&lat="+ dlat +"&lon="+dlon+"&dev=1&style=2";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Binding to the map app's package keeps other apps from handling the intent; if that
            // app is missing the throw is caught below.
            intent.setPackage("com.autonavi.minimap");
            intent.setData(Uri.parse(uri));
            intent.addCategory("android.intent.category.DEFAULT");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 完工接口调用接口
     *
     * @param orderImage
     * @param imgList
     * @param latitude
     * @param longitude
     * @param isNeedPunish
     */
    private void executeXutilsRequest(final OrderImageBean orderImage, ArrayList<String> imgList, final String latitude, final String longitude, String isNeedPunish) {
        // Posts prdPin, userAccount, ocode, orcode, the fix and the fine flag, with the photos as
        // photo0, photo1 and so on. The other bean fields are not sent.
        String url = UrlConfig.SERVER + "orderCenter/finish.do";
        Map<String, String> params = new HashMap<>();

        params.put("prdPin",orderImage.getPrdPin());
        params.put("userAccount",orderImage.getUserAccount());
        params.put("ocode",orderImage.getOcode());
        params.put("orcode",orderImage.getOrcode());
        params.put("finLng",longitude);
        params.put("finLat",latitude);
        params.put("finIsFine",isNeedPunish);

        for (int i = 0; i<imgList.size(); i++) {
            params.put("photo" + i, imgList.get(i));
        }
        HttpInfo mInfo = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(mInfo, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                // A successful reply is unwrapped and parsed. Code "0" clears the picked photos
                // and schedules the finished-list reload; any other code re-enables the finish
                // button.
                if (info.isSuccessful()) {
                    String result = info.getRetDetail();
                    Log.i(TAG, "onResponse: "+result);
                    // Unwraps a reply sent as a quoted JSON string. For a reply of
                    // "{\"code\":\"0\"}" wrapped in outer quotes, the first step cuts to the first
                    // "{", the second drops the trailing quote and the third removes every
                    // backslash, giving {"code":"0"}. Backslashes inside values are removed as
                    // well.
                    if (result.startsWith("\"")||result.endsWith("\"")){
                        result = result.substring(result.indexOf("{"));
                    }
                    if (result.endsWith("\"")){
                        result = result.substring(result.indexOf("{"),result.length() - 1);
                    }
                    if (result.contains("\\")) {
                        result = result.replaceAll("\\\\", "");
                    }
                    Log.i(TAG, "onResponse: " + result);
                    Gson gson = new Gson();
                    ResponseBean response = gson.fromJson(result, ResponseBean.class);
                    String code = response.getCode();
                    String alert = response.getMessage();
                    if ("0".equalsIgnoreCase(code)) {
                        images.clear();
                        dissmissProgressDialog();
                        showTextToast(alert);
                        handler.sendEmptyMessage(2097158);
                    } else {
                        dissmissProgressDialog();
                        Log.i(TAG, "onResponse: " + alert);
                        showTextToast(alert);
                        handler.sendEmptyMessage(2097159);
                    }
                }else {
                    dissmissProgressDialog();
                    showTextToast(info.getRetDetail());
                    handler.sendEmptyMessage(2097159);
                }
            }

        });
    }

    private void executeFeedbackPost(FeedbackImgBean feedbackImgBean, ArrayList<String>imgList){
        // Feedback images use the 1-based keys feedImg1, feedImg2 and so on, unlike photo0 in the
        // finish post. The shared params map is cleared first so values from an earlier submit are
        // not resent.
        String url = UrlConfig.SERVER+"sysCenter/saveFeedBack.do";
        showProgressDialog();
        params.clear();
        params.put("userAccount",feedbackImgBean.getUserAccount());
        params.put("type",feedbackImgBean.getType());
        params.put("content",feedbackImgBean.getContent());

        for(int i = 0;i < imgList.size();i++){
            params.put("feedImg"+(i+1),imgList.get(i));
        }
        HttpInfo info = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {
                    String result = info.getRetDetail();
                    Log.i(TAG, "onResponse: "+result);
                    if (result.startsWith("\"")||result.endsWith("\"")){
                        result = result.substring(result.indexOf("{"));
                    }
                    if (result.endsWith("\"")){
                        result = result.substring(result.indexOf("{"),result.length() - 1);
                    }
                    if (result.contains("\\")) {
                        result = result.replaceAll("\\\\", "");
                    }
                    Log.i(TAG, "onResponse: " + result);
                    Gson gson = new Gson();
                    ResponseBean response = gson.fromJson(result, ResponseBean.class);
                    String code = response.getCode();
                    String alert = response.getMessage();

                    // Success closes the screen; failure re-enables the page button.
                    if ("0".equalsIgnoreCase(code)) {
                        dissmissProgressDialog();
                        showTextToast(alert);
                        finish();
                    } else {
                        dissmissProgressDialog();
                        Log.i(TAG, "onResponse: " + alert);
                        showTextToast(alert);
                        handler.sendEmptyMessage(2097159);
                    }
                }else {
                    showTextToast(info.getRetDetail());
                    handler.sendEmptyMessage(2097159);
                }
                // Runs on every outcome, so the dialog is hidden after a failed request too.
                dissmissProgressDialog();

            }

            });

    }
}
