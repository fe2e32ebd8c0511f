/*
 * Shows the status of a community service station certification. init decodes an AttestendBean
 * from the JSON string extra "attestendBean" and fills the number, start time, end time and image
 * views. info() then restyles the status area according to the bean's STATUS code. The @BindView
 * fields and the @OnClick handler are wired by ServiceAttestActivity_ViewBinding, and the phone
 * text, back button and resubmit button all reach onClick through that binding.
 */
package com.ixvizo.opdj.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.bean.response.AttestendBean;
import com.ixvizo.opdj.ui.BaseActivity;
import com.squareup.picasso.Picasso;

public class ServiceAttestActivity extends BaseActivity {

    @BindView(R.id.universal_back)
    ImageButton universalBack;
    @BindView(R.id.universal_title)
    AppCompatTextView universalTitle;
    @BindView(R.id.id_opdj_setting_phone)
    TextView phone;
    @BindView(R.id.tstextview)
    TextView tstextview;
    @BindView(R.id.textnumber)
    TextView textnumber;
    @BindView(R.id.begtime)
    TextView begtime;
    @BindView(R.id.endtime)
    TextView endtime;
    @BindView(R.id.imgView)
    ImageView imgView;
    @BindView(R.id.ztstextview)
    TextView ztstextview;
    @BindView(R.id.yytextview)
    TextView yytextview;
    @BindView(R.id.cxbutton)
    Button cxbutton;
    @BindView(R.id.mxtextview)
    TextView mxtextview;
    @BindView(R.id.linearlayout)
    LinearLayout linearlayout;
    public AttestendBean attestendBean;

    @Override
    public int setContentViewId() {
        return R.layout.activity_service_attest;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        universalTitle.setText("社区服务站认证");
        Gson gson=new Gson();
        // Requires the launching intent to carry extras with a JSON string under "attestendBean",
        // which Gson maps onto AttestendBean; if getExtras() returns null, this line throws before
        // any view is filled.
        attestendBean= gson.fromJson(getIntent().getExtras().getString("attestendBean"), AttestendBean.class);
        textnumber.setText(attestendBean.data.TS_NO);
        begtime.setText(attestendBean.data.TS_SAUZ);
        endtime.setText(attestendBean.data.TS_EAUZ);
        Picasso.with(this).load(Uri.parse(attestendBean.data.TS_IMG)).into(imgView);
        info();
    }

    /**
     * Chooses one of three layouts by the STATUS string: "2" means under review and shows the
     * apply time, "3" means failed and shows the review remark and the resubmit button, and "4"
     * means succeeded and shows the apply time. Any other value, including null, matches no
     * branch, because the literal is the receiver of equals, so the views stay as inflated.
     */
    private void info() {
        String info= attestendBean.data.getSTATUS();
        if ("2".equals(info)){
            Picasso.with(this).load(Uri.parse(attestendBean.data.TS_IMG)).into(imgView);
            ztstextview.setText("审核中\t\t(48小时内响应)");
            linearlayout.setVisibility(View.GONE);
            cxbutton.setVisibility(View.GONE);
            linearlayout.setVisibility(View.VISIBLE);
            mxtextview.setText("申请时间：");
            yytextview.setText(attestendBean.data.getAPY_TIME()+"时");
        }else if ("3".equals(info)){
            ztstextview.setText("审核失败");
            ztstextview.setTextColor(Color.parseColor("#E51C23"));
            linearlayout.setVisibility(View.VISIBLE);
            // In the failed case mxtextview keeps its layout text, and the APV_REMARKS value is
            // followed by a period.
            yytextview.setText(attestendBean.data.getAPV_REMARKS()+".");
            yytextview.setTextColor(Color.parseColor("#E51C23"));
            // Only the failed status exposes cxbutton, which onClick turns into a new application.
            cxbutton.setVisibility(View.VISIBLE);
        }else if ("4".equals(info)){
            ztstextview.setText("审核成功");
            ztstextview.setTextColor(Color.parseColor("#259824"));
            linearlayout.setVisibility(View.VISIBLE);
            mxtextview.setText("申请时间：");
            yytextview.setText(attestendBean.data.getAPY_TIME()+"时");
            yytextview.setTextColor(Color.parseColor("#259824"));
            cxbutton.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.id_opdj_setting_phone, R.id.universal_back,R.id.cxbutton})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_opdj_setting_phone:
                //客服热线
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:400-0000-000"));
                // The call is started only when CALL_PHONE is already granted; otherwise the click
                // does nothing and no permission is requested.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(intent);
                }
                break;
            case R.id.universal_back:
                finish();
                break;
            case R.id.cxbutton:
                // Resubmitting opens CommdniteServiceActivity through the BaseActivity helper with
                // no extras, then closes this screen so back does not return to the old result.
                startActivity(CommdniteServiceActivity.class,null);
                finish();
                break;
        }
    }

    static class ViewHolder {
        public ImageView imageviewfrom;
    }
}
