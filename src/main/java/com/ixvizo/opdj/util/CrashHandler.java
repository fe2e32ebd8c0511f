/*
 * Catches crashes the app does not handle and reports them. After init installs this object as the
 * default uncaught-exception handler, a crash shows a toast from a separate looper thread and
 * reads device and app details into fields. It then posts those details and the exception message
 * asynchronously, sleeps three seconds and kills the process. The fields and the params map are
 * shared by every report from the single instance.
 */
package com.ixvizo.opdj.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.config.UrlConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private String TAG = this.getClass().getSimpleName();

    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private static CrashHandler INSTANCE = null;

    private String mMac_brand = null ;
    private String mMac_model = null;
    private String mMac_version = null;
    private String IMEL = null;
    private String mApp_version = null; //app的版本
    /**
     * The phone value is read once, when the single instance is built, so it keeps the login user
     * of that moment.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser(); //用户的电话号码
    private String url = UrlConfig.SERVER + "syslogapp/saveSyslogapp.do";

    /**
     * This single map is reused for every upload and cleared at the start of postCrashLog.
     */
    private Map<String, String> params = new HashMap<>();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new CrashHandler();

        }

        return INSTANCE;
    }

    /**
     * The previous default handler must be read before this object replaces it. Otherwise
     * uncaughtException would only ever find itself to delegate to.
     */
    public void init(Context context) {
        this.mContext = context;

        //获取系统默认的UncaughtExceptionHandler处理异常
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        //设置默认的UncaughtExceptionHandler
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // handleException returns false only for a null throwable, and only then is the earlier
        // handler used. Every other crash, or a null one when no earlier handler exists, pauses
        // 3000 ms so the toast thread and the asynchronous upload can run. The process is then
        // killed, and System.exit(10) follows.
        if (!handleException(e) && mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(t, e);
        } else {
            Log.i(TAG, "uncaughtException: 执行到这里了");


            SystemClock.sleep(3000);

            android.os.Process.killProcess(android.os.Process.myPid());

            System.exit(10);

        }

    }

    private boolean handleException(final Throwable ex) {
        boolean result;
        if (ex == null) {
            result = false;

        } else {
            final String message = ex.getMessage();

            // A toast needs a Looper on the thread that shows it, and the crashing thread may have
            // none. This new thread prepares its own Looper and keeps looping until the process is
            // killed.
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();

                    Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出." + message, Toast.LENGTH_LONG).show();

                    Looper.loop();

                }
            }.start();

            //收集信息，并上传到服务器
            collectAppInfo();

            // The device fields come from collectAppInfo just above. The message may be null when
            // the throwable carries none.
            postCrashLog(mMac_brand, mMac_model, mMac_version, IMEL, "2", mApp_version, phone, message);

            result = true;

        }

        return result;

    }

    //上传错误日志到服务器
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
                        ResponBean responBean = gson.fromJson(info.getRetDetail(), ResponBean.class);

                        if ("0000".equals(responBean.code)) {
                            Log.i(TAG, "onResponse: 请求服务器成功，日志已上传");

                        }

                    }

                }
            });

    }

    //收集app and Mac 信息
    private void collectAppInfo() {
        // Build values are always available, but the package and telephony lookups share one try.
        // A failure there is printed, and the fields not yet reached keep their earlier values.
        mMac_brand = Build.BRAND;

        mMac_model = Build.MODEL;
        mMac_version = android.os.Build.VERSION.RELEASE;

        PackageManager pm = mContext.getPackageManager();

        // A failure here is only printed, so what was not read keeps its earlier value, null on
        // the first crash. The version is read first: the device id may be refused.
        try {
            PackageInfo pi = pm.getPackageInfo("com.ixvizo.opdj", 0);

            mApp_version = pi.versionName;

            TelephonyManager TelephonyMgr = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

            IMEL = TelephonyMgr.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
