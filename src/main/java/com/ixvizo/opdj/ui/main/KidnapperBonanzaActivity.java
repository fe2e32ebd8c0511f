/*
 * Screen whose only exit is a tap on the textss view, which opens MyBankingActivity and finishes
 * this screen; the empty onBackPressed swallows the back key.
 */
package com.ixvizo.opdj.ui.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

public class KidnapperBonanzaActivity extends BaseActivity {
    @BindView(R.id.textss)
    TextView text;

    @Override
    public int setContentViewId() {
        return R.layout.activity_kidnapper_bonanza;
    }

    @Override
    public void init(Bundle savedInstanceState) {
    }

    @Override
    public void onBackPressed() {
    }

    @OnClick(R.id.textss)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textss:
                startActivity(MyBankingActivity.class, null);
                // Finishing after the start keeps this screen out of the back stack.
                this.finish();
                break;
        }
    }
}
