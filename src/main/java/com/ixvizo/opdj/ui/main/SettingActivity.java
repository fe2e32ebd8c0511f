/*
 * Builds the settings screen and routes its menu taps to password changes, master relations, web
 * pages, the version check, a community-certification lookup and logout. init shapes the screen by
 * user type once ButterKnife has bound the views, and onClick dispatches each bound id. Work that
 * finishes off the main thread, the version check and the certification lookup, comes back either
 * through the shared handler into handle or by starting the next activity. Logout clears WebView
 * cookies, closes every activity AppManager tracks and reopens HtmlActivity with origin
 * START_HOME.
 */
package com.ixvizo.opdj.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.activity.CommdniteServiceActivity;
import com.ixvizo.opdj.activity.ServiceAttestActivity;
import com.ixvizo.opdj.bean.response.AttestendBean;
import com.ixvizo.opdj.bean.response.VersionInfoBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.ui.maste.MyMasterActivity;
import com.ixvizo.opdj.ui.maste.RelationMasterActivity;
import com.ixvizo.opdj.ui.usercenter.AlterPwdActivity;
import com.ixvizo.opdj.util.AppManager;
import com.ixvizo.opdj.util.DialogUtil;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.util.SystemInfoUtil;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.activity_setting)
    LinearLayout activitySetting;
    @BindView(R.id.universal_back)
    ImageButton universalBack;
    @BindView(R.id.universal_title)
    AppCompatTextView universalTitle;
    @BindView(R.id.universal_more)
    ImageView universalMore;
    @BindView(R.id.universal_titlebar)
    Toolbar universalTitlebar;
    @BindView(R.id.universal_external)
    TextView universalExternal;
    @BindView(R.id.setting_alterpwd)
    TextView settingAlterpwd;
    @BindView(R.id.setting_feedback)
    TextView tvfeedback;
    @BindView(R.id.setting_push_switch)
    LinearLayout settingPushSwitch;
    @BindView(R.id.commdnity_service)
    TextView commdnity;
    @BindView(R.id.setting_manual)
    TextView settingManual;
    @BindView(R.id.setting_issue)
    TextView settingIssue;
    @BindView(R.id.id_opdj_setting_remove)
    TextView remove;
    @BindView(R.id.opdj_txt_number)
    TextView txtEdition;
    @BindView(R.id.id_opdj_setting_phone)
    TextView phone;
    @BindView(R.id.id_opdj_setting_degree)
    LinearLayout degree;
    @BindView(R.id.id_opdj_setting_thereof)
    TextView thereof;
    @BindView(R.id.id_opdj_setting_quit)
    Button quit;
    @BindView(R.id.setting_push_switchimg)
    ImageView pushswitch;
    @BindView(R.id.setting_ly_my_master)
    LinearLayout lyMyMaster;
    @BindView(R.id.setting_ly_relation)
    LinearLayout lyRelation;
    @BindView(R.id.setting_ly_altermastertyp)
    LinearLayout lyMastertyp;
    @BindView(R.id.setting_ly_line_altermastertyp)
    View lyline;
    /**
     * Push toggle state, shown as on at start; it lives only in this instance and nothing shown
     * saves it.
     */
    private boolean ispush = true;

    /**
     * Set only by checkVersions from the parsed update JSON before it is posted as VERSION_INFO.
     */
    private VersionInfoBean versionInfo;           //版本信息实体类

    public String url_bank = UrlConfig.SERVER + "stationapply/getStationApply.do";

    /**
     * These two are read once when the instance is constructed, so a login or type change made
     * while this screen is alive is not seen here.
     */
    private String user_phone = OpdjApplication.getInstance().getLoginUser();
    private String userType = OpdjApplication.getInstance().getUserType();

    @Override
    public int setContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        pushActivity(this);
        universalTitle.setText(R.string.setting);
        universalMore.setVisibility(View.GONE);
        universalExternal.setVisibility(View.GONE);
        //获取软件版本名
        txtEdition.setText("" + SystemInfoUtil.getAppVersionName(this));
        // Type "02" accounts see the My Master row; every other type, including null, sees the
        // Relation row instead.
        if (userType != null && userType.equals("02")) {
            lyMyMaster.setVisibility(View.VISIBLE);
            lyRelation.setVisibility(View.GONE);
        } else {
            lyMyMaster.setVisibility(View.GONE);
            lyRelation.setVisibility(View.VISIBLE);
        }
        // Re-reads the type instead of using userType; for "02" accounts the change-master-type
        // row and its divider are hidden as well.
        String teType = OpdjApplication.getInstance().getUserType();
        if (StrUtil.isNotEmpty(teType) && teType.equals("02")) {
            lyMastertyp.setVisibility(View.GONE);
            lyline.setVisibility(View.GONE);
        }
    }

    public String getVersionName() {
        // Returns the versionName of the package info that the inherited getPackageInfo gives for
        // this context.
        return getPackageInfo(this).versionName;

    }

    //菜单按钮处理
    @OnClick({R.id.commdnity_service, R.id.setting_push_switchimg, R.id.setting_altermastertyp,
            R.id.setting_actionalterpwd, R.id.setting_manual, R.id.setting_issue,
            R.id.universal_back, R.id.setting_alterpwd, R.id.id_opdj_setting_thereof,
            R.id.opdj_txt_number, R.id.id_opdj_setting_quit, R.id.id_opdj_setting_phone,
            R.id.id_opdj_setting_remove, R.id.setting_feedback, R.id.setting_ly_relation,
            R.id.setting_ly_my_master})
    public void onClick(View view) {
        // Every id in the @OnClick list above must have a case here to do anything; ids with no
        // case are ignored.
        switch (view.getId()) {
            case R.id.id_opdj_setting_phone:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:400-000-0000"));
                // ACTION_VIEW on a tel: URI opens the dialer; when CALL_PHONE is not granted the
                // tap does nothing and no permission is requested.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                break;

            case R.id.universal_back:
                finish();
                break;

            case R.id.setting_alterpwd:
//                固定密码修改
                startActivity(AlterPwdActivity.class, null);
                break;
            case R.id.setting_actionalterpwd:
//                动态密码修改
                startActivity(ActionAlterPwdActivity.class, null);
                break;
            case R.id.setting_altermastertyp:
                Intent intent_guides = new Intent();
                intent_guides.setClass(SettingActivity.this, PublicActivity.class);
                // Like feedback, the manual and FAQ below, this opens PublicActivity with a "url"
                // extra that carries the logged-in account as userAccount.
                intent_guides.putExtra("url", UrlConfig.SERVER + "attach/getTeType.do?userAccount=" + getLoginUser());
                startActivity(intent_guides);
                break;
            case R.id.setting_ly_my_master:
                Intent myIntent = new Intent();
                myIntent.setClass(this, MyMasterActivity.class);
                startActivity(myIntent);
                break;
            case R.id.setting_ly_relation:
                Intent relationIntent = new Intent();
                relationIntent.setClass(this, RelationMasterActivity.class);
                startActivity(relationIntent);
                break;
            case R.id.commdnity_service:
                rdinfo();
                break;
            case R.id.setting_feedback:
                Intent intent_feedback = new Intent();
                intent_feedback.setClass(this, PublicActivity.class);
                intent_feedback.putExtra("url", UrlConfig.SERVER + "sysCenter/feedBackList.do?currentPage=1&totalPage=1&userAccount=" + getLoginUser());
                startActivity(intent_feedback);
                break;
                /***消息推送开关 */
            case R.id.setting_push_switchimg:
                // Only swaps the switch image and flips ispush: on to off shows button1, off to on
                // shows button2.
                if (ispush) {
                    pushswitch.setImageResource(R.mipmap.button1);
                    ispush = false;

                } else {
                    pushswitch.setImageResource(R.mipmap.button2);
                    ispush = true;
                }
                break;
            /***小二使用手册 */
            case R.id.setting_manual:
                Intent intent_guide = new Intent();
                intent_guide.setClass(this, PublicActivity.class);
                intent_guide.putExtra("url", UrlConfig.SERVER + "other/operationGuide.do?userAccount=" + getLoginUser());
                startActivity(intent_guide);
                break;
            /***常见问题 */
            case R.id.setting_issue:
                Intent intent_issue = new Intent();
                intent_issue.setClass(this, PublicActivity.class);
                intent_issue.putExtra("url", "https://app.example/index/wechat/help/faqTe.jsp?userAccount=" + getLoginUser());
                startActivity(intent_issue);
                break;
            case R.id.id_opdj_setting_thereof://清除缓存：仅显示提示
                // Snackbar.make needs a view in the hierarchy to find a parent, so txtEdition
                // serves as the anchor; the message is left empty and a centred TextView is added
                // in its place.
                Snackbar snackbar = Snackbar.make(txtEdition, "", Snackbar.LENGTH_SHORT);
                /* 获取显示Snackbar的布局,设置背景色 */
                Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                snackbarLayout.setBackgroundColor(getResources().getColor(R.color.color_statusbar));
                /* 添加居中的提示文字 */
                TextView snackbar_text = new TextView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.CENTER;
                snackbar_text.setGravity(Gravity.CENTER);
                snackbar_text.setBackgroundColor(getResources().getColor(R.color.transparent));
                snackbar_text.setTextColor(getResources().getColor(R.color.white));
                snackbar_text.setText("清除成功!");
                snackbarLayout.addView(snackbar_text, lp);
                snackbar.show();
                break;
            case R.id.opdj_txt_number:
                // The reply arrives in handle as VERSION_INFO.
                checkVersion();
                break;
            case R.id.id_opdj_setting_quit://退出当前账号
                DialogUtil.showConfirmDialogConfirmCancel(this, "提示", "您确定要退出当前账号吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logout order: cookies are cleared and flushed, the analytics profile is
                        // signed off, all tracked activities are closed, HtmlActivity is started
                        // with origin START_HOME, the "login" preference is set to false, and this
                        // screen finishes.
                        dialog.dismiss();
                        // createInstance must run before CookieSyncManager.getInstance, which is
                        // used below to sync the removal.
                        CookieSyncManager.createInstance(SettingActivity.this);
                        CookieManager cookieManager = CookieManager.getInstance();
                        cookieManager.removeAllCookie();
                        CookieSyncManager.getInstance().sync();
                        MobclickAgent.onProfileSignOff();
                        AppManager.getInstance().finishAllActivity();
                        Bundle bundle = new Bundle();
                        bundle.putInt("origin", SplashActivity.START_HOME);
                        startActivity(HtmlActivity.class, bundle);
                        OpdjApplication.getInstance().keepPrefValue("login", false);
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }


    @Override
    public void handle(Message msg) {
        switch (msg.what) {
            /***版本更新提示框 */
            case VERSION_INFO:
                VersionInfoBean ver = (VersionInfoBean) msg.obj;
                // Compares the server's version code with the installed one; for example remote 12
                // over installed 11 shows the update dialog, while an equal or lower value only
                // relabels the version text.
                if (ver.getVersion() > SystemInfoUtil.getAppVersionCode(this)) {
                    showUpdateDialog(ver);
                } else {
                    txtEdition.setText("已经是最新版");
                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks up every @BindView field and registers onClick for the listed ids in the
        // current layout, so it has to run after the content view is set.
        ButterKnife.bind(this);
    }

    /***
     * 版本自动更新的方法
     */

    private void checkVersions() throws IOException {
        // Storage permission is asked for before the update JSON is fetched.
        verifyStoragePermissions(this);
        AbHttpUtil httpUtil = AbHttpUtil.getInstance(this);
        httpUtil.get("https://app.example/resource/app_update/apk.json", new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Gson gson = new Gson();
                Logger.d("版本更新:" + content);
                // The result is handed to the handler so that handle, not this callback, changes
                // the views.
                versionInfo = gson.fromJson(content, VersionInfoBean.class);
                Message msg = new Message();
                msg.what = VERSION_INFO;
                msg.obj = versionInfo;
                handler.sendMessage(msg);
            }

            @Override
            public void onFinish() {
            }

            // Failures are dropped silently, so the version label stays as it was.
            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
            }
        });
    }

    //  判断是否为社区认证接网络
    private void rdinfo() {
        Map<String, String> param = new HashMap<>();
        param.put("userAccount", user_phone);
        // POSTs the account captured at construction to the station-apply endpoint.
        HttpInfo info = HttpInfo.Builder().setUrl(url_bank).addParams(param).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                if (info.isSuccessful()) {
                    String result = info.getRetDetail();
                    //将返回结果中的多余字段去掉
                    if (result.startsWith("\"") || result.endsWith("\"")) {
                        result = result.substring(result.indexOf("{"));
                    }
                    if (result.endsWith("\"")) {
                        // Drops a trailing quote, leaving {\"code\":\"0000\"}.
                        result = result.substring(result.indexOf("{"), result.length() - 1);
                    }
                    if (result.contains("\\")) {
                        // The regex matches single backslashes, so the escaped quotes become plain
                        // ones: {"code":"0000"}, which Gson can parse.
                        result = result.replaceAll("\\\\", "");
                    }
                    Gson gson = new Gson();
                    AttestendBean attestendBean = gson.fromJson(result, AttestendBean.class);
                    String code = attestendBean.getCode();
                    if ("0000".equalsIgnoreCase(code)) {//成功
                        Bundle bundle = new Bundle();
                        // The next screen receives the cleaned JSON text rather than the parsed
                        // bean.
                        bundle.putString("attestendBean", result);
                        // With teStatus "02", a non-null STATUS other than "1" opens
                        // ServiceAttestActivity; STATUS "1" or null opens
                        // CommdniteServiceActivity.
                        if ("02".equals(attestendBean.data.getteStatus())) {//社区认证
                            if (attestendBean.data.getSTATUS() != null && !"1".equals(attestendBean.data.getSTATUS())) {
                                startActivity(ServiceAttestActivity.class, bundle);
                            } else {
                                startActivity(CommdniteServiceActivity.class, bundle);
                            }
                        } else if (attestendBean.data.getteStatus() == null) {
                            showTextToast("该用户未通过认证无法进行社区认证");
                        }
                    } else {
                        dissmissProgressDialog();
                        handler.sendEmptyMessage(2097159);
                    }
                } else {
                    showTextToast(info.getRetDetail());
                }
                dissmissProgressDialog();
            }
        });
    }

}
