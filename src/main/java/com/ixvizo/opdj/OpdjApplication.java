/*
 * Sets up the process-wide singleton at startup: onCreate stores the instance and a main-thread
 * Handler, copies screen metrics into DisplayUtil statics, then initializes crash handling,
 * logging, image loading, push, analytics, the HTTP client and logcat capture. It holds in-memory
 * login fields that callers set and read. It also wraps reads and writes of the private
 * "OPDJ_PREF" preferences file. A headset-plug receiver registered in onCreate keeps
 * isInsertDevice current, and onTerminate unregisters it.
 */
package com.ixvizo.opdj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import cn.jpush.android.api.JPushInterface;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.cookie.PersistentCookieJar;
import com.okhttplib.cookie.cache.SetCookieCache;
import com.okhttplib.cookie.persistence.SharedPrefsCookiePersistor;
import com.ixvizo.opdj.base.HttpInterceptor;
import com.ixvizo.opdj.util.CrashHandler;
import com.ixvizo.opdj.util.DisplayUtil;
import com.ixvizo.opdj.util.LogcatHelper;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import org.xutils.x;

@SuppressWarnings({"CanBeFinal"})
public class OpdjApplication extends MultiDexApplication {
    // Created in onCreate on the main thread, so the no-argument Handler binds to the main looper;
    // null before onCreate.
    private Handler mMainThreadHandler;
    // Static getInstance returns null until onCreate assigns this.
    private static OpdjApplication instance;
    private String user;
    private String pwd;
    // Start as empty strings rather than null, so callers read "" until a setter runs.
    private String daType="";
    private String switchType="";

    private HeadsetPlugReceiver headsetPlugReceiver;

    public boolean isfShareSuccess = false;


    public static final String FINISHORDER = "FinishOrder";
    public static final String RECEIVEORDER = "ReceiveOrder";
    public static final String REFRESH = "Refresh";

    // Written only by HeadsetPlugReceiver; false until a plug broadcast is received.
    private boolean isInsertDevice = false;

    public Handler getMainThreadHandler() {
        return mMainThreadHandler;
    }

    public static OpdjApplication getInstance() {
        return instance;
    }

    public String getUserName() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    public void setDaType(String daType){
        this.daType =daType;
    }

    public String getDaType(){
        return this.daType;
    }

    public String getSwitchType() {
        return switchType;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before any other setup so code run during initialization can already reach
        // getInstance.
        instance = this;
        mMainThreadHandler = new Handler();

        CrashHandler.getInstance().init(this);

        // LogLevel.NONE silences Logger, so the Logger.d call below prints nothing.
        Logger.init("OPDJ").setLogLevel(LogLevel.NONE);
        initDisplayOpinion();
        Fresco.initialize(this);

        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        Logger.d("Jpush RegisterId:" + JPushInterface.getRegistrationID(this));

        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        // 1 * 60 * 1000 = 60000 ms: returning to the foreground within one minute continues the
        // same analytics session.
        MobclickAgent.setSessionContinueMillis(1 * 60 * 1000);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(true);

        registerHeadsetPlugReceiver();
        Fresco.initialize(this);
        x.Ext.init(this);
        x.Ext.setDebug(false);

        //OkhttpUtils 初始化
        String downloadFileDir = Environment.getExternalStorageDirectory().getPath()+"/okHttp_download/";
        // Cache size 10 * 1024 * 1024 = 10485760. Every request result and exception passes
        // through the HttpInterceptor interceptors, and cookies are persisted through shared
        // preferences, so they outlast a process restart.
        OkHttpUtil.init(this)
                .setConnectTimeout(30)
                .setWriteTimeout(30)
                .setReadTimeout(30)
                .setMaxCacheSize(10 * 1024 * 1024)
                .setCacheType(1)
                .setShowHttpLog(true)
                .setShowLifecycleLog(false)
                .setRetryOnConnectionFailure(false)
                .setDownloadFileDir(downloadFileDir)
                .addResultInterceptor(HttpInterceptor.ResultInterceptor)
                .addExceptionInterceptor(HttpInterceptor.ExceptionInterceptor)
                .setCookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(this)))
                .build();

        LogcatHelper.getInstance(this).start();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Pairs with the registration in onCreate; unregisterReceiver throws
        // IllegalArgumentException if the receiver was never registered.
        unRegisterHeadsetPlugReceiver();
    }

    /**
     * 初始化获取屏幕参数
     **/
    private void initDisplayOpinion() {
        // 初始化屏幕尺寸参数
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        DisplayUtil.density = dm.density;
        DisplayUtil.densityDPI = dm.densityDpi;
        DisplayUtil.screenWidthPx = dm.widthPixels;
        DisplayUtil.screenhightPx = dm.heightPixels;
        // The dip sizes are derived from the raw pixel counts through px2dip rather than read from
        // the metrics.
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(getApplicationContext(), dm.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(getApplicationContext(), dm.heightPixels);
    }

    public void keepPrefValue(String key, String value) {
        // Every preference helper opens the same private "OPDJ_PREF" file, so values written here
        // are what getPrefValue and the getLogin methods read back.
        SharedPreferences pref = getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // 将获取过来的值放入文件
        editor.putString(key, value);
        // 将添加的数据提交，完成数据存储操作
        editor.commit();
    }

    public void keepPrefValue(String key, boolean value) {
        SharedPreferences pref = getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getSharedValue(String shared) {
        SharedPreferences sp = getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE);
        // A key that was never stored reads as false.
        return sp.getBoolean(shared, false);
    }

    public String getPrefValue(String key) {
        SharedPreferences pref = getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE);
        // A missing key reads as "" rather than null.
        return pref.getString(key, "");
    }

    /**
     * 获取登录过的用户的登录账号
     */
    public String getLoginUser() {
        SharedPreferences sp = getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE);
        // Reads the stored "user" key, which is independent of the in-memory user field set by
        // setUser.
        return sp.getString("user", "");
    }

    /**
     * 获取登录过的用户的编码
     */
    public String getLoginTeCode() {
        SharedPreferences sp = getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE);
        return sp.getString("tecode", "");
    }

    /**
     * 获取登录过的用户的登录名称
     */
    public String getLoginTeName() {
        SharedPreferences sp = getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE);
        return sp.getString("tename", "");
    }

    /**
     * 获取登录过的用户的类型
     */
    public String getUserType() {
        SharedPreferences sp = getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE);
        return sp.getString("retype", "");
    }

    /**
     * 获取省
     */
    public String getProvince() {
        SharedPreferences sp = getSharedPreferences("OPDJ_PREF", Context.MODE_PRIVATE);
        return sp.getString("masterprovince", "");
    }

    // Tracks whether a headset is plugged in by listening to the system headset-plug broadcast.
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts that carry "state" change the flag: 0 clears it, 1 sets it, and any
            // other value leaves it as it was.
            if (intent.hasExtra("state")){
                if (intent.getIntExtra("state", 0) == 0){
                    isInsertDevice = false;
                }else if (intent.getIntExtra("state", 0) == 1){
                    isInsertDevice = true;
                }
            }
        }
    }

    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Registered on the application itself, so the receiver stays active for the life of the
        // process.
        registerReceiver(headsetPlugReceiver, filter);
    }
    private void unRegisterHeadsetPlugReceiver() {
        unregisterReceiver(headsetPlugReceiver);
    }

    public boolean isInsertDevice() {
        return isInsertDevice;
    }

}
