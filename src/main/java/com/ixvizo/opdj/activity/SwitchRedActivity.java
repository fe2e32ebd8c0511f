/*
 * Runs the red packet screen. init binds views by id, reads the packet info, order code and type
 * from the intent, and picks background and type images by opr_type. Tapping the open image posts
 * an open request; on a "0000" reply the callback stores the response, swaps the before panel for
 * the after panel, fills the amount, texts and item list, and shows an item count and total. The
 * list and scan buttons then navigate using codes from that response, and the inner MyAdapter
 * renders each prize from the same data list.
 */
package com.ixvizo.opdj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.PackageAdapter;
import com.ixvizo.opdj.bean.response.SwitchRedInfoBean;
import com.ixvizo.opdj.bean.response.SwitchRedOpenBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.util.ToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SwitchRedActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in init; SWITCHREDDATA must hold a SwitchRedInfoBean.SwitchRedInfo,
     * since init dereferences it straight away.
     */
    public static final String SWITCHREDDATA = "switchRedData";
    public static final String ORRCODE = "orrCode";
    public static final String OPRTYPE = "oprType";

    public ImageButton ib_back;
    public AppCompatTextView mAppCompatTextView;

    private LinearLayout ly_open_before;
    private LinearLayout ly_open_after;
    private TextView tv_info;
    private TextView tv_money;
    private Button btn_saowan;
    private Button btn_jixus;
    private TextView tv_tishi;
    private ListView listView;
    private TextView tv_list;
    private TextView tv_zongji;
    private MyAdapter adapter;

    private ImageView iv_close;
    private ImageView iv_open;
    private ImageView imageViewBg;
    private ImageView imageViewType;
    private ImageView imageViewType2;

    private SwitchRedInfoBean.SwitchRedInfo switchRedInfo;
    /**
     * Prize rows of the last successful open response; null until then, and shared by count() and
     * MyAdapter.view.
     */
    private List<SwitchRedOpenBean.SwitchRedInfo> data;

    private String orrCode;
    private String oprType;

    /**
     * Assigned only in executeRequest's callback; the click cases that open SwitchRedListActivity
     * read its data.orr_code.
     */
    private SwitchRedOpenBean switchRedOpenBean;

    @Override
    public int setContentViewId() {
        return R.layout.activity_switch_red;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mAppCompatTextView = (AppCompatTextView) findViewById(R.id.universal_title);
        ib_back = (ImageButton) findViewById(R.id.universal_back);

        ly_open_before = (LinearLayout) findViewById(R.id.switch_red_ly_open_before);
        ly_open_after = (LinearLayout) findViewById(R.id.switch_red_ly_open_after);

        tv_info = (TextView) findViewById(R.id.switch_red_tv_info);
        tv_money = (TextView) findViewById(R.id.switch_red_tv_money);
        btn_saowan = (Button) findViewById(R.id.switch_red_btn_saowan);
        btn_jixus = (Button) findViewById(R.id.switch_red_btn_jixus);
        tv_tishi = (TextView) findViewById(R.id.switch_red_tv_tishi);

        listView = (ListView) findViewById(R.id.switch_red_listView);
        tv_list = (TextView) findViewById(R.id.switch_red_tv_list);
        tv_zongji = (TextView) findViewById(R.id.switch_red_tv_zongji);

        iv_close = (ImageView) findViewById(R.id.switch_red_iv_close);
        iv_open = (ImageView) findViewById(R.id.switch_red_iv_open);
        imageViewBg = (ImageView) findViewById(R.id.switch_red_iv_bg);
        imageViewType = (ImageView) findViewById(R.id.switch_red_iv_type);
        imageViewType2 = (ImageView) findViewById(R.id.switch_red_iv_type2);


        mAppCompatTextView.setText("红包");
        ib_back.setOnClickListener(this);
        btn_saowan.setOnClickListener(this);
        btn_jixus.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        iv_open.setOnClickListener(this);
        tv_zongji.setOnClickListener(this);
        tv_zongji.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);

        // Starts on the unopened panel; only a successful open response swaps to the after panel.
        ly_open_before.setVisibility(View.VISIBLE);
        ly_open_after.setVisibility(View.GONE);

        switchRedInfo = (SwitchRedInfoBean.SwitchRedInfo) getIntent().getSerializableExtra(SWITCHREDDATA);
        orrCode = getIntent().getStringExtra(ORRCODE);
        oprType = getIntent().getStringExtra(OPRTYPE);

        // opr_type chooses the artwork: "01" uses the first background with imageViewType, while
        // "02" and every other value use imageViewType2 with their own background and badge. A
        // null opr_type throws here, since it is the receiver of equals.
        if (switchRedInfo.opr_type.equals("01")) {
            imageViewBg.setImageResource(R.mipmap.open_red_bg);

            imageViewType.setImageResource(R.mipmap.open_switch_bg);
            imageViewType.setVisibility(View.VISIBLE);
            imageViewType2.setVisibility(View.GONE);
        } else if (switchRedInfo.opr_type.equals("02")) {
            imageViewBg.setImageResource(R.mipmap.open_red_bg2);

            imageViewType2.setImageResource(R.mipmap.open_switch_xdd);
            imageViewType.setVisibility(View.GONE);
            imageViewType2.setVisibility(View.VISIBLE);
        } else {
            imageViewBg.setImageResource(R.mipmap.open_red_bg3);

            imageViewType2.setImageResource(R.mipmap.open_switch_ystd);
            imageViewType.setVisibility(View.GONE);
            imageViewType2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.switch_red_iv_close:
                finish();
                break;
            case R.id.switch_red_iv_open:
                executeRequest();
                break;
            // These list cases finish the screen so back skips the opened packet; the tv_zongji
            // case below keeps it open.
            case R.id.switch_red_btn_saowan:
                Intent mIntent = new Intent(this, SwitchRedListActivity.class);
                mIntent.putExtra("redode", switchRedOpenBean.data.orr_code);
                startActivity(mIntent);
                finish();
                break;
            case R.id.switch_red_btn_jixus:
                // Continuing to scan passes orrCode, which a successful open has replaced with the
                // server's orr_code.
                Intent scanIntent = new Intent(this, ZScanActiviy.class);
                scanIntent.putExtra("orrCode", orrCode);
                startActivity(scanIntent);
                finish();
                break;
            case R.id.switch_red_tv_list:
                Intent mIntent2 = new Intent(this, SwitchRedListActivity.class);
                mIntent2.putExtra("redode", switchRedOpenBean.data.orr_code);
                startActivity(mIntent2);
                finish();
                break;
            case R.id.switch_red_tv_zongji:
                Intent mIntent3 = new Intent(this, SwitchRedListActivity.class);
                mIntent3.putExtra("redode", switchRedOpenBean.data.orr_code);
                startActivity(mIntent3);
                break;
        }
    }

    //外部接口调用
    private void executeRequest() {
        // The request carries the logged-in account, the packet's opr_code, and the order code and
        // type from the intent, or the order code returned by an earlier open.
        Map<String, String> params = new HashMap<>();
        params.put("uacct", getLoginUser());
        params.put("opr_code", switchRedInfo.opr_code);
        params.put("orr_code", orrCode);
        params.put("opr_type", oprType);

        // The dialog is dismissed first thing in the callback, so every outcome, including an HTTP
        // failure, clears it.
        showProgressDialog();
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.ROOT_SERVER + "te/redpkt/openRedpkt.do").addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                dissmissProgressDialog();

                if (info.isSuccessful()) {
                    Gson gson = new Gson();
                    switchRedOpenBean = gson.fromJson(info.getRetDetail(), SwitchRedOpenBean.class);
                    // Only code "0000" counts as opened; any other code shows the server's msg and
                    // leaves the before panel in place.
                    if (switchRedOpenBean.code.equals("0000")) {
                        data = switchRedOpenBean.data.prod_list;
                        // Later scans and list views use this server-returned order code instead
                        // of the one from the intent.
                        orrCode = switchRedOpenBean.data.orr_code;
                        adapter.setmData(data);

                        // The pattern "######0.00" always prints two decimals and at least one
                        // integer digit; for example 3.5 becomes "3.50" and 0.456 becomes "0.46".
                        DecimalFormat df = new DecimalFormat("######0.00");
                        tv_money.setText(df.format(switchRedOpenBean.data.opr_cost));
                        tv_info.setText(switchRedOpenBean.data.rp_info);
                        tv_tishi.setText(switchRedOpenBean.data.rp_title);

                        ly_open_before.setVisibility(View.GONE);
                        ly_open_after.setVisibility(View.VISIBLE);

                        String str = getString(R.string.switch_red_count);
                        // switch_red_count is a format string with two %s slots, filled with the
                        // item count and the formatted sum from count(); for example, two prizes
                        // costing 1.2 and 0.8 give "2" and "2.00".
                        tv_zongji.setText(String.format(str, "" + data.size(), "" + df.format(count())));

                        // il_info is an optional extra message, toasted only when non-empty.
                        if (StrUtil.isNotEmpty(switchRedOpenBean.data.il_info)) {
                            ToastUtil.show(SwitchRedActivity.this, switchRedOpenBean.data.il_info);
                        }
                    } else {
                        showTextToast(switchRedOpenBean.msg);
                    }
                } else {
                    // On an unsuccessful response the raw retDetail text is shown as the toast.
                    showTextToast(info.getRetDetail());
                }
            }
        });
    }

    /**
     * Sums each item's OPR_COST, not the response-level opr_cost; an empty list gives 0. It must
     * run only after data is set, because the loop dereferences it.
     */
    public double count() {
        double zong = 0;
        for (SwitchRedOpenBean.SwitchRedInfo srInfo : data) {
            zong += srInfo.OPR_COST;
        }
        return zong;
    }

    /**
     * Adapter whose view(i, ...) reads row i from the activity's data field, the same list that is
     * passed to setmData.
     */
    public class MyAdapter extends PackageAdapter {
        private LayoutInflater mInflater = null;

        public MyAdapter(Context context) {
            super(context);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View view(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated, with its holder stored as the tag, only when no recycled view
            // is offered; recycled rows reuse the holder, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_switch_red, null);
                holder.tvNmae = (TextView) convertView.findViewById(R.id.item_switch_red_tv_name);
                holder.tvNum = (TextView) convertView.findViewById(R.id.item_switch_red_tv_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            SwitchRedOpenBean.SwitchRedInfo info = data.get(i);
            // Each row shows "您获得了" plus the prize name, and "+" plus the two-decimal cost with
            // "元"; for example, a cost of 5 shows "+5.00元".
            holder.tvNmae.setText("您获得了" + info.OPR_NAME);
            DecimalFormat df = new DecimalFormat("######0.00");
            holder.tvNum.setText("+" + df.format(info.OPR_COST) + "元");
            return convertView;
        }

        class ViewHolder {
            public TextView tvNmae;
            public TextView tvNum;
        }
    }
}
