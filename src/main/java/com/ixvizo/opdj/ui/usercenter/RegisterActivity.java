/*
 * Screen that only gives BaseActivity its activity_register layout; init and handle are empty, so
 * it adds no behavior of its own.
 */
package com.ixvizo.opdj.ui.usercenter;

import android.os.Bundle;
import android.os.Message;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

public class RegisterActivity extends BaseActivity {

    @Override
    public int setContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }

    @Override
    public void handle(Message msg) {

    }
}
