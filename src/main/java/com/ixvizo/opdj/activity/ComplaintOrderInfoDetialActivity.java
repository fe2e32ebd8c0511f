/*
 * Shows the detail of one complaint work order and lets the user act on it. initData fetches the
 * order synchronously using the cplid and ocode intent extras, and keeps the parsed bean and its
 * orInfoAll record in fields. initView then inflates the layout, looks up the views, binds the
 * record to them and probes for installed navigation apps, so initData must have succeeded before
 * initView runs. The order status string drives both which sections and buttons are shown and how
 * the four-step timeline is coloured. Clicks go through one onClick switch to phone calls, map
 * navigation, the photo album, a charge-back screen and order completion; screens started for a
 * result report back through onActivityResult.
 */
package com.ixvizo.opdj.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.FollowOrderAdapter;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.ComplaintOrderDetial;
import com.ixvizo.opdj.bean.response.ComplaintOrderDetialBean;
import com.ixvizo.opdj.bean.response.ResponseBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.interfaces.onItemImageClickListener;
import com.ixvizo.opdj.ui.main.AlbumActivity;
import com.ixvizo.opdj.ui.main.ImageShowActivity;
import com.ixvizo.opdj.ui.main.PublicActivity;
import com.ixvizo.opdj.ui.map.CalculateRouteActivity;
import com.ixvizo.opdj.util.GpsPoint;
import com.ixvizo.opdj.util.PositionUtils;
import com.ixvizo.opdj.util.StrUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener: initListener registers this instance on the interactive views,
 * and onClick dispatches on the clicked view's id.
 */
public class ComplaintOrderInfoDetialActivity extends BaseActivity implements View.OnClickListener {

    private View mSuccessView;
    /**
     * Passed to startActivityForResult for the charge-back screen. onActivityResult recognises
     * that screen's reply by its result code CHARGE_BACK_SUCCESS, not by this request code.
     */
    public static final int CHARGE_BACK_REQUEST_CODE = 0x00007845;
    /**
     * Two decimals with at least one integer digit, so 5 becomes "5.00" and 0.5 becomes "0.50";
     * every money label is built as "¥" plus this format.
     */
    DecimalFormat fnum = new DecimalFormat("##0.00");
    /**
     * Read once when the activity object is constructed, so this instance keeps the account it
     * started with.
     */
    private String userAccount = OpdjApplication.getInstance().getLoginUser();
    private String userType = OpdjApplication.getInstance().getUserType();
    /**
     * One map shared by every request this screen builds; initData and executefinishOrderRequest
     * clear it before filling it, so no keys carry over between requests.
     */
    private HashMap<String, String> params = new HashMap<>();
    /**
     * GET endpoint used by initData to load the complaint order detail.
     */
    private String queryOrderInfoUrl = UrlConfig.SERVER + "orderCenter/toWeTeCplPageApi.do";
    private String receiveOrderUrl = UrlConfig.SERVER + "orderCenter/teReceiveWeOrder.do";
    /**
     * POST endpoint used by executefinishOrderRequest to submit a finished order.
     */
    private String urlFinishOrder = UrlConfig.SERVER + "orderCenter/finish.do";
    private String urlRestPin = UrlConfig.ROOT_SERVER + "orQuery/restCustPin.do";

    private TextView chargeBack;
    private TextView orderStatus, orderType, orderMoney, orderDispathMoney, orderNumber, shopName, shopContact, shopContactPhone, shopAddress, getProductMethod, getProductAddress, customerName, customerPhone, customerAddress;
    private TextView buildTimeTV, dispatchTimeTV, receiveTimeTV, finishTimeTV;
    private TextView buildTimeTV1,dispatchTimeTV1,receiveTimeTV1,finishTimeTV1;
    private TextView buildTimeTV2,dispatchTimeTV2,receiveTimeTV2,finishTimeTV2;
    private TextView shijian, beizhu, zfshijian;
    private LinearLayout linearLayout;
    /**
     * Assigned only in initData from data.orInfoAll. bindView, distinguishView and the click
     * handlers dereference it, so it must be set before initView runs.
     */
    private ComplaintOrderDetial.ComplaintOrder complaintOrder;
    private LinearLayout finOrderInfoLL, followLL, complainLL;
    private ImageButton back;
    private LinearLayout bottomBar;
    private Button finish;
    private Button assignment;
    private AppCompatTextView title;
    private String orderNum;
    private TextView isNeed;
    /**
     * Set only by isNeedFollowOrder, together with the visibility of the isNeed marker.
     */
    private boolean isNecessary = false;
    private TextView dueTime;
    private TextView serviceMoney;
    private LinearLayout dueTimeLL;
    private OrderInfoAdapter mOrderInfoAdapter;
    private RecyclerView orderContainer;
    private FollowOrderAdapter followAdapter;
    private TextView followEmpty;
    private RecyclerView followRV;
    private ComplaintOrderDetialBean complaintOrderDetialBean;
    private LinearLayout lyAssignmentInfo;  //指派信息
    private TextView txtMasterName; //师傅名字
    private TextView txtMastePphone; //师傅电话
    private TextView txtMasterTime;  //指派时间
    private TextView txtMasterMoney; //指派金额
    private TextView txtMasterSas;  //技工补贴

    private LinearLayout lyProcessingTime;  //处理时间
    private TextView txtProcessingTime;
    private LinearLayout lyProcessingOpinion;   //处理意见
    private TextView txtProcessingOpinion;


    private ImageView buildTimeIV,buildTimeIV1;
    private ImageView dispatchTimeIV,dispatchTimeIV1;
    private ImageView receiveTimeIV,receiveTimeIV1;
    private ImageView finishTimeIV,finishTimeIV1;

    private LinearLayout lyTime;
    private LinearLayout lyshopInfo;

    private TextView complainReason;
    private TextView complainTime;
    private TextView complainContent;
    private TextView complainStatus;
    /**
     * Paths picked in the album. They are passed back to AlbumActivity as the preselection and
     * replaced wholesale when a new selection returns.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * URLs shown in the horizontal follow-up strip; bindView shows the empty-state text instead
     * when the list has no entries.
     */
    private ArrayList<String> followImages = new ArrayList<>();

    private ImageView camera;  //拍照
    private TextView photo;

    private LinearLayout lyCombination;
    @Override
    protected View initView() {

        // Inflated without a parent; the base class takes the returned view as the loaded page.
        mSuccessView = View.inflate(this, R.layout.activity_complaint_orderinfodetial, null);
        // initSuccessView must run first because bindView writes into the views it looks up. Any
        // exception from a missing or unparsable order field is caught here, so the inflated view
        // is still returned, possibly partly bound.
        try {
            initSuccessView();
            bindView();
            isOtherMapInstalled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSuccessView;
    }

    /**
     * Copies the loaded complaintOrder and its bean onto the views. It reads fields that only
     * initData assigns, and runs after initSuccessView inside initView.
     */
    private void bindView() {
        title.setText("工单详情");
        // Hides the "needs follow-up" marker and sets isNecessary to false for every order shown
        // here.
        isNeedFollowOrder("0");
        // Chooses section and button visibility from the status and the two flags before the text
        // is filled in.
        distinguishView(complaintOrder.ostatus, complaintOrder.oiscpl, complaintOrder.oisctt, complaintOrder.otype);
        orderNumber.setText(complaintOrder.ocode);
        orderStatus.setText(getOrderStatus(complaintOrder.ostatus,complaintOrder.isVerfin));
        orderType.setText(getOrderType(complaintOrder.otype));
        lyCombination.setVisibility(View.GONE);
        // Price choice: otype "0" with isofdn "1" and tetype "02" shows ocost; otype "0" with
        // isofdn "1" and any other tetype shows or_cost_tesub; every other case shows ocost. For
        // example, ocost "120" is shown as "¥120.00".
        if(complaintOrder.otype.equals("0")){
            if(complaintOrder.isofdn!=null&&complaintOrder.isofdn.equals("1")){
                //指派单 金额展示
                if(StrUtil.isNotEmpty(complaintOrder.tetype) && complaintOrder.tetype.equals("02")){
                    //不展示拆单金额
                    orderMoney.setText("¥" + fnum.format(Float.valueOf(complaintOrder.ocost)));
                }else{
                    orderMoney.setText("¥" + fnum.format(Float.valueOf(complaintOrder.or_cost_tesub)));
                }
            }else{
                orderMoney.setText("¥" + fnum.format(Float.valueOf(complaintOrder.ocost)));
            }
        }else{
            orderMoney.setText("¥" + fnum.format(Float.valueOf(complaintOrder.ocost)));
        }
        // The product list comes from data.orprodList of the same response; OrderInfoAdapter
        // numbers each row from 1.
        orderContainer.setItemAnimator(new DefaultItemAnimator());
        orderContainer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mOrderInfoAdapter = new OrderInfoAdapter(complaintOrderDetialBean.data.orprodList);
        orderContainer.setAdapter(mOrderInfoAdapter);
        // These run after distinguishView, so they override whatever visibility it gave the shop,
        // follow-up and time sections.
        lyshopInfo.setVisibility(View.GONE);
        followLL.setVisibility(View.GONE);
        lyTime.setVisibility(View.GONE);

        // Timestamps in the response are epoch milliseconds as strings, turned into a Date with
        // Long.parseLong. A null or non-numeric value throws and ends binding in initView's catch.
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Only oiscpl "0" shows the processing time and the opinion; any other value, including
        // null, hides both rows.
        if ("0".equals(complaintOrder.oiscpl)) {
            lyProcessingTime.setVisibility(View.VISIBLE);
            txtProcessingTime.setText(time.format(new Date(Long.parseLong(complaintOrder.cploptime))));
            lyProcessingOpinion.setVisibility(View.VISIBLE);
            txtProcessingOpinion.setText(complaintOrder.cploptremark);
        }else{
            lyProcessingTime.setVisibility(View.GONE);
            lyProcessingOpinion.setVisibility(View.GONE);
        }

        // The reason code is looked up in the mapCplReasonType table sent with the same response;
        // a code missing from the table gives null.
        complainReason.setText(complaintOrderDetialBean.data.mapCplReasonType.get(complaintOrder.cplreason));
        complainTime.setText(time.format(new Date(Long.parseLong(complaintOrder.cpltime))));
        complainContent.setText(complaintOrder.cplremark);
        // Guarded because a switch on a null String throws. Without this check a missing status
        // would abort the rest of the binding.
        if(complaintOrder.cplstatus!=null){
            complainStatus.setText(getComplainOrderStatus(complaintOrder.cplstatus));
        }

        // With no follow-up images only the empty-state text shows. Otherwise a horizontal list is
        // built, and tapping an image opens ImageShowActivity with its index and URL.
        if (followImages.size() == 0) {
            followRV.setVisibility(View.GONE);
            followEmpty.setVisibility(View.VISIBLE);
        } else {
            followRV.setVisibility(View.VISIBLE);
            followEmpty.setVisibility(View.GONE);
            followRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            followAdapter = new FollowOrderAdapter(followImages, this);
            followAdapter.setClickListener(new onItemImageClickListener() {
                @Override
                public void onImageClick(int index, String url) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", index);
                    bundle.putString("imgUrls", url);
                    Intent intent = new Intent(ComplaintOrderInfoDetialActivity.this, ImageShowActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            followRV.setAdapter(followAdapter);
        }
        // The customer phone and address views double as buttons: onClick dials the shown number
        // or opens the map.
        customerName.setText(complaintOrder.oinsname);
        customerPhone.setText(complaintOrder.oinsphone);
        String town = complaintOrder.oinsTown;
        if(town!=null){
            if(town.equals("暂无选择")){
                town="";
            }
        }
        String address = complaintOrder.oinsCounty + town + complaintOrder.oinsStreet;
        customerAddress.setText(complaintOrder.oinsStreet);

        // Fills the date and time halves of the four timeline steps; bindTimeLine then colours
        // them for the current status.
        bindTime();

        bindTimeLine(complaintOrder.ostatus);

        // The assignment block appears only when isofdn is "1" and tetype is "02". It shows the
        // assignee's name, phone, receive time, or_cost_tesub as the assigned amount and
        // or_cost_te as the subsidy.
        if(complaintOrder.isofdn.equals("1") && StrUtil.isNotEmpty(complaintOrder.tetype) && complaintOrder.tetype.equals("02")){
            //指派信息
            lyAssignmentInfo.setVisibility(View.VISIBLE);
            txtMasterName.setText(complaintOrder.tesubname);
            txtMastePphone.setText(complaintOrder.tesubphone);
            txtMasterTime.setText(time.format(new Date(Long.parseLong(complaintOrder.orectime))));
            txtMasterMoney.setText("¥" + fnum.format(Float.valueOf(complaintOrder.or_cost_tesub)));
            txtMasterSas.setText("¥" + fnum.format(Float.valueOf(complaintOrder.or_cost_te)));
        }else{
            lyAssignmentInfo.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the complaint status "0" or "1" to its label; any other code gives an empty string.
     * Callers must not pass null.
     */
    private String getComplainOrderStatus(String status) {
        String result = "";
        switch (status){
            case "0":
                result ="待处理";
                break;
            case "1":
                result ="已处理";
                break;
        }
        return result;
    }

    /**
     * Splits each of the four step timestamps into a date label and a time label.
     */
    private void bindTime() {
        String buileT = complaintOrder.orttime;
        String disT = complaintOrder.odisTime;
        String recT = complaintOrder.orectime;
        String finT = complaintOrder.ofintime;
        // "yyyy MM dd" uses spaces rather than dashes. The hour label uses the 24-hour "HH:mm"
        // pattern.
        SimpleDateFormat time = new SimpleDateFormat("yyyy MM dd");
        SimpleDateFormat time2=new SimpleDateFormat("HH:mm");
        // An empty or null timestamp is skipped, so that step keeps whatever text its layout gives
        // it.
        if(!TextUtils.isEmpty(buileT)){
            Date date=new Date(Long.parseLong(buileT));
            buildTimeTV1.setText(time.format(date));
            buildTimeTV2.setText(time2.format(date));
        }
        if(!TextUtils.isEmpty(disT)){
            Date date=new Date(Long.parseLong(disT));
            dispatchTimeTV1.setText(time.format(date));
            dispatchTimeTV2.setText(time2.format(date));
        }
        if(!TextUtils.isEmpty(recT)){
            Date date=new Date(Long.parseLong(recT));
            receiveTimeTV1.setText(time.format(date));
            receiveTimeTV2.setText(time2.format(date));
        }

        if(!TextUtils.isEmpty(finT)){
            Date date=new Date(Long.parseLong(finT));
            finishTimeTV1.setText(time.format(date));
            finishTimeTV2.setText(time2.format(date));
        }
    }

    /**
     * Appends the non-empty finish photo URLs in fixed order, from ofinStsurl through ofinStsurl4,
     * so at most five are added per call. Duplicates are kept, and the list is not cleared first.
     */
    private void getFollowImageList() {
        if (!TextUtils.isEmpty(complaintOrder.ofinStsurl)) {
            followImages.add(complaintOrder.ofinStsurl);
        }
        if (!TextUtils.isEmpty(complaintOrder.ofinStsurl1)) {
            followImages.add(complaintOrder.ofinStsurl1);
        }
        if (!TextUtils.isEmpty(complaintOrder.ofinStsurl2)) {
            followImages.add(complaintOrder.ofinStsurl2);
        }
        if (!TextUtils.isEmpty(complaintOrder.ofinStsurl3)) {
            followImages.add(complaintOrder.ofinStsurl3);
        }
        if (!TextUtils.isEmpty(complaintOrder.ofinStsurl4)) {
            followImages.add(complaintOrder.ofinStsurl4);
        }
    }

    //0表示不需要，1表示需要
    private void isNeedFollowOrder(String type) {
        // Any value other than "0" or "1" leaves both isNecessary and the marker's visibility
        // unchanged.
        if ("0".equals(type)) {
            isNecessary = false;
            isNeed.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            isNecessary = true;
            isNeed.setVisibility(View.VISIBLE);
        }
    }

    //是否作废
    private void isZuoFei(String type) {
        if ("0".equals(type)) {
            beizhu.setVisibility(View.GONE);
            zfshijian.setVisibility(View.GONE);
            shijian.setVisibility(View.VISIBLE);
        } else if ("1".equals(type)) {
            linearLayout.setVisibility(View.VISIBLE);
            beizhu.setVisibility(View.VISIBLE);
            zfshijian.setVisibility(View.VISIBLE);
            shijian.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Looks up every view from the inflated layout by id and then registers the click listener. It
     * must run before bindView, which assumes every one of these fields is set.
     */
    private void initSuccessView() {
        title = (AppCompatTextView) mSuccessView.findViewById(R.id.universal_title);
        back = (ImageButton) mSuccessView.findViewById(R.id.universal_back);
        chargeBack = (TextView) mSuccessView.findViewById(R.id.charge_back);
        bottomBar = (LinearLayout) mSuccessView.findViewById(R.id.bottom);
        dueTimeLL = (LinearLayout) mSuccessView.findViewById(R.id.due_time);
        finOrderInfoLL = (LinearLayout) mSuccessView.findViewById(R.id.finish_order_info);
        dueTime = (TextView) mSuccessView.findViewById(R.id.duetime);
        followEmpty = (TextView) mSuccessView.findViewById(R.id.follow_tv);
        followLL = (LinearLayout) mSuccessView.findViewById(R.id.follow_order);
        followRV = (RecyclerView) mSuccessView.findViewById(R.id.follow_rv);
        serviceMoney = (TextView) mSuccessView.findViewById(R.id.servicefun);
        orderNumber = (TextView) mSuccessView.findViewById(R.id.order_num);
        orderStatus = (TextView) mSuccessView.findViewById(R.id.status);
        orderType = (TextView) mSuccessView.findViewById(R.id.order_type);
        orderMoney = (TextView) mSuccessView.findViewById(R.id.ordermoney);
        orderDispathMoney = (TextView) mSuccessView.findViewById(R.id.dismoney);
        orderContainer = (RecyclerView) mSuccessView.findViewById(R.id.ordercontainer);
        shopName = (TextView) mSuccessView.findViewById(R.id.shopname);
        shopContact = (TextView) mSuccessView.findViewById(R.id.shop_contact);
        shopContactPhone = (TextView) mSuccessView.findViewById(R.id.shop_contact_phone);
        shopAddress = (TextView) mSuccessView.findViewById(R.id.shop_address);
        getProductMethod = (TextView) mSuccessView.findViewById(R.id.gettype);
        getProductAddress = (TextView) mSuccessView.findViewById(R.id.getaddress);
        customerName = (TextView) mSuccessView.findViewById(R.id.customer);
        customerAddress = (TextView) mSuccessView.findViewById(R.id.cusaddress);
        customerPhone = (TextView) mSuccessView.findViewById(R.id.customphone);
        shijian = (TextView) mSuccessView.findViewById(R.id.shijian);
        beizhu = (TextView) mSuccessView.findViewById(R.id.beizhu);
        zfshijian = (TextView) mSuccessView.findViewById(R.id.zfshijian);
        linearLayout = (LinearLayout) mSuccessView.findViewById(R.id.linearLayout);
        complainLL = (LinearLayout) mSuccessView.findViewById(R.id.complain);
        complainReason = (TextView) mSuccessView.findViewById(R.id.complain_reason);
        complainTime = (TextView) mSuccessView.findViewById(R.id.complain_time);
        complainContent = (TextView) mSuccessView.findViewById(R.id.complain_content);
        complainStatus = (TextView) mSuccessView.findViewById(R.id.complain_status);
        buildTimeTV=(TextView)mSuccessView.findViewById(R.id.tv_buildtime);
        dispatchTimeTV=(TextView)mSuccessView.findViewById(R.id.dispatchtime);
        receiveTimeTV=(TextView)mSuccessView.findViewById(R.id.receivetime);
        finishTimeTV=(TextView)mSuccessView.findViewById(R.id.finishtime);
        buildTimeIV=(ImageView)mSuccessView.findViewById(R.id.iv_timer);
        dispatchTimeIV=(ImageView)mSuccessView.findViewById(R.id.iv_timer1);
        receiveTimeIV=(ImageView)mSuccessView.findViewById(R.id.iv_timer2);
        finishTimeIV=(ImageView)mSuccessView.findViewById(R.id.iv_timer3);
        buildTimeIV1=(ImageView)mSuccessView.findViewById(R.id.iv_timerline);
        dispatchTimeIV1=(ImageView)mSuccessView.findViewById(R.id.iv_timerline1);
        receiveTimeIV1=(ImageView)mSuccessView.findViewById(R.id.iv_timerline2);
        finishTimeIV1=(ImageView)mSuccessView.findViewById(R.id.iv_timerline3);

        buildTimeTV1=(TextView)mSuccessView.findViewById(R.id.buildtime_1);
        buildTimeTV2=(TextView)mSuccessView.findViewById(R.id.buildtime_2);
        dispatchTimeTV1=(TextView)mSuccessView.findViewById(R.id.dispatchtime_1);
        dispatchTimeTV2=(TextView)mSuccessView.findViewById(R.id.dispatchtime_2);
        receiveTimeTV1=(TextView)mSuccessView.findViewById(R.id.receivetime_1);
        receiveTimeTV2=(TextView)mSuccessView.findViewById(R.id.receivetime_2);
        finishTimeTV1=(TextView)mSuccessView.findViewById(R.id.finishtime_1);
        finishTimeTV2=(TextView)mSuccessView.findViewById(R.id.finishtime_2);
        camera = (ImageView) mSuccessView.findViewById(R.id.camera);
        photo = (TextView) mSuccessView.findViewById(R.id.photo);
        isNeed = (TextView) mSuccessView.findViewById(R.id.ness);
        finish = (Button) mSuccessView.findViewById(R.id.finish_commit);
        assignment = (Button) mSuccessView.findViewById(R.id.order_detail_assignment);
        lyAssignmentInfo = (LinearLayout) mSuccessView.findViewById(R.id.orderinfodetial_ly_assignment_info);
        txtMasterName = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_name);
        txtMastePphone = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_phone);
        txtMasterTime = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_time);
        txtMasterMoney = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_money);
        txtMasterSas = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_sas);
        lyshopInfo = (LinearLayout) mSuccessView.findViewById(R.id.orderinfodetial_ly_shop_info);
        txtProcessingTime = (TextView) mSuccessView.findViewById(R.id.order_detail_processing_time);
        lyProcessingTime = (LinearLayout) mSuccessView.findViewById(R.id.order_detail_ly_processing_time);
        txtProcessingOpinion = (TextView) mSuccessView.findViewById(R.id.order_detail_txt_processing_opinion);
        lyProcessingOpinion = (LinearLayout) mSuccessView.findViewById(R.id.order_detail_ly_processing_opinion);
        
        lyCombination = (LinearLayout) mSuccessView.findViewById(R.id.orderinfodetial_ly_combination);
        lyTime = (LinearLayout) mSuccessView.findViewById(R.id.order_detail_ly_time);
        // Registered last so that every view passed to setOnClickListener has already been looked
        // up.
        initListener();
    }

    /**
     * Ids registered here that have no case in onClick fall to its default branch and do nothing.
     */
    private void initListener() {
        back.setOnClickListener(this);
        finish.setOnClickListener(this);
        chargeBack.setOnClickListener(this);
        camera.setOnClickListener(this);
        customerPhone.setOnClickListener(this);
        customerAddress.setOnClickListener(this);
        beizhu.setOnClickListener(this);
        zfshijian.setOnClickListener(this);
        shijian.setOnClickListener(this);
        getProductAddress.setOnClickListener(this);
        shopContactPhone.setOnClickListener(this);
    }

    /**
     * Loads the order for the cplid and ocode passed in the intent. It returns SUCCESS only after
     * the bean and complaintOrder are assigned, and ERROR on any unsuccessful HTTP result.
     */
    @Override
    public LoadingPager.LoadedResult initData() {
        Intent intent=getIntent();
        String cplid=intent.getStringExtra("cplid");
        String ocode=intent.getStringExtra("ocode");
        // The shared map may still hold finish-order keys, so it is cleared before the query
        // parameters are added.
        params.clear();
        params.put("userAccount", userAccount);
        params.put("currentPage", "1");
        params.put("cplid", cplid);
        params.put("ocode", ocode);

        HttpInfo info = HttpInfo.Builder().setUrl(queryOrderInfoUrl).addParams(params).build();

        // Synchronous call: it blocks the calling thread until the response or failure arrives.
        info = OkHttpUtil.getDefault().doGetSync(info);

        LoadingPager.LoadedResult result;

        if (info.isSuccessful()) {
            Gson gson = new Gson();
            // The record shown on screen is data.orInfoAll, and the reason table and product list
            // are read from the same bean later, so both fields must come from this one response.
            complaintOrderDetialBean = gson.fromJson(info.getRetDetail(), ComplaintOrderDetialBean.class);
            complaintOrder = complaintOrderDetialBean.data.orInfoAll;
            result = LoadingPager.LoadedResult.SUCCESS;
        } else {
            result = LoadingPager.LoadedResult.ERROR;
        }

        return result;
    }

    /**
     * Dispatches on the clicked view's id. The phone cases dial whatever text the view currently
     * shows, and both address cases share openMap.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;
            case R.id.charge_back:
                chargeBackOrder();
                break;
            case R.id.shop_contact_phone:
                callPhone(shopContactPhone.getText().toString());
                break;
            case R.id.getaddress:
                openMap();
                break;
            case R.id.customphone:
                callPhone(customerPhone.getText().toString());
                break;
            case R.id.cusaddress:
                openMap();
                break;
            case R.id.camera:
                // Lets the user pick up to 5 images, preselecting the current list. The selection
                // comes back in onActivityResult under AlbumActivity.REQUEST_CODE.
                int img_limit = 5;
                AlbumActivity.start(ComplaintOrderInfoDetialActivity.this,img_limit,AlbumActivity.MODE_MULTIPLE,true,true,false,images);
                break;
            case R.id.finish_commit: {
                // Only status "21" goes on to executeFinishOrder; "20" and every other status do
                // nothing on this button.
                switch (complaintOrder.ostatus) {
                    case "20":
                        break;
                    case "21":
                        executeFinishOrder();
                        break;
                }
                break;
            }
            default:
                break;
        }
    }

    private void executeFinishOrder() {
    }

    private ArrayList<String> mImages64 = new ArrayList<String>();

    /**
     * Appends one bitmapToString result per path, in the same order, to mImages64, the list that
     * isShowWorningMes sends as photos.
     */
    private void finishOrderRequest(String finishCode, String orCode, ArrayList<String> images) {
        for (int i = 0; i < images.size(); i++) {
            mImages64.add(bitmapToString(images.get(i)));
        }
    }

    /**
     * "0" submits at once with finIsFine "0". "1" submits with finIsFine "1" only while
     * mIsLocationPGranted is false, and otherwise sends nothing. Coordinates are sent as their
     * string form.
     */
    private void isShowWorningMes(String orCode, String finishCode, String isShowDialog) {
        switch (isShowDialog) {
            case "0":
                executefinishOrderRequest(orCode, finishCode, mImages64, "" + mLatitude, "" + mLongitude, "0");
                break;
            case "1":
                if (!mIsLocationPGranted) {
                    executefinishOrderRequest(orCode, finishCode, mImages64, "" + mLatitude, "" + mLongitude, "1");
                }
                break;
        }
    }

    public void showWornMsg() {
    }

    //完工工单
    private void executefinishOrderRequest(String orCode, String finishCode, ArrayList<String> images, String latitude, String longtitude, String finIsFine) {
        // Clears the map shared with initData so that query keys such as currentPage and cplid are
        // not posted with the finish request.
        params.clear();
        params.put("prdPin", finishCode);
        params.put("userAccount", userAccount);
        params.put("orcode", orCode);
        params.put("finLng", longtitude);
        params.put("finLat", latitude);
        params.put("finIsFine", finIsFine);

        // Each image becomes its own parameter, photo0, photo1 and so on; three images give photo0
        // to photo2.
        for (int i = 0; i < images.size(); i++) {
            params.put("photo" + i, images.get(i));
        }
        HttpInfo info = HttpInfo.Builder().setUrl(urlFinishOrder).addParams(params).build();

        // Asynchronous post. Both callbacks close the progress dialog and toast the server's text.
        OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                // Unwraps a body sent as a quoted JSON string. The raw text "{\"code\":\"0\"}"
                // wrapped in quotes is cut from its first "{", the trailing quote is dropped, and
                // then every backslash is removed, leaving {"code":"0"} for Gson.
                if (result.startsWith("\"") || result.endsWith("\"")) {
                    result = result.substring(result.indexOf("{"));
                }
                if (result.endsWith("\"")) {
                    result = result.substring(result.indexOf("{"), result.length() - 1);
                }

                if (result.contains("\\")) {
                    result = result.replaceAll("\\\\", "");
                }

                Gson gson = new Gson();
                ResponseBean responseBean = gson.fromJson(result, ResponseBean.class);
                String code = responseBean.getCode();
                String msg = responseBean.getMessage();
                // Code "0" means success: the user is sent to PublicActivity marked as
                // finished-order and this screen closes; any other code only shows the message.
                if ("0".equalsIgnoreCase(code)) {
                    dissmissProgressDialog();
                    Toast.makeText(ComplaintOrderInfoDetialActivity.this, msg, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ComplaintOrderInfoDetialActivity.this, PublicActivity.class);
                    intent.putExtra("finishOrder", PublicActivity.FINISHED_ORDER_DETIAL);
                    // CLEAR_TOP returns to an existing PublicActivity in the task and removes the
                    // screens above it, including this one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    dissmissProgressDialog();
                    Toast.makeText(ComplaintOrderInfoDetialActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // On transport failure the toast shows the failure detail from HttpInfo.
                dissmissProgressDialog();
                Toast.makeText(ComplaintOrderInfoDetialActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands the order code and otecode to ChargeBackActivity. onActivityResult closes this screen
     * when that activity reports success.
     */
    private void chargeBackOrder() {
        Intent charge = new Intent(this, ChargeBackActivity.class);
        charge.putExtra("orderNumber", complaintOrder.ocode);
        charge.putExtra("teCode", complaintOrder.otecode);
        startActivityForResult(charge, CHARGE_BACK_REQUEST_CODE);
    }


    /**
     * Sets section and button visibility from the order status plus the isComplain and isctt
     * flags. A status other than the three handled leaves the layout defaults, and a null status
     * throws.
     */
    public void distinguishView(String orStatus, String isComplain, String isctt, String orType) {

        if ("0".equals(isComplain)) {
            complainLL.setVisibility(View.GONE);
        } else if ("1".equals(isComplain)) {
            complainLL.setVisibility(View.VISIBLE);
        }
        complainLL.setVisibility(View.VISIBLE);

        switch (orStatus) {
            case "20": //待接单

                // Actions are offered only when both flags are "0"; otherwise the finish-order
                // info block and the action button are hidden.
                if ("0".equals(isComplain) && "0".equals(isctt)) {
                    chargeBack.setVisibility(View.VISIBLE);
                    dueTimeLL.setVisibility(View.VISIBLE);
                    finOrderInfoLL.setVisibility(View.GONE);
                    followLL.setVisibility(View.GONE);
                    finish.setText("接单");
                    bottomBar.setVisibility(View.GONE);
                    // The assignment button is shown only for order type "0"; it is never hidden
                    // here, so it keeps its layout visibility for other types.
                    if(orType.equals("0")){
                        //拆单
                        assignment.setVisibility(View.VISIBLE);
                    }
                } else {
                    finOrderInfoLL.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);
                }

                break;
            case "21"://待完工
                if ("0".equals(isComplain) && "0".equals(isctt)) {
                    chargeBack.setVisibility(View.VISIBLE);
                    followLL.setVisibility(View.GONE);
                    dueTimeLL.setVisibility(View.GONE);
                    finOrderInfoLL.setVisibility(View.VISIBLE);
                    finish.setText("完工");
                    bottomBar.setVisibility(View.GONE);
                    // For the "21" status, charge-back is offered only when isofdn is not "1", so
                    // the VISIBLE set a few lines above can be reversed here.
                    if(complaintOrder.isofdn.equals("1")){
                        chargeBack.setVisibility(View.GONE);
                    }else{
                        chargeBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    finOrderInfoLL.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);
                }

                break;
            // Completed orders show the follow-up section and bottom bar and hide every action.
            case "61": //已完工
                chargeBack.setVisibility(View.GONE);
                followLL.setVisibility(View.VISIBLE);
                dueTimeLL.setVisibility(View.GONE);
                finOrderInfoLL.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Static, so they are shared by every instance. isOtherMapInstalled resets and recomputes them
     * on each initView.
     */
    private static boolean isBaiduMapInstalled = false;
    private static boolean isGaodeMapInstalled = false;
    private static boolean isTxMapInstalled = false;
    /**
     * Destination for the external map apps; openMap does nothing with the apps unless both are
     * non-null.
     */
    private String longtitude;
    private String latitude;
    private Bundle mBundle;

    /**
     * With at least one external map app installed it offers a chooser, provided both coordinates
     * are set. With none installed it opens CalculateRouteActivity with mBundle as "routeData".
     */
    public void openMap() {
        if (isBaiduMapInstalled || isGaodeMapInstalled || isTxMapInstalled) {
            if (latitude != null && longtitude != null) {
                chooseOpenMap(latitude, longtitude, mBundle);
            }
        } else {
            Intent route = new Intent(ComplaintOrderInfoDetialActivity.this, CalculateRouteActivity.class);
            route.putExtra("routeData", mBundle);
            startActivity(route);
        }
    }

    /**
     * Scans every installed package once and raises the flag for each of the three recognised
     * navigation app packages.
     */
    public void isOtherMapInstalled() {
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        PackageInfo info;
        // Reset first so that an app removed since the last check is no longer offered.
        isBaiduMapInstalled = isGaodeMapInstalled = isTxMapInstalled = false;
        for (int i = 0; i < packageInfos.size(); i++) {
            info = packageInfos.get(i);
            if ("com.baidu.BaiduMap".equals(info.applicationInfo.packageName)) {
                isBaiduMapInstalled = true;
            } else if ("com.autonavi.minimap".equals(info.applicationInfo.packageName)) {
                isGaodeMapInstalled = true;
            } else if ("com.tencent.map".equals(info.applicationInfo.packageName)) {
                isTxMapInstalled = true;
            }
        }
    }

    private void chooseOpenMap(final String dlat, final String dlon, final Bundle data) {
        // Entry 3, the in-app route screen, is always listed; entries 0 to 2 are added only for
        // detected apps. The sheet passes the entry id back as "which", so the switch below keys
        // on the same ids.
        BottomSheet.Builder sheet = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog).title("请选择").sheet(3, "APP自带地图");
        if (isBaiduMapInstalled) {
            sheet.sheet(0, "百度地图");
        }
        if (isGaodeMapInstalled) {
            sheet.sheet(1, "高德地图");
        }

        if (isTxMapInstalled) {
            sheet.sheet(2, "腾讯地图");
        }
        sheet.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Case 0 converts the passed coordinates, while cases 1 and 2 read the latitude
                // and longtitude fields; openMap passes those same fields, so the values match.
                switch (which) {
                    case 0:
                        openBaiduMap(dlat, dlon);
                        break;
                    case 1:
                        openGaoDeMap(latitude, longtitude);
                        break;
                    case 2:
                        // The destination name for this app comes from the "map_city" entry of
                        // mBundle.
                        openTencentMap(latitude, longtitude, mBundle.getString("map_city"));
                        break;
                    case 3:
                        Intent route = new Intent(ComplaintOrderInfoDetialActivity.this, CalculateRouteActivity.class);
                        route.putExtra("routeData", data);
                        startActivity(route);
                        break;
                    default:
                        break;
                }
            }
        }).build().show();
    }

    /**
     * Builds a driving route URI with an empty origin, the given name as the destination label and
     * the coordinates as the destination point.
     */
    private void openTencentMap(String dlat, String dlon, String address) {
        String url = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + address + "&tocoord=" + dlat + "," + dlon + "&policy=0&referer=opdj";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    private void openBaiduMap(String dlat, String dlon) {
        try {
            // Coordinates are converted with PositionUtils.gcj02_To_Bd09 before building the navi
            // URI. A parse or launch failure is caught and only printed.
            GpsPoint bdPoint = PositionUtils.gcj02_To_Bd09(Double.parseDouble(dlat), Double.parseDouble(dlon));
            Intent intent = Intent.parseUri("baidumap://map/navi?location="
                    + bdPoint.getWgLat() + "," + bdPoint.getWgLon(), 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGaoDeMap(String dlat, String dlon) {
        try {
            // Navigation URI with the destination latitude and longitude; failures are caught and
            // printed.
            String uri = "androidamap://navi?sourceApplication=opdj&lat=" + dlat + "&lon=" + dlon + "&dev=1&style=2";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Restricting to this package makes the intent open only that map app rather than any
            // handler of the scheme.
            intent.setPackage("com.autonavi.minimap");
            intent.setData(Uri.parse(uri));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The counter label of the album request uses the same limit of 5 as the picker.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Album results: on OK the selection replaces images and the counter is redrawn; on any
        // other result the counter is redrawn from the unchanged list. For example, three picked
        // images show "(3/5)".
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case AlbumActivity.REQUEST_CODE://相册
                    images.clear();
                    // outputList is read as a serialized ArrayList of path strings.
                    images.addAll((ArrayList<String>) data.getSerializableExtra("outputList"));
                    photo.setText("(" + images.size() + "/5)");
                    break;
            }
        } else {
            switch (requestCode) {
                case AlbumActivity.REQUEST_CODE://相册
                    photo.setText("(" + images.size() + "/5)");
                    break;
            }

        }

        // Checked on the result code alone, whatever the request code. A true isSuccessfully extra
        // sends the user to PublicActivity marked as charge-back success and closes this screen.
        if (ChargeBackActivity.CHARGE_BACK_SUCCESS == resultCode) {
            boolean isSuccessfully = data.getBooleanExtra("isSuccessfully", false);
            if (isSuccessfully) {
                Intent intent = new Intent(ComplaintOrderInfoDetialActivity.this, PublicActivity.class);
                intent.putExtra("chargeBack", PublicActivity.CHARGE_BACK_SUCCESS);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        // Called after this screen's own handling, so the base class still sees every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Colours the four-step timeline: the current step's title and time labels turn yellow, the
     * other titles are gray, and the icons and connecting lines switch between their active and
     * inactive drawables. Statuses other than these three leave the timeline as laid out.
     */
    public void bindTimeLine(String status) {
        switch (status) {
            case "20"://待接单
                buildTimeTV.setTextColor(getResources().getColor(R.color.text_gray));
                dispatchTimeTV.setTextColor(getResources().getColor(R.color.yellow));
                receiveTimeTV.setTextColor(getResources().getColor(R.color.text_gray));
                finishTimeTV.setTextColor(getResources().getColor(R.color.text_gray));
                buildTimeIV.setImageResource(R.drawable.ps_11);
                dispatchTimeIV.setImageResource(R.drawable.ps_2);
                receiveTimeIV.setImageResource(R.drawable.ps_33);
                finishTimeIV.setImageResource(R.drawable.ps_44);
                buildTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));
                dispatchTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));
                receiveTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line));
                finishTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line));

                buildTimeTV1.setTextColor(getResources().getColor(R.color.text_gray));
                buildTimeTV2.setTextColor(getResources().getColor(R.color.text_gray));
                dispatchTimeTV1.setTextColor(getResources().getColor(R.color.yellow));
                dispatchTimeTV2.setTextColor(getResources().getColor(R.color.yellow));
                // Steps not reached yet keep their space but hide their date and time labels.
                receiveTimeTV1.setVisibility(View.INVISIBLE);
                receiveTimeTV2.setVisibility(View.INVISIBLE);
                finishTimeTV1.setVisibility(View.INVISIBLE);
                finishTimeTV2.setVisibility(View.INVISIBLE);
                break;
            case "21"://待完工

                buildTimeTV.setTextColor(getResources().getColor(R.color.text_gray));
                dispatchTimeTV.setTextColor(getResources().getColor(R.color.text_gray));
                receiveTimeTV.setTextColor(getResources().getColor(R.color.yellow));
                finishTimeTV.setTextColor(getResources().getColor(R.color.text_gray));
                buildTimeIV.setImageResource(R.drawable.ps_11);
                dispatchTimeIV.setImageResource(R.drawable.ps_22);
                receiveTimeIV.setImageResource(R.drawable.ps_3);
                finishTimeIV.setImageResource(R.drawable.ps_44);
                buildTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));
                dispatchTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));
                receiveTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));
                finishTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line));

                buildTimeTV1.setTextColor(getResources().getColor(R.color.text_gray));
                buildTimeTV2.setTextColor(getResources().getColor(R.color.text_gray));
                dispatchTimeTV1.setTextColor(getResources().getColor(R.color.text_gray));
                dispatchTimeTV2.setTextColor(getResources().getColor(R.color.text_gray));
                receiveTimeTV1.setTextColor(getResources().getColor(R.color.yellow));
                receiveTimeTV2.setTextColor(getResources().getColor(R.color.yellow));
                finishTimeTV1.setVisibility(View.INVISIBLE);
                finishTimeTV2.setVisibility(View.INVISIBLE);

                break;
            case "61"://已完工
                buildTimeTV.setTextColor(getResources().getColor(R.color.text_gray));
                dispatchTimeTV.setTextColor(getResources().getColor(R.color.text_gray));
                receiveTimeTV.setTextColor(getResources().getColor(R.color.text_gray));
                finishTimeTV.setTextColor(getResources().getColor(R.color.yellow));
                buildTimeIV.setImageResource(R.drawable.ps_11);
                dispatchTimeIV.setImageResource(R.drawable.ps_22);
                receiveTimeIV.setImageResource(R.drawable.ps_33);
                finishTimeIV.setImageResource(R.drawable.ps_4);
                buildTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));
                dispatchTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));
                receiveTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));
                finishTimeIV1.setBackground(getResources().getDrawable(R.drawable.gongdan_line1));

                buildTimeTV1.setTextColor(getResources().getColor(R.color.text_gray));
                buildTimeTV2.setTextColor(getResources().getColor(R.color.text_gray));
                dispatchTimeTV1.setTextColor(getResources().getColor(R.color.text_gray));
                dispatchTimeTV2.setTextColor(getResources().getColor(R.color.text_gray));
                receiveTimeTV1.setTextColor(getResources().getColor(R.color.text_gray));
                receiveTimeTV2.setTextColor(getResources().getColor(R.color.text_gray));
                finishTimeTV1.setTextColor(getResources().getColor(R.color.yellow));
                finishTimeTV2.setTextColor(getResources().getColor(R.color.yellow));
                finishTimeTV1.setVisibility(View.VISIBLE);
                finishTimeTV2.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lists the order's products, one row per entry of orprodList.
     */
    public class OrderInfoAdapter extends RecyclerView.Adapter<OrderInfoAdapter.OrderInfoViewHolder> {

        private List<ComplaintOrderDetial.orprodList> list;

        /**
         * The list is kept by reference, not copied, so changes to it show on the next refresh.
         */
        public OrderInfoAdapter(List<ComplaintOrderDetial.orprodList> list) {
            this.list = list;
        }


        @Override
        public OrderInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_orderinfo, null);
            return new OrderInfoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(OrderInfoViewHolder holder, final int position) {
            // Rows are labelled from 1, so position 0 shows as product 1.
            holder.productName.setText("产品" + (position + 1));
            holder.productContent.setText(getContent(position));

        }
        /**
         * Builds "name*countunit"; typeName "Tap", typeNum "2" and typeUnit "pcs" give "Tap*2pcs".
         */
        private String getContent(int position){
            ComplaintOrderDetial.orprodList orprodList=list.get(position);
            String typeName=orprodList.typeName;
            String typeNum=orprodList.typeNum;
            String typeUnit=orprodList.typeUnit;
            return typeName+"*"+typeNum+typeUnit;
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows, so the RecyclerView shows nothing instead of
            // throwing.
            return (list != null && list.size() > 0) ? list.size() : 0;
        }

        public class OrderInfoViewHolder extends RecyclerView.ViewHolder {

            public TextView productName;
            public TextView productContent;

            public OrderInfoViewHolder(View itemView) {
                super(itemView);
                productName = (TextView) itemView.findViewById(R.id.product_name);
                productContent = (TextView) itemView.findViewById(R.id.product_content);
            }
        }

    }

    /**
     * Shows ocost as the total and breaks it into delivery, surcharge and installation parts. The
     * breakdown row is shown only when the delivery or surcharge amount is above zero.
     */
    private void installData(){
        float ocost=Float.valueOf(complaintOrder.ocost);
        StringBuffer sf=new StringBuffer();
        float orCostDely=0.0f;
        float or_cost_extra =0.0f;
        lyCombination.setVisibility(View.GONE);
        orderMoney.setText("¥" + fnum.format(ocost));
        // Each fee counts only when it is non-empty and greater than zero; otherwise it stays 0
        // and adds no text.
        if(StrUtil.isNotEmpty(complaintOrder.orCostDely)&&Float.parseFloat(complaintOrder.orCostDely)>0.0f){
            orCostDely=Float.parseFloat(complaintOrder.orCostDely);
            sf.append("配送费"+fnum.format(orCostDely)+"元");
            lyCombination.setVisibility(View.VISIBLE);
        }
        if(StrUtil.isNotEmpty(complaintOrder.ocostexttra)&&Float.parseFloat(complaintOrder.ocostexttra)>0.0f){
            // A "+" separator is added only when an earlier part is already in the text.
            if(sf.toString().contains("配送费")){
                sf.append("+");
            }
            or_cost_extra=Float.parseFloat(complaintOrder.ocostexttra);
            sf.append("附加费"+fnum.format(or_cost_extra)+"元");
            lyCombination.setVisibility(View.VISIBLE);
        }

        // Installation is the remainder of ocost after both fees, added only when it is positive.
        // For ocost 100, delivery 10 and surcharge 5 the text reads delivery 10.00 + surcharge
        // 5.00 + installation 85.00; with fees totalling 100 no installation part appears.
        if(lyCombination.getVisibility()==View.VISIBLE&&ocost-orCostDely-or_cost_extra>0.0f){
            if(sf.toString().contains("配送费")||sf.toString().contains("附加费")){
                sf.append("+");
            }
            float install=ocost-orCostDely-or_cost_extra;
            sf.append("安装费"+fnum.format(install)+"元");
        }

        // With neither fee above zero this sets an empty string and the breakdown row stays
        // hidden.
        orderDispathMoney.setText(sf.toString());

    }
}
