/*
 * Loads one repair order by the orderNum extra and shows its details, items and progress timeline.
 * initData runs a blocking GET with the logged-in account and order code, parses the reply into
 * mMaintainBean and reports SUCCESS or ERROR to LoadingPager. initView then inflates the page,
 * finds its views and calls bindData with that bean. bindData fills the order fields, splits each
 * stage time into two lines and has upDateTimeLine recolour the receive and finish stages by
 * status. The app bar dials a fixed service number, the customer phone dials that number, and back
 * finishes.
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
import com.ixvizo.opdj.util.NumberFormatUtil;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.util.HashMap;
import java.util.Map;

public class UnAccountOrderDetialActivity extends BaseActivity implements View.OnClickListener {

    public ImageButton ib_back;
    private AppCompatTextView title;
    private AppBarLayout mAppBarLayout;

    private final String TAG = this.getClass().getSimpleName();
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Read once when the activity object is created, not again on each request.
     */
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
    /**
     * Endpoint queried by initData with userAccount and orCode.
     */
    private String maintainUrl = UrlConfig.SERVER + "repairorder/getRepairOrderInfo.do";

    @Override
    protected View initView() {
        // Any exception thrown while finding views or binding is caught and printed, and the view
        // is still returned, so the page may show only partly filled.
        View successView = View.inflate(this, R.layout.finishorder, null);
        try {
            initSuccessView(successView);
            // mMaintainBean is set only by initData, so data appears here only if initData has
            // already run; with a null bean, bindData sets just the title.
            bindData(mMaintainBean); //绑定数据
        } catch (Exception e) {
            e.printStackTrace();
        }

        return successView;
    }

    private void bindData(MaintainBean mMaintainBea) {
        title.setText("维修单详情");
        if (mMaintainBea != null) {
            // Returning false from canScrollVertically stops the item list from scrolling on its
            // own; rows are laid out in one vertical column.
            LinearLayoutManager llmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recy_list.setBackgroundColor(getResources().getColor(R.color.backgroud));
            recy_list.setLayoutManager(llmanager);
            mAdapter = new MaintainListAdapter(this);
            // The order's product rows come from data.orprodList and are given to the adapter
            // before it is attached.
            mAdapter.setListBean(mMaintainBea.data.orprodList);
            recy_list.setAdapter(mAdapter);
            // Draws a divider between the vertical item rows.
            recy_list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

            String ordernumber = mMaintainBea.data.orMap.orCode;
            orderNumber.setText(ordernumber);

            String dueTimer = mMaintainBea.data.orMap.insDueDate;
            dueTime.setText(dueTimer);

            String buileT = mMaintainBea.data.orMap.crtTime;
            String disT = mMaintainBea.data.orMap.disTime;
            String recT = mMaintainBea.data.orMap.recTime;
            String finT = mMaintainBea.data.orMap.finTime;

            // A timestamp is split at spaces. The part before the first space goes to the first
            // line and the next part to the second. A null or empty time (a step not yet taken)
            // leaves both lines with their layout text.
            if (buileT != null) {
                // For a value "D T", with D and T separated by one space, D goes to the first line
                // and T to the second; anything after a second space is not shown.
                String arrBT[] = buileT.split(" ");
                buildTime1.setText(arrBT[0]);
                buildTime2.setText(arrBT[1]);
            }

            if (disT != null && !disT.isEmpty()) {
                String arrDT[] = disT.split(" ");
                dispatchTime1.setText(arrDT[0]);
                dispatchTime2.setText(arrDT[1]);
            }

            if (recT != null && !recT.isEmpty()) {
                String arrRT[] = recT.split(" ");
                receiveTime1.setText(arrRT[0]);
                receiveTime2.setText(arrRT[1]);
            }

            // Like the dispatch and receive times, an empty finish time is skipped as well.
            if (finT != null && !finT.isEmpty()) {
                String arrFT[] = finT.split(" ");
                finishTime1.setText(arrFT[0]);
                finishTime2.setText(arrFT[1]);
            }
            // The recolouring runs after the time lines are filled, because status 21 hides the
            // finish lines again.
            upDateTimeLine(mMaintainBea.data.orMap.orStatus);

            String name = mMaintainBea.data.orMap.insName;
            userName.setText(name);

            String cusphone = mMaintainBea.data.orMap.insPhone;
            userPhone.setText(cusphone);

            String cusaddress = mMaintainBea.data.orMap.insStreet;
            userAddress.setText(cusaddress);

            // trafficFee arrives as a string and is passed through NumberFormatUtil for display.
            String treficFree = mMaintainBea.data.orMap.trafficFee;
            trefficFee.setText(NumberFormatUtil.getNumberSimpleFormat(treficFree));

            // The status text is derived from orStatus together with the isVerfin flag.
            order_status.setText(getOrderStatus(mMaintainBea.data.orMap.orStatus, mMaintainBea.data.orMap.isVerfin));
            // The explanation line is shown only when isVerfin is "0", with text built by getMes
            // from the traffic fee; otherwise it keeps its layout visibility.
            if ("0".equals(mMaintainBea.data.orMap.isVerfin)) {
                explain.setText(getMes(mMaintainBea.data.orMap.trafficFee));
                explain.setVisibility(View.VISIBLE);
            }
            // These listeners are registered inside the null check, so they are set only when
            // order data was loaded.
            userPhone.setOnClickListener(this);
            ib_back.setOnClickListener(this);
            mAppBarLayout.setOnClickListener(this);
        }

    }

    /**
     * 更新维修进度线
     *
     * @param orStatus
     */
    public void upDateTimeLine(String orStatus) {
        // Only statuses "21" and "61" change the timeline; any other value keeps the layout's
        // colours and icons. A null status throws NullPointerException from the string switch,
        // which initView's catch absorbs.
        switch (orStatus) {
            // Status 21: the receive stage is highlighted in yellow with its active icon, while
            // the finish stage is greyed and its two time lines hidden.
            case "21":
                receiveTime.setTextColor(getResources().getColor(R.color.yellow));
                receiveTime1.setTextColor(getResources().getColor(R.color.yellow));
                receiveTime2.setTextColor(getResources().getColor(R.color.yellow));
                timer_3.setImageResource(R.drawable.ps_3);

                timerline_4.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));
                finishTime.setTextColor(getResources().getColor(R.color.gary));
                finishTime1.setVisibility(View.INVISIBLE);
                finishTime2.setVisibility(View.INVISIBLE);
                timer_4.setImageResource(R.drawable.ps_44);
                timerline_4.setBackground(getResources().getDrawable(R.drawable.gongdan_line));
                break;
            // Status 61: the receive stage goes back to dark grey with its done icon, and the
            // finish stage becomes the yellow one, with its time lines made visible again.
            case "61":
                receiveTime.setTextColor(getResources().getColor(R.color.darkgrey));
                receiveTime1.setTextColor(getResources().getColor(R.color.darkgrey));
                receiveTime2.setTextColor(getResources().getColor(R.color.darkgrey));
                timer_3.setImageResource(R.drawable.ps_33);

                timerline_4.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));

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

    /**
     * 初始化成功界面View
     */

    private void initSuccessView(View successView) {
        // Every view that bindData and upDateTimeLine use later is looked up here from the
        // inflated page, so this must run before bindData.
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


    @Override
    public LoadingPager.LoadedResult initData() {
        // The order code arrives in the orderNum extra; a missing extra puts null under orCode.
        String orderNum = getIntent().getStringExtra("orderNum");
        params.clear();
        params.put("userAccount", phone);
        params.put("orCode", orderNum);


        HttpInfo info = HttpInfo.Builder().setUrl(maintainUrl).addParams(params).build();
        // The synchronous call fills this same info object with the outcome, which is read right
        // after it returns.
        OkHttpUtil.getDefault(this).doGetSync(info);
        LoadingPager.LoadedResult result;
        // A body with a code other than "0000" (the order refused, no data) shows the error page.
        if (info.isSuccessful()) {
            Gson gson = new Gson();
            mMaintainBean = gson.fromJson(info.getRetDetail(), MaintainBean.class);
            // When Gson returns null, as it does for an empty body, the check falls through to
            // SUCCESS and bindData later gets a null bean and sets only the title.
            result = mMaintainBean != null && !"0000".equals(mMaintainBean.code)
                    ? LoadingPager.LoadedResult.ERROR : LoadingPager.LoadedResult.SUCCESS;
        } else {
            // A transport or HTTP failure always maps to ERROR and leaves mMaintainBean unchanged.
            result = LoadingPager.LoadedResult.ERROR;
        }

        return result;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.appbar:
                Intent intent_phone = new Intent(Intent.ACTION_VIEW);
                // The fixed service number goes out as a tel: URI with ACTION_VIEW, which hands it
                // to an app that handles the scheme rather than placing the call directly.
                intent_phone.setData(Uri.parse("tel:" + "400-000-0000"));
                startActivity(intent_phone);
                break;
            case R.id.cusphone:
                // Uses the text the phone view currently shows, which bindData filled from
                // insPhone.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + userPhone.getText()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
