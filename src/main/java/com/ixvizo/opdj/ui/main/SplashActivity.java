/*
 * Launch screen that waits three seconds and then routes the user. A first run, marked by the
 * "isfirst" preference defaulting to true, goes to WelcomeActivity; a later run goes home when a
 * login user is stored, or to HtmlActivity with origin START_WELCOME when none is. The splash
 * always finishes after routing.
 */
package com.ixvizo.opdj.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.ui.usercenter.HomePageActivity;
import com.ixvizo.opdj.util.StrUtil;

public class SplashActivity extends BaseActivity {

    /**
     * Package-visible message codes, also passed as the "origin" extra; SettingActivity uses
     * START_HOME when logging out.
     */
    static final int START_WELCOME = 0x100001;
    static final int START_HOME = 0x100002;

    @Override
    public int setContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // If a task already exists under this splash, for example on a relaunch from the launcher,
        // it closes at once so that existing task comes back instead.
        if (!isTaskRoot()) {
            finish();
        } else {
            SharedPreferences pref = getSharedPreferences("OPDJ_PREF", MODE_PRIVATE);
            // Nothing shown here writes "isfirst", so it stays true and shows the welcome screen
            // until other code clears it.
            if (pref.getBoolean("isfirst", true)) {
                handler.sendEmptyMessageDelayed(START_WELCOME, 3000);
            } else {
                handler.sendEmptyMessageDelayed(START_HOME, 3000);
            }
        }
    }

    @Override
    public void handle(Message msg) {
        switch (msg.what) {
            case START_WELCOME://欢迎界面
                startActivity(WelcomeActivity.class, null);
                break;
            case START_HOME://进入应用主界面
                // An empty or null login user counts as logged out.
                String phone = getLoginUser();
                if (StrUtil.isNotEmpty(phone)) {
                    Intent intent = new Intent(SplashActivity.this, HomePageActivity.class);
                    startActivity(intent);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("origin", START_WELCOME);
                    startActivity(HtmlActivity.class, bundle);
                }
                break;
        }
        // Runs for every message, so any code that reaches handle closes the splash.
        finish();
    }
}
