/*
 * Shows one repair order's details. initData fetches the order, identified by the number in the
 * intent, synchronously over HTTP together with the logged-in account, then parses it with Gson
 * into mMaintainBean and picks the loading pager's success or error state. initView inflates the
 * layout, stores its views in fields in initSuccessView and fills them in bindData from that
 * shared bean: the parts list, the four-step timeline and the customer block. upDateTimeLine
 * colours the timeline by status, and onClick handles going back, dialling the customer and
 * dialling the service line.
 */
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
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

/**
 * 维修单详情
 */
public class AccountOrderDetialActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    public ImageButton ib_back;
    /**
     * Filled by initData and read by bindData; null until a response has been parsed.
     */
    private MaintainBean mMaintainBean;
    private RecyclerView recy_list;
    private MaintainListAdapter mAdapter;
    /**
     * Query parameters reused across requests; initData clears the map before each request, so no
     * earlier key survives.
     */
    private Map<String,String> params = new HashMap<>();

    private TextView trefficFee;
    private TextView userAddress;
    private TextView userName;
    private TextView userPhone;

    private TextView orderNumber;
    private TextView dueTime;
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

    private ImageView timer_1;
    private ImageView timer_2;
    private ImageView timer_3;
    private ImageView timer_4;

    private ImageView timerline_1;
    private ImageView timerline_2;
    private ImageView timerline_3;
    private ImageView timerline_4;
    private TextView order_status;
    private TextView explain;
    /**
     * Read once when the activity object is created, so it holds the user logged in at that
     * moment, not at request time.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();
    private AppBarLayout mAppBarLayout;
    private AppCompatTextView title;
    private  String maintainUrl = UrlConfig.SERVER+"repairorder/getRepairOrderInfo.do";
    @Override
    protected View initView() {
        View successView = View.inflate(this, R.layout.finishorder, null);
        // initSuccessView must run first, because bindData writes to the fields it assigns, which
        // are null before it. Any exception in either method is printed and the partly filled view
        // is still returned.
        try {
            initSuccessView(successView);
            bindData(mMaintainBean);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return successView;
    }

    //绑定数据
    private void bindData(MaintainBean mMaintainBea) {
        // The title is set even with no data; it is the only thing done for a null bean.
        title.setText("维修单详情");
        if (mMaintainBea != null) {
            // Vertical scrolling is turned off, so the list never scrolls on its own and does not
            // take drags.
            LinearLayoutManager llmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recy_list.setBackgroundColor(getResources().getColor(R.color.backgroud));
            recy_list.setLayoutManager(llmanager);
            mAdapter = new MaintainListAdapter(this);
            // Rows come straight from the order's product list in the parsed response.
            mAdapter.setListBean(mMaintainBea.data.orprodList);
            recy_list.setAdapter(mAdapter);
            recy_list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

            String ordernumber = mMaintainBea.data.orMap.orCode;
            orderNumber.setText(ordernumber);

            String dueTimer = mMaintainBea.data.orMap.insDueDate;
            dueTime.setText(dueTimer);

            String buileT = mMaintainBea.data.orMap.crtTime;
            String disT = mMaintainBea.data.orMap.disTime;
            String recT = mMaintainBea.data.orMap.recTime;
            String finT = mMaintainBea.data.orMap.finTime;

            // Times are expected as "date time" with one space, e.g. "yyyy-MM-dd HH:mm:ss" splits
            // into two parts. An empty dispatch, receive or finish time (a step not yet taken) is
            // skipped; any other value without a space has no [1], and the resulting exception
            // skips the rest of this method.
            if (buileT!=null) {
                String[] arrBT = buileT.split(" ");
                buildTime1.setText(arrBT[0]);
                buildTime2.setText(arrBT[1]);
            }

            if (disT!=null && !disT.isEmpty()) {
                String[] arrDT = disT.split(" ");
                dispatchTime1.setText(arrDT[0]);
                dispatchTime2.setText(arrDT[1]);
            }

            if (recT!=null && !recT.isEmpty()) {
                String[] arrRT = recT.split(" ");
                receiveTime1.setText(arrRT[0]);
                receiveTime2.setText(arrRT[1]);
            }

            // The finish time, as the two above, also guards against an empty string, since an
            // empty string split still yields a single element.
            if (finT!=null && !finT.isEmpty()) {
                String[] arrFT = finT.split(" ");
                finishTime1.setText(arrFT[0]);
                finishTime2.setText(arrFT[1]);
            }

            // The same status string drives both the timeline and the status label below.
            String status = mMaintainBea.data.orMap.orStatus;

            // A null status throws here, since switching on a null String raises
            // NullPointerException. The catch in initView then skips the customer fields below.
            upDateTimeLine(status);
            String name = mMaintainBea.data.orMap.insName;
            userName.setText(name);
            String cusphone = mMaintainBea.data.orMap.insPhone;
            userPhone.setText(cusphone);
            String cusaddress = mMaintainBea.data.orMap.insStreet;
            userAddress.setText(cusaddress);
            String treficFree = mMaintainBea.data.orMap.trafficFee;
            // Drops the last two characters of the fee string, so "1234" shows as "12". A null
            // fee, or one shorter than two characters, throws and ends binding here.
            treficFree = treficFree.substring(0,treficFree.length()-2);
            trefficFee.setText(treficFree);

            String status1 = mMaintainBea.data.orMap.isVerfin;

            // getOrderStatus receives both the order status and the isVerfin flag to choose the
            // label.
            order_status.setText(getOrderStatus(status,status1));
            // explain is made visible only for flag "0", with text from getMes built on the raw,
            // untrimmed fee. Otherwise it keeps its layout visibility.
            if ("0".equals(mMaintainBea.data.orMap.isVerfin)) {
                explain.setText(getMes(mMaintainBea.data.orMap.trafficFee));
                explain.setVisibility(View.VISIBLE);
            }

            //拨打电话
            userPhone.setOnClickListener(this);
            // Listeners are attached only when there is data, so with a null bean the back button,
            // phone field and app bar do nothing.
            ib_back.setOnClickListener(this);
            mAppBarLayout.setOnClickListener(this);
        }
    }

    /**
     * Looks up each view in the inflated layout and keeps it in a field. An id missing from
     * R.layout.finishorder yields null from findViewById, and the later calls on that field throw.
     */
    private void initSuccessView(View successView) {
        explain = (TextView) successView.findViewById(R.id.explain);
        mAppBarLayout = (AppBarLayout) successView.findViewById(R.id.appbar);
        order_status = (TextView) successView.findViewById(R.id.order_status);
        ib_back = (ImageButton) successView.findViewById(R.id.universal_back);
        title = (AppCompatTextView) successView.findViewById(R.id.universal_title);
        this.recy_list = (RecyclerView) successView.findViewById(R.id.maintain_recy);
        this.trefficFee = (TextView) successView.findViewById(R.id.custraffic);
        this.userName = (TextView) successView.findViewById(R.id.cusname);
        this.userPhone = (TextView) successView.findViewById(R.id.cusphone);
        this.userAddress = (TextView) successView.findViewById(R.id.cusaddress);
        this.orderNumber = (TextView) successView.findViewById(R.id.maintain_ordernumber);
        this.dueTime = (TextView) successView.findViewById(R.id.duetime);

        this.timer_1 = (ImageView) successView.findViewById(R.id.iv_timer);
        this.timer_2 = (ImageView) successView.findViewById(R.id.iv_timer1);
        this.timer_3 = (ImageView) successView.findViewById(R.id.iv_timer2);
        this.timer_4 = (ImageView) successView.findViewById(R.id.iv_timer3);

        this.timerline_1 = (ImageView) successView.findViewById(R.id.iv_timerline);
        this.timerline_2 = (ImageView) successView.findViewById(R.id.iv_timerline1);
        this.timerline_3 = (ImageView) successView.findViewById(R.id.iv_timerline2);
        this.timerline_4 = (ImageView) successView.findViewById(R.id.iv_timerline3);

        this.buildTime = (TextView) successView.findViewById(R.id.tv_buildtime);
        this.dispatchTime = (TextView) successView.findViewById(R.id.dispatchtime);
        this.receiveTime = (TextView) successView.findViewById(R.id.receivetime);
        this.finishTime = (TextView) successView.findViewById(R.id.finishtime);

        this.buildTime1 = (TextView) successView.findViewById(R.id.buildtime_1);
        this.buildTime2 = (TextView) successView.findViewById(R.id.buildtime_2);

        this.dispatchTime1 = (TextView) successView.findViewById(R.id.dispatchtime_1);
        this.dispatchTime2 = (TextView) successView.findViewById(R.id.dispatchtime_2);

        this.receiveTime1 = (TextView) successView.findViewById(R.id.receivetime_1);
        this.receiveTime2 = (TextView) successView.findViewById(R.id.receivetime_2);

        this.finishTime1 = (TextView) successView.findViewById(R.id.finishtime_1);
        this.finishTime2 = (TextView) successView.findViewById(R.id.finishtime_2);
    }


    //时间轴和工单状态
    public void upDateTimeLine(String orStatus) {
        // Only "21" and "61" change anything; any other status leaves the timeline as the layout
        // draws it. For "21" the receive step turns yellow and the finish step grey, with its two
        // time views hidden. For "61" the receive step turns dark grey and the finish step yellow,
        // with its times shown.
        switch (orStatus) {
            case "21": //已接单

                this.receiveTime.setTextColor(getResources().getColor(R.color.yellow));
                this.receiveTime1.setTextColor(getResources().getColor(R.color.yellow));
                this.receiveTime2.setTextColor(getResources().getColor(R.color.yellow));
                this.timer_3.setImageResource(R.drawable.ps_3);
                this.timerline_4.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));

                this.finishTime.setTextColor(getResources().getColor(R.color.gary));
                this.finishTime1.setVisibility(View.INVISIBLE);
                this.finishTime2.setVisibility(View.INVISIBLE);
                this.timer_4.setImageResource(R.drawable.ps_44);
                this.timerline_4.setBackground(getResources().getDrawable(R.drawable.gongdan_line));

                break;
            case "61": //已完工

                this.receiveTime.setTextColor(getResources().getColor(R.color.darkgrey));
                this.receiveTime1.setTextColor(getResources().getColor(R.color.darkgrey));
                this.receiveTime2.setTextColor(getResources().getColor(R.color.darkgrey));
                this.timer_3.setImageResource(R.drawable.ps_33);
                this.timerline_4.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));

                this.finishTime.setTextColor(getResources().getColor(R.color.yellow));
                this.finishTime1.setVisibility(View.VISIBLE);
                this.finishTime2.setVisibility(View.VISIBLE);
                this.finishTime1.setTextColor(getResources().getColor(R.color.yellow));
                this.finishTime2.setTextColor(getResources().getColor(R.color.yellow));
                this.timer_4.setImageResource(R.drawable.ps_4);
                this.timerline_4.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));

                break;
        }
    }


    @Override
    public LoadingPager.LoadedResult initData() {
        LoadingPager.LoadedResult result;
       //接收传递的维修单号
        String orderNum = getIntent().getStringExtra("orderNum");
        params.clear();
        params.put("userAccount",phone);
        params.put("orCode",orderNum);
        HttpInfo info = HttpInfo.Builder().setUrl(maintainUrl).addParams(params).build();
        // Blocking call that fills info with the outcome. It must not run on the main thread,
        // where Android forbids network access.
        OkHttpUtil.getDefault(this).doGetSync(info);
        // isSuccessful covers only the transport. An empty body makes Gson return null, and a
        // non-JSON body makes fromJson throw here uncaught. A body with a code other than "0000"
        // (the order refused, no data) shows the error page.
        if (info.isSuccessful()) {
            Gson gson = new Gson();
            mMaintainBean = gson.fromJson(info.getRetDetail(), MaintainBean.class);
            result = mMaintainBean != null && !"0000".equals(mMaintainBean.code)
                    ? LoadingPager.LoadedResult.ERROR : LoadingPager.LoadedResult.SUCCESS;
        } else {
            result = LoadingPager.LoadedResult.ERROR;
        }
        return result;
}

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the three ids are the views that bindData registered this
        // activity on.
        switch (v.getId()) {

            case R.id.universal_back:
                finish();
                break;
            case R.id.cusphone:
                // 拨号：激活系统的拨号组件
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + userPhone.getText())); // 跳转到拨号界面，同时传递电话号码

                // ACTION_VIEW with a tel: URI opens the dialler with the number filled in rather
                // than placing the call, using whatever text the phone view currently shows.
                startActivity(intent);
                break;

            case R.id.appbar://拨打客服电话
                // A tap anywhere on the app bar opens the dialler with the fixed service number.
                Intent intent_phone = new Intent(Intent.ACTION_VIEW);
                intent_phone.setData(Uri.parse("tel:400-0000-000"));
                startActivity(intent_phone);
                break;
        }
    }
}
