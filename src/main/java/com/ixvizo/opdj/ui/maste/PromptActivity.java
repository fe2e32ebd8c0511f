/*
 * Shows the result of a relation, relieve or assignment action, picked by the "type" extra. The
 * "isf" extra chooses between success and failure. A failure adds the "msg" extra under its
 * headline and shows the failure icon. The back button and the finish button both close the
 * screen. Only a successful assignment also sets the application's DaType to "ReceiveOrder" before
 * closing.
 */
package com.ixvizo.opdj.ui.maste;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.ui.BaseActivity;

//徒弟提示界面
public class PromptActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These three values are accepted for the "type" extra. RelationMasterActivity in this package
     * sends RELATION.
     */
    public static final String RELATION = "Relation";
    public static final String RELIEVE = "Relieve";
    public static final String ASSIGNMENT = "Assignment";

    private Button button;
    private ImageView imageView;
    private TextView txtInfo;

    private Toolbar mToolbar;
    private TextView mToolbarTV;
    private ImageButton imagebtn;

    private String type;
    private boolean isf;

    @Override
    public int setContentViewId() {
        return R.layout.activity_prompt;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTV = (TextView) mToolbar.findViewById(R.id.toolbar_tv);
        imagebtn = (ImageButton) mToolbar.findViewById(R.id.back_ib);

        imageView = (ImageView) findViewById(R.id.prompt_imageview);
        txtInfo = (TextView) findViewById(R.id.prompt_txt_info);
        button = (Button) findViewById(R.id.prompt_finish);
        imagebtn.setOnClickListener(this);
        button.setOnClickListener(this);

        // A success icon is shown by default, and initData replaces it in the failure branches.
        imageView.setImageResource(R.mipmap.ioc_sucess);

        initData();
    }

    private void initData(){
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // With no "isf" extra the flag is false, so the failure layout is shown.
        isf = intent.getBooleanExtra("isf", false);

        // The "type" extra must be present, because a switch on a null String throws
        // NullPointerException. Any other value leaves the toolbar title unset and the default
        // icon in place.
        switch (type) {
            case RELATION://关联
                if (isf) {
                    mToolbarTV.setText("关联成功");
                    imageView.setImageResource(R.mipmap.ioc_sucess);
                    txtInfo.setText("关联成功");
                } else {
                    mToolbarTV.setText("关联失败");
                    imageView.setImageResource(R.mipmap.ioc_fail);
                    // The failure text is the headline, a line break, then the server's message
                    // passed in by the caller.
                    txtInfo.setText("关联失败\n"+intent.getStringExtra("msg"));
                }
                break;
            case RELIEVE://解除
                if (isf) {
                    mToolbarTV.setText("解除成功");
                    imageView.setImageResource(R.mipmap.ioc_sucess);
                    txtInfo.setText("解除成功");
                } else {
                    mToolbarTV.setText("解除失败");
                    imageView.setImageResource(R.mipmap.ioc_fail);
                    txtInfo.setText("解除失败\n"+intent.getStringExtra("msg"));
                }
                break;
            case ASSIGNMENT://分派
                if (isf) {
                    mToolbarTV.setText("分派成功");
                    imageView.setImageResource(R.mipmap.ioc_sucess);
                    txtInfo.setText("分派成功");
                } else {
                    mToolbarTV.setText("分派失败");
                    imageView.setImageResource(R.mipmap.ioc_fail);
                    txtInfo.setText("分派失败\n"+intent.getStringExtra("msg"));
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
            case R.id.prompt_finish:
                // Both buttons share this switch. Every branch ends in finish(), and only a
                // successful assignment does anything else.
                switch (type) {
                    case RELATION://关联
                        if (isf) {
                            finish();
                        } else {
                            finish();
                        }
                        break;
                    case RELIEVE://解除
                        if (isf) {
                            finish();
                        } else {
                            finish();
                        }
                        break;
                    case ASSIGNMENT://分派
                        if (isf) {
                            // This is set before finish(), so it is already in place when the
                            // previous screen resumes.
                            OpdjApplication.getInstance().setDaType("ReceiveOrder");
                            finish();
                        } else {
                            finish();
                        }
                        break;
                }
                break;
        }
    }
}
