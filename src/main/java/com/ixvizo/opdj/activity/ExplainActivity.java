/*
 * Shows a fixed explanation screen. setContentViewId names its layout, and init adjusts the shared
 * title bar: it sets the title text, hides the more icon and the external text, and makes the back
 * button close the screen. The layout must contain all four title-bar ids, because findViewById
 * returns null for an absent id and the chained call would then throw.
 */
package com.ixvizo.opdj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

/**
 * 完工说明: what the two finish types of the repair finish dialog (直接完工 and 核销完工) mean.
 */
public class ExplainActivity extends BaseActivity {

    @Override
    public int setContentViewId() {
        return R.layout.activity_explain;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.universal_title)).setText(R.string.explain_title);
        ((ImageView) findViewById(R.id.universal_more)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.universal_external)).setVisibility(View.GONE);
        ((ImageButton) findViewById(R.id.universal_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen holds no state, so finishing it simply returns to whatever opened it.
                finish();
            }
        });
    }
}
