package com.ixvizo.opdj.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.MaintainListAdapter;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.response.MaintainBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.util.NumberFormatUtil;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * 已完工维修单详情: the finished repair order given by the "orderNum" extra, read only. initData
 * loads it from repairorder/getRepairOrderInfo.do and initView shows it.
 */
public class FinishOrderDetialActivity extends BaseActivity implements View.OnClickListener {

    public ImageButton ib_back;
    private AppCompatTextView title;
    private AppBarLayout mAppBarLayout;

    private final String TAG = this.getClass().getSimpleName();
    private Map<String, String> params = new HashMap<String, String>();
    private String phone = OpdjApplication.getInstance().getLoginUser();

    private RecyclerView recy_list;
    private TextView trefficFee;
    private TextView userName;
    private TextView userPhone;
    private TextView userAddress;
    private TextView orderNumber;
    private TextView dueTime;
    private ImageView timer_1;
    private ImageView timer_2;
    private ImageView timer_3;
    private ImageView timer_4;
    private ImageView timerline_1;
    private ImageView timerline_2;
    private ImageView timerline_3;
    private ImageView timerline_4;
    private TextView buildTime;
    private TextView dispatchTime;
    private TextView receiveTime;
    private TextView finishTime;
    private TextView buildTime1;
    private TextView buildTime2;
    private TextView dispatchTime1;
    private TextView dispatchTime2;
    private TextView receiveTime1;
    private TextView receiveTime2;
    private TextView finishTime1;
    private TextView finishTime2;
    private TextView order_status;
    private TextView explain;
    private MaintainListAdapter mAdapter;
    private MaintainBean mMaintainBean;
    private String maintainUrl = UrlConfig.SERVER + "repairorder/getRepairOrderInfo.do";

    @Override
    protected View initView() {
        View successView = View.inflate(this, R.layout.finishorder, null);
        try {
            initSuccessView(successView);
            bindData(mMaintainBean); //绑定数据
        } catch (Exception e) {
            e.printStackTrace();
        }
        return successView;
    }

    /**
     * Fills the page from the loaded order; with no order only the title is set.
     */
    private void bindData(MaintainBean bean) {
        title.setText("维修单详情");
        ib_back.setOnClickListener(this);
        if (bean == null || bean.data == null || bean.data.orMap == null) {
            return;
        }
        // The product list is shown in full inside the page, so it does not scroll by itself.
        LinearLayoutManager llmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recy_list.setBackgroundColor(getResources().getColor(R.color.backgroud));
        recy_list.setLayoutManager(llmanager);
        mAdapter = new MaintainListAdapter(this);
        mAdapter.setListBean(bean.data.orprodList);
        recy_list.setAdapter(mAdapter);
        recy_list.addItemDecoration(new DividerItemDecoration(this, 1));

        orderNumber.setText(bean.data.orMap.orCode);
        dueTime.setText(bean.data.orMap.insDueDate);

        // Times come as "date time": the date goes to the first line, the time to the second.
        setTime(bean.data.orMap.crtTime, buildTime1, buildTime2);
        setTime(bean.data.orMap.disTime, dispatchTime1, dispatchTime2);
        setTime(bean.data.orMap.recTime, receiveTime1, receiveTime2);
        setTime(bean.data.orMap.finTime, finishTime1, finishTime2);

        if (bean.data.orMap.orStatus != null) {
            upDateTimeLine(bean.data.orMap.orStatus);
            order_status.setText(getOrderStatus(bean.data.orMap.orStatus, bean.data.orMap.isVerfin));
        }

        userName.setText(bean.data.orMap.insName);
        userPhone.setText(bean.data.orMap.insPhone);
        userAddress.setText(bean.data.orMap.insStreet);
        trefficFee.setText(NumberFormatUtil.getNumberSimpleFormat(bean.data.orMap.trafficFee));

        // A direct finish (isVerfin "0") leaves the visit fee to the customer: say so.
        if ("0".equals(bean.data.orMap.isVerfin)) {
            explain.setText(getMes(bean.data.orMap.trafficFee));
            explain.setVisibility(View.VISIBLE);
        }
        userPhone.setOnClickListener(this);
        mAppBarLayout.setOnClickListener(this);
    }

    private void setTime(String time, TextView dateView, TextView timeView) {
        if (time == null || time.isEmpty()) {
            return;
        }
        String[] parts = time.split(" ");
        dateView.setText(parts[0]);
        if (parts.length > 1) {
            timeView.setText(parts[1]);
        }
    }

    /**
     * 更新维修进度线
     */
    public void upDateTimeLine(String orStatus) {
        switch (orStatus) {
            case "21":
                receiveTime.setTextColor(getResources().getColor(R.color.yellow));
                receiveTime1.setTextColor(getResources().getColor(R.color.yellow));
                receiveTime2.setTextColor(getResources().getColor(R.color.yellow));
                timer_3.setImageResource(R.drawable.ps_3);

                finishTime.setTextColor(getResources().getColor(R.color.gary));
                finishTime1.setVisibility(View.INVISIBLE);
                finishTime2.setVisibility(View.INVISIBLE);
                timer_4.setImageResource(R.drawable.ps_44);
                timerline_4.setBackground(getResources().getDrawable(R.drawable.gongdan_line));
                break;
            case "61":
                receiveTime.setTextColor(getResources().getColor(R.color.darkgrey));
                receiveTime1.setTextColor(getResources().getColor(R.color.darkgrey));
                receiveTime2.setTextColor(getResources().getColor(R.color.darkgrey));
                timer_3.setImageResource(R.drawable.ps_33);

                finishTime.setTextColor(getResources().getColor(R.color.yellow));
                finishTime1.setVisibility(View.VISIBLE);
                finishTime2.setVisibility(View.VISIBLE);
                finishTime1.setTextColor(getResources().getColor(R.color.yellow));
                finishTime2.setTextColor(getResources().getColor(R.color.yellow));
                timer_4.setImageResource(R.drawable.ps_4);
                timerline_4.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));
                break;
            default:
                break;
        }
    }

    private void initSuccessView(View successView) {
        explain = successView.findViewById(R.id.explain);
        mAppBarLayout = successView.findViewById(R.id.appbar);
        order_status = successView.findViewById(R.id.order_status);
        ib_back = successView.findViewById(R.id.universal_back);
        title = successView.findViewById(R.id.universal_title);
        recy_list = successView.findViewById(R.id.maintain_recy);
        trefficFee = successView.findViewById(R.id.custraffic);
        userName = successView.findViewById(R.id.cusname);
        userPhone = successView.findViewById(R.id.cusphone);
        userAddress = successView.findViewById(R.id.cusaddress);
        orderNumber = successView.findViewById(R.id.maintain_ordernumber);
        dueTime = successView.findViewById(R.id.duetime);

        timer_1 = successView.findViewById(R.id.iv_timer);
        timer_2 = successView.findViewById(R.id.iv_timer1);
        timer_3 = successView.findViewById(R.id.iv_timer2);
        timer_4 = successView.findViewById(R.id.iv_timer3);

        timerline_1 = successView.findViewById(R.id.iv_timerline);
        timerline_2 = successView.findViewById(R.id.iv_timerline1);
        timerline_3 = successView.findViewById(R.id.iv_timerline2);
        timerline_4 = successView.findViewById(R.id.iv_timerline3);

        buildTime = successView.findViewById(R.id.tv_buildtime);
        dispatchTime = successView.findViewById(R.id.dispatchtime);
        receiveTime = successView.findViewById(R.id.receivetime);
        finishTime = successView.findViewById(R.id.finishtime);

        buildTime1 = successView.findViewById(R.id.buildtime_1);
        buildTime2 = successView.findViewById(R.id.buildtime_2);
        dispatchTime1 = successView.findViewById(R.id.dispatchtime_1);
        dispatchTime2 = successView.findViewById(R.id.dispatchtime_2);
        receiveTime1 = successView.findViewById(R.id.receivetime_1);
        receiveTime2 = successView.findViewById(R.id.receivetime_2);
        finishTime1 = successView.findViewById(R.id.finishtime_1);
        finishTime2 = successView.findViewById(R.id.finishtime_2);
    }

    /**
     * Runs on LoadingPager's worker thread: loads the order given by "orderNum" (sent as orCode).
     */
    @Override
    public LoadingPager.LoadedResult initData() {
        String orderNum = getIntent().getStringExtra("orderNum");
        params.clear();
        params.put("userAccount", phone);
        params.put("orCode", orderNum);

        HttpInfo info = HttpInfo.Builder().setUrl(maintainUrl).addParams(params).build();
        OkHttpUtil.getDefault(this).doGetSync(info);
        if (!info.isSuccessful()) {
            return LoadingPager.LoadedResult.ERROR;
        }
        try {
            mMaintainBean = new Gson().fromJson(info.getRetDetail(), MaintainBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return LoadingPager.LoadedResult.ERROR;
        }
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            // The app bar dials the service number.
            case R.id.appbar:
                Intent intent_phone = new Intent(Intent.ACTION_VIEW);
                intent_phone.setData(Uri.parse("tel:" + "400-000-0000"));
                startActivity(intent_phone);
                break;
            // Dials the customer's phone shown on the page.
            case R.id.cusphone:
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + userPhone.getText()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
