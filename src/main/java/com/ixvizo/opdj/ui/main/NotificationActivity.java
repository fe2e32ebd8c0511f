/*
 * Static screen: it only sets its layout, and both init and handle are empty, so it shows whatever
 * the layout holds.
 */
package com.ixvizo.opdj.ui.main;

import android.os.Bundle;
import android.os.Message;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

public class NotificationActivity extends BaseActivity {
    @Override
    public int setContentViewId() {
        return R.layout.activity_notification;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void handle(Message msg) {

    }
}
