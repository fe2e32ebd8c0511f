/*
 * Shows the red packet list for the code passed in through the intent extra named by REDODE. init
 * binds the views, attaches an empty MyAdapter and starts executeRequest, which posts the
 * logged-in account and that code to the server. On a "0000" reply the callback hands the packet
 * list to the adapter and fills in the count and total. MyAdapter draws each row from the
 * activity's data field, so the field and the adapter must be given the same list. The bill button
 * opens BillingCenterActivity and back finishes the page.
 */
package com.ixvizo.opdj.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.CallbackOk;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.PackageAdapter;
import com.ixvizo.opdj.bean.response.SwitchRedBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.ui.BaseActivity;
import com.ixvizo.opdj.ui.order.BillingCenterActivity;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 展示红包
 */
public class SwitchRedListActivity extends BaseActivity implements View.OnClickListener {

    public ImageButton ib_back;
    private TextView tv_red_code;//红包编码
    private ListView listview_list;//明细列表
    private TextView tv_num;//红包数量
    private TextView tv_count_money;//价格
    private Button btn_look_list;//查看账单列表
    public AppCompatTextView mAppCompatTextView;
    /**
     * Created in init before any data arrives; it only has rows once executeRequest's callback
     * calls setmData.
     */
    private MyAdapter adapter;
    /**
     * Reused for every request and cleared first, so keys from an earlier call never carry into a
     * new one.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Read by MyAdapter.view by position, so it has to hold the same list that is given to the
     * adapter through setmData.
     */
    public List<SwitchRedBean.SwitchRed> data;//数据集
    /**
     * Intent extra key under which a caller passes the red packet code; init reads it before the
     * request is sent.
     */
    public static final String REDODE = "redode";
    private String redode;//红包编码

    @Override
    public int setContentViewId() {
        return R.layout.activity_switch_red_list;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        //初始化View
        mAppCompatTextView = (AppCompatTextView) findViewById(R.id.universal_title);
        ib_back = (ImageButton) findViewById(R.id.universal_back);
        tv_red_code = (TextView) findViewById(R.id.switch_red_list_tv_red_code);
        listview_list = (ListView) findViewById(R.id.switch_red_list_listview_list);
        tv_num = (TextView) findViewById(R.id.switch_red_list_tv_num);
        tv_count_money = (TextView) findViewById(R.id.switch_red_list_tv_count_money);
        btn_look_list = (Button) findViewById(R.id.switch_red_list_btn_look_list);

        mAppCompatTextView.setText("红包清单");
        ib_back.setOnClickListener(this);
        btn_look_list.setOnClickListener(this);
        //适配器
        adapter = new MyAdapter(this);
        listview_list.setAdapter(adapter);

        //红包信息
        redode = getIntent().getStringExtra(REDODE);
        // The code is shown at once and also sent as orCode, so the header is filled before any
        // network reply.
        tv_red_code.setText(redode);
        //请求网络
        executeRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back://后退键
                finish();
                break;
            case R.id.switch_red_list_btn_look_list://查看账单列表
                Intent intent = new Intent();
                intent.setClass(this, BillingCenterActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 请求网络
     */
    private void executeRequest() {
        String user_phone = OpdjApplication.getInstance().getLoginUser();
        showProgressDialog();
        params.clear();
        params.put("userAccount", user_phone);
        params.put("orCode", redode);
        // Form body: userAccount is the logged-in user and orCode is the code taken from the
        // intent.
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.SERVER + "orderCenter/getRedPktList.do").addParams(params).build();
        OkHttpUtil.getDefault(this).doPostAsync(info, new CallbackOk() {
            @Override
            public void onResponse(HttpInfo info) throws IOException {
                // Dismissed first so the dialog closes on every outcome: success, a server error
                // code or a transport failure.
                dissmissProgressDialog();
                if (info.isSuccessful()) {
                    Gson gson = new Gson();
                    SwitchRedBean switchRedBean = gson.fromJson(info.getRetDetail(), SwitchRedBean.class);
                    // Only code "0000" counts as success; any other code shows the server's msg as
                    // a toast and leaves the list as it was.
                    if (switchRedBean.code.equals("0000")) {
                        data = switchRedBean.data.redpktList;
                        adapter.setmData(data);
                        adapter.notifyDataSetChanged();
                        // switch_red_num is a format pattern that String.format fills with the
                        // packet count from the reply.
                        String num = getString(R.string.switch_red_num);
                        tv_num.setText(String.format(num, switchRedBean.data.rednums));
                        // The pattern always gives two decimals and at least one integer digit: a
                        // total of 12.5 shows as 12.50 and 0.3 as 0.30.
                        DecimalFormat df = new DecimalFormat("######0.00");
                        tv_count_money.setText(df.format(switchRedBean.data.redpktCosts));
                    } else {
                        showTextToast(switchRedBean.msg);
                    }
                } else {
                    // On a transport failure the raw detail text of the HttpInfo is shown instead.
                    showTextToast(info.getRetDetail());
                }
            }
        });
    }

    /**
     * 数据适配器
     */
    public class MyAdapter extends PackageAdapter {
        private LayoutInflater mInflater = null;

        public MyAdapter(Context context) {
            super(context);
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public View view(int position, View convertView, ViewGroup parent) {
            // A row is inflated and its TextViews cached in a ViewHolder tag only when convertView
            // is null; a recycled row reuses the cached holder.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_switch_red_list, null);
                holder.tvNmae = (TextView) convertView.findViewById(R.id.item_switch_red_list_tv_name);
                holder.tvNum = (TextView) convertView.findViewById(R.id.item_switch_red_list_tv_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Odd positions get the darker tint and even ones the lighter, so rows alternate; both
            // branches set a colour, so a recycled row never keeps its old one.
            if (position % 2 > 0) {
                convertView.setBackgroundColor(Color.parseColor("#fff5e7"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#fffaf1"));
            }
            holder.tvNmae.setText(data.get(position).OPR_NAME);
            DecimalFormat df = new DecimalFormat("######0.00");
            // Each amount gets a plus sign and two decimals, so a cost of 5 shows as +5.00.
            holder.tvNum.setText("+" + df.format(data.get(position).OPR_COST));
            return convertView;
        }

        class ViewHolder {
            public TextView tvNmae;
            public TextView tvNum;
        }
    }
}
