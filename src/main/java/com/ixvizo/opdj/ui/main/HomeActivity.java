/*
 * Supplies the activity_home layout to BaseActivity, and init does nothing more, so the screen
 * shows only that layout.
 */
package com.ixvizo.opdj.ui.main;

import android.os.Bundle;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

public class HomeActivity extends BaseActivity {



    @Override
    public int setContentViewId() {
        return R.layout.activity_home;
    }

    @Override
    public void init(Bundle savedInstanceState) {

    }
}
