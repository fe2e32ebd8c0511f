/*
 * Shows the details of one repair work order whose title and status read "未到账", fetched from the
 * server by its order code. initData reads the "orderNum" extra, requests the order for the
 * logged-in account, parses the JSON into mMaintainBean and reports SUCCESS or ERROR. initView
 * then inflates the layout, looks up its views and calls bindData to fill them from that same
 * field. The order matters: bindData fills the screen only when initData has stored a bean first.
 * onClick handles taps on the back button, the app bar and the customer's phone number.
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

public class UnFinishOrderDetialActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Request parameters, reused across calls; initData clears them before each request so keys
     * from an earlier call are not sent again.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Read once when the activity object is constructed, so a later change of login user is not
     * seen by this instance.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();

    //查询工单
    private String maintainUrl = UrlConfig.SERVER + "repairorder/getRepairOrderInfo.do";
    private RecyclerView recy_list;
    private MaintainBean mMaintainBean;
    //客户信息
    private TextView userName, userPhone, userAddress, trefficFee;
    private TextView orderNumber, dueTime;
    private MaintainListAdapter mAdapter;
    //时间轴布部件
    private ImageView timer_1, timer_2, timer_3, timer_4, timerline_1, timerline_2, timerline_3, timerline_4;
    private TextView buildTime, dispatchTime, receiveTime, finishTime;
    private TextView buildTime1, buildTime2, dispatchTime1, dispatchTime2, receiveTime1, receiveTime2;

    public ImageButton ib_back;
    private AppBarLayout mAppBarLayout;
    private TextView order_status;
    private AppCompatTextView title;

    @Override
    protected View initView() {
        View successView = View.inflate(this, R.layout.finishorder, null);
        initSuccessView(successView);
        // Any exception while binding, such as a missing nested field in the response, is only
        // logged, so the inflated layout is still returned with whatever fields were set before
        // the failure.
        try {
            // mMaintainBean is set only by initData; if it is still null here, bindData sets just
            // the title.
            bindData(mMaintainBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return successView;
    }

    private void bindData(MaintainBean mMaintainBea) {
        title.setText("未到账工单详情");
        if (mMaintainBea != null) {
            // Vertical scrolling is switched off for this manager, so the product list does not
            // scroll on its own.
            LinearLayoutManager llmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recy_list.setBackgroundColor(getResources().getColor(R.color.backgroud));
            recy_list.setLayoutManager(llmanager);
            mAdapter = new MaintainListAdapter(this);
            // The product rows come from data.orprodList; the rest of this method reads data.orMap
            // for the header, customer and time fields.
            mAdapter.setListBean(mMaintainBea.data.orprodList);
            recy_list.setAdapter(mAdapter);
            recy_list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
            String ordernumber = mMaintainBea.data.orMap.orCode;
            orderNumber.setText(ordernumber);
            String dueTimer = mMaintainBea.data.orMap.insDueDate;
            dueTime.setText(dueTimer);
            buildTime1.setText(mMaintainBea.data.orMap.crtTime);
            dispatchTime1.setText(mMaintainBea.data.orMap.disTime);
            receiveTime1.setText(mMaintainBea.data.orMap.recTime);
            String name = mMaintainBea.data.orMap.insName;
            userName.setText(name);
            String cusphone = mMaintainBea.data.orMap.insPhone;
            userPhone.setText(cusphone);
            String cusaddress = mMaintainBea.data.orMap.insStreet;
            userAddress.setText(cusaddress);
            String treficFree = mMaintainBea.data.orMap.trafficFee;
            // Drops the last two characters of the fee text, so "1500" is shown as "15"; a value
            // shorter than two characters throws here, and initView catches it.
            treficFree = treficFree.substring(0, treficFree.length() - 2);
            trefficFee.setText(treficFree);
            order_status.setText("未到账");
            //点击事件
            userPhone.setOnClickListener(this);
            ib_back.setOnClickListener(this);
            // The listeners are attached only when a bean is present, so an empty screen ignores
            // these taps.
            mAppBarLayout.setOnClickListener(this);

        }

    }

    private void initSuccessView(View successView) {
        mAppBarLayout = (AppBarLayout) successView.findViewById(R.id.appbar);
        order_status = (TextView) successView.findViewById(R.id.order_status);
        ib_back = (ImageButton) successView.findViewById(R.id.universal_back);
        title = (AppCompatTextView) successView.findViewById(R.id.universal_title);
        recy_list = (RecyclerView) successView.findViewById(R.id.maintain_recy);
        trefficFee = (TextView) successView.findViewById(R.id.custraffic);
        userName = (TextView) successView.findViewById(R.id.cusname);
        userPhone = (TextView) successView.findViewById(R.id.cusphone);
        userAddress = (TextView) successView.findViewById(R.id.cusaddress);
        orderNumber = (TextView) successView.findViewById(R.id.maintain_ordernumber);
        dueTime = (TextView) successView.findViewById(R.id.duetime);
        timer_1 = (ImageView) successView.findViewById(R.id.iv_timer);
        timer_2 = (ImageView) successView.findViewById(R.id.iv_timer1);
        timer_3 = (ImageView) successView.findViewById(R.id.iv_timer2);
        timer_4 = (ImageView) successView.findViewById(R.id.iv_timer3);
        timerline_1 = (ImageView) successView.findViewById(R.id.iv_timerline);
        timerline_2 = (ImageView) successView.findViewById(R.id.iv_timerline1);
        timerline_3 = (ImageView) successView.findViewById(R.id.iv_timerline2);
        timerline_4 = (ImageView) successView.findViewById(R.id.iv_timerline3);
        buildTime = (TextView) successView.findViewById(R.id.tv_buildtime);
        dispatchTime = (TextView) successView.findViewById(R.id.dispatchtime);
        receiveTime = (TextView) successView.findViewById(R.id.receivetime);
        finishTime = (TextView) successView.findViewById(R.id.finishtime);
        buildTime1 = (TextView) successView.findViewById(R.id.buildtime_1);
        buildTime2 = (TextView) successView.findViewById(R.id.buildtime_2);
        dispatchTime1 = (TextView) successView.findViewById(R.id.dispatchtime_1);
        dispatchTime2 = (TextView) successView.findViewById(R.id.dispatchtime_2);
        receiveTime1 = (TextView) successView.findViewById(R.id.receivetime_1);
        receiveTime2 = (TextView) successView.findViewById(R.id.receivetime_2);
    }

    @Override
    public LoadingPager.LoadedResult initData() {
        Intent intent = getIntent();
        //工单Id
        String orderNum = intent.getStringExtra("orderNum");
        //请求服务器数据
        params.clear();
        // The server looks up the order by the logged-in account together with the order code
        // taken from the "orderNum" extra.
        params.put("userAccount", phone);
        params.put("orCode", orderNum);
        HttpInfo info = HttpInfo.Builder().setUrl(maintainUrl).addParams(params).build();
        // Synchronous call: it blocks the calling thread until the response or failure is known,
        // and the result is then read from the same info object.
        OkHttpUtil.getDefault(this).doGetSync(info);
        LoadingPager.LoadedResult result;
        if (info.isSuccessful()) {
            Gson gson = new Gson();
            mMaintainBean = gson.fromJson(info.getRetDetail(), MaintainBean.class);
            // A body with a code other than "0000" (the order refused, no data) shows the error page.
            result = mMaintainBean != null && !"0000".equals(mMaintainBean.code)
                    ? LoadingPager.LoadedResult.ERROR : LoadingPager.LoadedResult.SUCCESS;
        } else {
            result = LoadingPager.LoadedResult.ERROR;
        }
        return result;
    }



    @Override
    public void onClick(View v) {
        Intent intent_phone;
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.appbar:
                // ACTION_VIEW with a tel: URI opens the dialer with the fixed service number
                // filled in; the user still has to place the call.
                intent_phone = new Intent(Intent.ACTION_VIEW);
                intent_phone.setData(Uri.parse("tel:" + "400-000-0000"));
                startActivity(intent_phone);
                break;
            case R.id.cusphone:
                // Dials whatever text the customer phone view currently shows, which bindData set
                // from insPhone.
                intent_phone = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + userPhone.getText()));
                startActivity(intent_phone);
                break;
            default:
                break;
        }
    }
}
