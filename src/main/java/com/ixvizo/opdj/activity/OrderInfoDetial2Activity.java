/*
 * Shows one work order, fetched by its code, and lets the logged-in user act on it: receive it,
 * finish it with tracking photos, rebook its date, open the assignment or reassignment screens,
 * and navigate to the customer. initData loads orderDetails with a blocking GET. initView then
 * inflates the layout, looks up views in initSuccessView, fills them in bindView and scans for map
 * apps; bindView needs orderDetails to be set first. Taps go through onClick to request methods
 * that share the params map and report back through toasts, a progress dialog and finish().
 * Replies from the album, assignment, master and charge-back screens arrive in onActivityResult.
 */
package com.ixvizo.opdj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.FollowOrderAdapter;
import com.ixvizo.opdj.adapter.OrderInfoYsfAdapter;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.ImageBean;
import com.ixvizo.opdj.bean.Imageinfo;
import com.ixvizo.opdj.bean.OrderDetailsBean;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.bean.response.ResponseBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.interfaces.onItemImageClickListener;
import com.ixvizo.opdj.ui.dialog.SelectDateDialog;
import com.ixvizo.opdj.ui.main.AlbumActivity;
import com.ixvizo.opdj.ui.main.ImageShowActivity;
import com.ixvizo.opdj.ui.maste.AssignmentActivity;
import com.ixvizo.opdj.ui.maste.MasterActivity;
import com.ixvizo.opdj.ui.map.CalculateRouteActivity;
import com.ixvizo.opdj.util.Base64Tools;
import com.ixvizo.opdj.util.BitmaUtils;
import com.ixvizo.opdj.util.GpsPoint;
import com.ixvizo.opdj.util.GpsUtils;
import com.ixvizo.opdj.util.PositionUtils;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工单信息
 */
public class OrderInfoDetial2Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Formats money with at least one integer digit and exactly two decimals, so 12.5 becomes
     * 12.50 and 0.5 becomes 0.50; every amount shown in bindView goes through it.
     */
    DecimalFormat fnum = new DecimalFormat("##0.00");
    /**
     * Charge-back replies are recognised in onActivityResult by the result code
     * ChargeBackActivity.CHARGE_BACK_SUCCESS, not by this request code.
     */
    public static final int CHARGE_BACK_REQUEST_CODE = 30789; //退单请求code
    /**
     * Request code for AssignmentActivity; a RESULT_OK reply carrying it closes this screen.
     */
    public static final int ASSIGNMENTINFO = 34949;
    /**
     * The four login values are read once, when the activity object is built, so a login change
     * while the screen is open is not seen. teCode is compared with SI_CP_CODE throughout to tell
     * whether the order was distributed to the current user.
     */
    private String userAccount = OpdjApplication.getInstance().getLoginUser();
    private String userType = OpdjApplication.getInstance().getUserType();
    private String teCode = OpdjApplication.getInstance().getLoginTeCode();
    private String teName = OpdjApplication.getInstance().getLoginTeName();
    private View mSuccessView;
    private ImageButton back;
    private AppCompatTextView title;
    private TextView chargeBack;
    private LinearLayout finOrderInfoLL;
    private TextView followEmpty;
    private LinearLayout followLL;
    private RecyclerView followRV;
    private TextView orderNumber;
    private TextView orderStatus;
    private TextView orderType;
    private TextView orderMoney;
    private TextView orderDispathMoney;
    private RecyclerView orderContainer;
    private TextView serviceMoney;
    private TextView shopName;
    private TextView shopContact;
    private TextView shopContactPhone;
    private TextView shopAddress;
    private TextView getProductMethod;
    private TextView getProductAddress;
    private TextView customerName;
    private TextView customerAddress;
    private TextView customerPhone;
    private TextView shijian;
    private TextView detailRemark;
    private TextView beizhu;
    private TextView zfshijian;
    private LinearLayout linearLayout;
    private LinearLayout complainLL;
    private TextView complainReason;
    private TextView complainTime;
    private TextView complainContent;
    private RadioButton complainStatus;
    private OrderInfoYsfAdapter mOrderInfoAdapter;
    private ImageView buildTimeIV;
    private TextView buildTimeTV;
    private ImageView dispatchTimeIV;
    private TextView dispatchTimeTV;
    private ImageView receiveTimeIV;
    private TextView receiveTimeTV;
    private ImageView finishTimeIV;
    private TextView finishTimeTV;
    private ImageView buildTimeIV1;
    private ImageView dispatchTimeIV1;
    private ImageView receiveTimeIV1;
    private ImageView finishTimeIV1;
    private OrderDetailsBean.OrderDetails orderDetails;
    private ImageView camera;
    private TextView photo;
    private TextView isNeed;
    private Button finish;
    private Button assignment;
    /**
     * Local file paths picked in AlbumActivity. Each RESULT_OK from the album replaces the whole
     * list, the list is handed back to the album on the next camera tap, and executeFinishOrder
     * checks it against isNecessary.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * Server results of the last image upload; the afterUrl of the first ten entries fill sf_img1
     * to sf_img10 of the finish request.
     */
    public List<ImageBean.Image> imagesUrl = new ArrayList<>();
    private String orderNum;
    private TextView txtMasterName;
    private TextView txtMastePphone;
    private TextView txtMasterTime;
    private TextView txtMasterMoney;
    private LinearLayout lyAssignmentInfo;
    private FollowOrderAdapter followAdapter;
    private FollowOrderAdapter goodsAdapter;
    private ArrayList<String> followImages = new ArrayList<>();
    private ArrayList<String> goodsImages = new ArrayList<>();
    /**
     * Set from PRD_ISSTS by isNeedFollowOrder; when true, executeFinishOrder refuses to finish
     * until at least one image has been picked.
     */
    private boolean isNecessary = false;
    private LinearLayout lyCombination;
    private TextView txtMasterSas;    //收服务费：
    private Button btnReassignment; //重新分配
    private Button btnSubscribe; //重新预约
    private TextView buildTimeTV1;
    private TextView buildTimeTV2;
    private TextView dispatchTimeTV1;
    private TextView dispatchTimeTV2;
    private TextView receiveTimeTV1;
    private TextView receiveTimeTV2;
    private TextView finishTimeTV1;
    private TextView finishTimeTV2;
    private LinearLayout bottomBar;//底部操作显示
    private LinearLayout lyGoodsImages;
    private RecyclerView rvGoodsImages;
    /**
     * Route data for CalculateRouteActivity and the map chooser, holding the customer coordinates
     * as strings under map_longitude and map_latitude; built in bindView.
     */
    private Bundle mBundle;
    private String latitude;
    private String longtitude;
    /**
     * Static, so every instance shares the result of the last isOtherMapInstalled scan; the scan
     * resets all three flags before it looks.
     */
    private static boolean isBaiduMapInstalled = false;
    private static boolean isGaodeMapInstalled = false;
    private static boolean isTxMapInstalled = false;
    /**
     * One map is reused by initData and by every request method; each clears it before filling it,
     * so keys left by an earlier request are not sent again.
     */
    private HashMap<String, String> params = new HashMap<>();


    /**
     * Inflates and fills the content view. View lookup must come before bindView, which writes to
     * those views and needs orderDetails already set by initData. Any exception while binding is
     * printed, and the partly filled view is still returned.
     */
    @Override
    protected View initView() {
        mSuccessView = View.inflate(this, R.layout.activity_orderinfodetial2, null);
        try {
            initSuccessView();
            bindView();
            isOtherMapInstalled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mSuccessView;
    }

    //绑定显示
    private void bindView() {
        title.setText("工单详情");
        // Order matters here: isNeedFollowOrder and distinguishView set the first visibilities,
        // and later steps override some of them. chargeBack, for instance, is hidden on the next
        // line whatever status distinguishView saw, and the isfBillding block at the end hides
        // every action button.
        isNeedFollowOrder(orderDetails.PRD_ISSTS);
        distinguishView(orderDetails.SI_STAT, orderDetails.SI_ISCPL, orderDetails.SI_ISCTT, orderDetails.SI_TYPE);
        chargeBack.setVisibility(View.GONE);
        isZuoFei(orderDetails.SI_ISCTT);
        // Must run before the followImages and goodsImages size checks further down, which decide
        // whether the image rows are shown.
        getFollowImageList();
        orderNumber.setText(orderDetails.SI_CODE);
        orderStatus.setText(getOrderStatus2(orderDetails.SI_STAT));
        orderType.setText(getOrderType(orderDetails.SI_TYPE));
        lyCombination.setVisibility(View.GONE);

        // Picks the amount. For type 0 orders that were distributed (SI_CP_ISDIST 1), the current
        // user sees SI_COST only when SI_CP_CODE is their own teCode, and at status 50 also gets
        // the reassignment button; any other user sees SI_COST_MC. Every other case shows SI_COST.
        // Example: type 0, ISDIST 1, a foreign SI_CP_CODE and SI_COST_MC 80 give ¥80.00.
        if (orderDetails.SI_TYPE.equals("0")) {
            if (orderDetails.SI_CP_ISDIST != null && orderDetails.SI_CP_ISDIST.equals("1")) {
                if (StrUtil.isNotEmpty(orderDetails.SI_CP_CODE) && orderDetails.SI_CP_CODE.equals(teCode)) {
                    orderMoney.setText("¥" + fnum.format(Float.valueOf(orderDetails.SI_COST)));
                    if ("50".equals(orderDetails.SI_STAT)) {
                        btnReassignment.setVisibility(View.VISIBLE);
                    }
                } else {
                    orderMoney.setText("¥" + fnum.format(Float.valueOf(orderDetails.SI_COST_MC)));
                }
            } else {
                orderMoney.setText("¥" + fnum.format(Float.valueOf(orderDetails.SI_COST)));
            }
        } else {
            orderMoney.setText("¥" + fnum.format(Float.valueOf(orderDetails.SI_COST)));
        }

        // Keeps the first ten characters of the booked date, such as the yyyy-MM-dd part of a
        // longer timestamp, then adds two spaces and the booked time range.
        shijian.setText(orderDetails.SI_INS_RDATE.substring(0, 10) + "  " + orderDetails.SI_INS_RRNG);

        if (StrUtil.isNotEmpty(orderDetails.REMARKS)) {
            detailRemark.setText(orderDetails.REMARKS);
        } else {
            mSuccessView.findViewById(R.id.linearLayout_detailremark).setVisibility(View.GONE);
        }

        customerName.setText(orderDetails.SI_INS_NAME);
        customerPhone.setText(orderDetails.SI_INS_PHONE);
        // An empty town, or the 暂无选择 placeholder, adds nothing, so the address reads city, county,
        // then street, with no separator between the parts.
        String town = orderDetails.SI_INS_TOWN;
        if (StrUtil.isEmpty(town)) {
            town = "";
        } else {
            if (town.equals("暂无选择")) {
                town = "";
            }
        }
        String info = orderDetails.SI_INS_CITY + orderDetails.SI_INS_COUNTY + town + orderDetails.SI_INS_STREET;
        customerAddress.setText(info);

        orderContainer.setItemAnimator(new DefaultItemAnimator());
        orderContainer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mOrderInfoAdapter = new OrderInfoYsfAdapter(orderDetails.PROD_LIST);
        orderContainer.setAdapter(mOrderInfoAdapter);

        shopName.setText(orderDetails.MR_NAME);
        shopContact.setText(orderDetails.MR_PIC);
        shopContactPhone.setText(orderDetails.MR_PHONE);
        shopAddress.setText(orderDetails.MR_ADDRESS);

        getProductMethod.setText(getProductType(orderDetails.SI_INS_ISTDOG));
        // The pickup address row is hidden when the label from getProductType reads 货已上门.
        // Otherwise SI_INS_ADDRESS is shown, and tapping it leads to openMap.
        if (getProductMethod.getText().equals("货已上门")) {
            mSuccessView.findViewById(R.id.ly_getaddress).setVisibility(View.GONE);
        } else {
            getProductAddress.setText(orderDetails.SI_INS_ADDRESS);
        }
        // With no tracking images, the empty-text view replaces the list. Otherwise a horizontal
        // list is shown, and a tap opens ImageShowActivity with the tapped index and that single
        // URL under imgUrls.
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
                    Intent intent = new Intent(OrderInfoDetial2Activity.this, ImageShowActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            followRV.setAdapter(followAdapter);
        }

        // Goods images come from REMARKP, already prefixed with IMG_PATH. With none, the whole
        // section is hidden; otherwise taps behave like those on the tracking images.
        if (goodsImages.size() == 0) {
            lyGoodsImages.setVisibility(View.GONE);
        } else {
            lyGoodsImages.setVisibility(View.VISIBLE);
            rvGoodsImages.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            goodsAdapter = new FollowOrderAdapter(goodsImages, this);
            goodsAdapter.setClickListener(new onItemImageClickListener() {
                @Override
                public void onImageClick(int index, String url) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("index", index);
                    bundle.putString("imgUrls", url);
                    Intent intent = new Intent(OrderInfoDetial2Activity.this, ImageShowActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            rvGoodsImages.setAdapter(goodsAdapter);
        }
        // bindTime fills the date and time texts first; bindTimeLine then recolours them or hides
        // them by status, so it must run second.
        bindTime();
        bindTimeLine(orderDetails.SI_STAT);

        // The assignment block appears only when the order was distributed to the current user. It
        // shows the master name, phone and assignment time, plus the SI_COST_MC and SI_COST_CP
        // amounts; for everyone else it is hidden.
        if (orderDetails.SI_CP_ISDIST != null && orderDetails.SI_CP_ISDIST.equals("1") && StrUtil.isNotEmpty(orderDetails.SI_CP_CODE) && orderDetails.SI_CP_CODE.equals(teCode)) {
            lyAssignmentInfo.setVisibility(View.VISIBLE);
            txtMasterName.setText(orderDetails.SI_MC_NAME);
            txtMastePphone.setText(orderDetails.SI_MC_PHONE);
            txtMasterTime.setText(orderDetails.SI_DISTIME);
            txtMasterMoney.setText("¥" + fnum.format(Float.valueOf(orderDetails.SI_COST_MC)));
            txtMasterSas.setText("¥" + fnum.format(Float.valueOf(orderDetails.SI_COST_CP)));
        } else {
            lyAssignmentInfo.setVisibility(View.GONE);
        }

        // String.valueOf turns the stored coordinates into text for the map intents. latitude and
        // longtitude stay null only if binding stopped before this point, which openMap checks.
        mBundle = new Bundle();
        mBundle.putString("map_longitude", String.valueOf(orderDetails.SI_INS_LNG));
        mBundle.putString("map_latitude", String.valueOf(orderDetails.SI_INS_LAT));
        latitude = String.valueOf(orderDetails.SI_INS_LAT);
        longtitude = String.valueOf(orderDetails.SI_INS_LNG);
        //50状态下，未指派给自己的工单可以重新预约
        if (orderDetails.SI_TYPE.equals("0") && "50".equals(orderDetails.SI_STAT)) {
            // At status 50 on type 0 orders, the rebook button is shown unless SI_CP_ISDIST is 1
            // and SI_CP_CODE equals teCode.
            if (orderDetails.SI_CP_ISDIST != null && orderDetails.SI_CP_ISDIST.equals("1")) {
                if (StrUtil.isNotEmpty(orderDetails.SI_CP_CODE) && orderDetails.SI_CP_CODE.equals(teCode)) {
                    btnSubscribe.setVisibility(View.GONE);
                } else {
                    btnSubscribe.setVisibility(View.VISIBLE);
                }
            } else {
                btnSubscribe.setVisibility(View.VISIBLE);
            }

        }

        //isfBillding 为 true 时隐藏所有操作按钮
        boolean isfBillding = getIntent().getBooleanExtra("isfBillding", false);
        // Comes last, so an isfBillding extra of true hides all four action buttons whatever the
        // status rules above decided.
        if (isfBillding) {
            finish.setVisibility(View.GONE);
            assignment.setVisibility(View.GONE);
            btnReassignment.setVisibility(View.GONE);
            btnSubscribe.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a complaint status of 0 or 1 to its label. Any other code gives an empty string, and a
     * null code throws from the string switch.
     */
    private String getComplainOrderStatus(String ctStatus) {
        String result = "";
        switch (ctStatus) {
            case "0":
                result = "未处理";
                break;
            case "1":
                result = "已处理";
                break;
        }
        return result;
    }

    //取出时间后处理
    private void bindTime() {
        // Each timestamp is split on spaces into a date part for the first text and a time part
        // for the second, so yyyy-MM-dd HH:mm:ss gives yyyy-MM-dd and HH:mm:ss. An empty value
        // leaves both texts as the layout set them.
        String buileT = orderDetails.SI_CRTTIME;
        String disT = orderDetails.SI_DISTIME;
        String recT = orderDetails.SI_RECTIME;
        String finT = orderDetails.SI_FINTIME;
        if (!TextUtils.isEmpty(buileT)) {
            String[] arrBT = buileT.split(" ");
            buildTimeTV1.setText(arrBT[0]);
            buildTimeTV2.setText(arrBT[1]);
        }
        if (!TextUtils.isEmpty(disT)) {
            String[] arrDT = disT.split(" ");
            dispatchTimeTV1.setText(arrDT[0]);
            dispatchTimeTV2.setText(arrDT[1]);
        }
        if (!TextUtils.isEmpty(recT)) {
            String[] arrRT = recT.split(" ");
            receiveTimeTV1.setText(arrRT[0]);
            receiveTimeTV2.setText(arrRT[1]);
        }
        if (!TextUtils.isEmpty(finT)) {
            String[] arrFT = finT.split(" ");
            finishTimeTV1.setText(arrFT[0]);
            finishTimeTV2.setText(arrFT[1]);
        }
    }

    //获取跟踪单和商品图片
    private void getFollowImageList() {
        // Splits SF_IMG on semicolons and keeps the non-empty parts as tracking image URLs.
        // REMARKP is split the same way, but each part is prefixed with IMG_PATH: a.jpg;;b.jpg
        // yields IMG_PATH+a.jpg and IMG_PATH+b.jpg. Both lists are appended to, not cleared.
        String images = orderDetails.SF_IMG;
        if (!TextUtils.isEmpty(images)) {
            String[] image = images.split(";");
            for (String url : image) {
                if (StrUtil.isNotEmpty(url)) {
                    followImages.add(url);
                }
            }
        }
        String remarkp = orderDetails.REMARKP;
        if (!TextUtils.isEmpty(remarkp)) {
            String[] image = remarkp.split(";");
            for (String url : image) {
                if (StrUtil.isNotEmpty(url)) {
                    goodsImages.add(orderDetails.IMG_PATH + url);
                }
            }
        }
    }


    /**
     * Only 0 and 1 are acted on; any other PRD_ISSTS leaves isNecessary false and the marker at
     * its layout visibility.
     */
    private void isNeedFollowOrder(String type) {
        //前端调用判断这个上传图片跟踪字段 若为1 完成工单时 需上传跟踪单图片 若为0 非必要
        if ("0".equals(type)) {
            isNecessary = false;
            isNeed.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            isNecessary = true;
            isNeed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * SI_ISCTT 1 reveals the block with SC_REMARKS and SC_TIME, and 0 hides it; other values leave
     * the layout default. The same flag also hides the receive and finish controls in
     * distinguishView.
     */
    private void isZuoFei(String type) {
        if ("0".equals(type)) {
            linearLayout.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            linearLayout.setVisibility(View.VISIBLE);
            beizhu.setText(orderDetails.SC_REMARKS);
            zfshijian.setText(orderDetails.SC_TIME);
        }
    }

    /**
     * Looks up every view in the inflated layout; the casts assume the layout's view types.
     * initListener runs last because it needs these references.
     */
    private void initSuccessView() {
        title = (AppCompatTextView) mSuccessView.findViewById(R.id.universal_title);
        back = (ImageButton) mSuccessView.findViewById(R.id.universal_back);
        chargeBack = (TextView) mSuccessView.findViewById(R.id.charge_back);
        bottomBar = (LinearLayout) mSuccessView.findViewById(R.id.bottom);
        finOrderInfoLL = (LinearLayout) mSuccessView.findViewById(R.id.finish_order_info);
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
        detailRemark = (TextView) mSuccessView.findViewById(R.id.detailremark);
        beizhu = (TextView) mSuccessView.findViewById(R.id.beizhu);
        zfshijian = (TextView) mSuccessView.findViewById(R.id.zfshijian);
        linearLayout = (LinearLayout) mSuccessView.findViewById(R.id.linearLayout);
        complainLL = (LinearLayout) mSuccessView.findViewById(R.id.complain);
        complainReason = (TextView) mSuccessView.findViewById(R.id.complain_reason);
        complainTime = (TextView) mSuccessView.findViewById(R.id.complain_time);
        complainContent = (TextView) mSuccessView.findViewById(R.id.complain_content);
        complainStatus = (RadioButton) mSuccessView.findViewById(R.id.complain_status);
        buildTimeTV = (TextView) mSuccessView.findViewById(R.id.tv_buildtime);
        dispatchTimeTV = (TextView) mSuccessView.findViewById(R.id.dispatchtime);
        receiveTimeTV = (TextView) mSuccessView.findViewById(R.id.receivetime);
        finishTimeTV = (TextView) mSuccessView.findViewById(R.id.finishtime);
        buildTimeIV = (ImageView) mSuccessView.findViewById(R.id.iv_timer);
        dispatchTimeIV = (ImageView) mSuccessView.findViewById(R.id.iv_timer1);
        receiveTimeIV = (ImageView) mSuccessView.findViewById(R.id.iv_timer2);
        finishTimeIV = (ImageView) mSuccessView.findViewById(R.id.iv_timer3);
        buildTimeIV1 = (ImageView) mSuccessView.findViewById(R.id.iv_timerline);
        dispatchTimeIV1 = (ImageView) mSuccessView.findViewById(R.id.iv_timerline1);
        receiveTimeIV1 = (ImageView) mSuccessView.findViewById(R.id.iv_timerline2);
        finishTimeIV1 = (ImageView) mSuccessView.findViewById(R.id.iv_timerline3);
        buildTimeTV1 = (TextView) mSuccessView.findViewById(R.id.buildtime_1);
        buildTimeTV2 = (TextView) mSuccessView.findViewById(R.id.buildtime_2);
        dispatchTimeTV1 = (TextView) mSuccessView.findViewById(R.id.dispatchtime_1);
        dispatchTimeTV2 = (TextView) mSuccessView.findViewById(R.id.dispatchtime_2);
        receiveTimeTV1 = (TextView) mSuccessView.findViewById(R.id.receivetime_1);
        receiveTimeTV2 = (TextView) mSuccessView.findViewById(R.id.receivetime_2);
        finishTimeTV1 = (TextView) mSuccessView.findViewById(R.id.finishtime_1);
        finishTimeTV2 = (TextView) mSuccessView.findViewById(R.id.finishtime_2);
        camera = (ImageView) mSuccessView.findViewById(R.id.camera);
        photo = (TextView) mSuccessView.findViewById(R.id.photo);
        isNeed = (TextView) mSuccessView.findViewById(R.id.ness);
        finish = (Button) mSuccessView.findViewById(R.id.finish_commit);
        assignment = (Button) mSuccessView.findViewById(R.id.order_detail_assignment);
        btnReassignment = (Button) mSuccessView.findViewById(R.id.order_detail_reassignment);
        btnSubscribe = (Button) mSuccessView.findViewById(R.id.btn_subscribe);
        lyAssignmentInfo = (LinearLayout) mSuccessView.findViewById(R.id.orderinfodetial_ly_assignment_info);
        txtMasterName = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_name);
        txtMastePphone = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_phone);
        txtMasterTime = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_time);
        txtMasterMoney = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_money);
        txtMasterSas = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_sas);
        lyCombination = (LinearLayout) mSuccessView.findViewById(R.id.orderinfodetial_ly_combination);
        lyGoodsImages = (LinearLayout) mSuccessView.findViewById(R.id.ly_goods_images);
        rvGoodsImages = (RecyclerView) mSuccessView.findViewById(R.id.rv_goods_images);
        initListener();
    }

    /**
     * Sends taps to onClick. chargeBack, beizhu and zfshijian have no case there, so taps on them
     * reach onClick and match nothing.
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
        getProductAddress.setOnClickListener(this);
        shopContactPhone.setOnClickListener(this);
        assignment.setOnClickListener(this);
        btnReassignment.setOnClickListener(this);
        btnSubscribe.setOnClickListener(this);
    }

    /**
     * Fetches the order with a blocking GET, keyed by si_code taken from the orderNum extra, and
     * parses the body into orderDetails. SUCCESS depends only on the HTTP call succeeding; the
     * code field inside the response body is not consulted here.
     */
    @Override
    public LoadingPager.LoadedResult initData() {
        orderNum = getIntent().getStringExtra("orderNum");
        //请求详情需要增加工单编号
        params.clear();
        params.put("si_code", orderNum);
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.GETORINFOBYSICODE).addParams(params).build();
        info = OkHttpUtil.getDefault().doGetSync(info);
        LoadingPager.LoadedResult result;
        if (info.isSuccessful()) {
            Gson gson = new Gson();
            OrderDetailsBean orderDetailsBean = gson.fromJson(info.getRetDetail(), OrderDetailsBean.class);
            orderDetails = orderDetailsBean.data;
            result = LoadingPager.LoadedResult.SUCCESS;
        } else {
            result = LoadingPager.LoadedResult.ERROR;
        }
        return result;
    }

    /**
     * Dispatches on view id. The customer and pickup addresses both lead to openMap, and the two
     * phone texts pass the number they show to callPhone.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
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
                // Opens the album with a limit of 10 pictures and passes the current images list;
                // the reply arrives under AlbumActivity.REQUEST_CODE.
                int img_limit = 10;
                AlbumActivity.start(this, img_limit, AlbumActivity.MODE_MULTIPLE, true, true, false, images);
                break;
            case R.id.order_detail_assignment:
                // Assignment needs an amount above 1, so 1.00 shows the toast and 1.01 opens
                // AssignmentActivity with the whole order and the dataType orderInfoYsf.
                if (orderDetails.SI_COST > 1) {
                    Intent intent1 = new Intent(this, AssignmentActivity.class);
                    intent1.putExtra("orderInfo", orderDetails);
                    intent1.putExtra("dataType", "orderInfoYsf");
                    startActivityForResult(intent1, ASSIGNMENTINFO);
                } else {
                    Toast.makeText(this, "工单金额大于1元才可进行分派操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.finish_commit:
                // The same button receives the order at status 10 and finishes it at status 50,
                // matching the labels distinguishView gave it; other statuses do nothing.
                String orStatus = orderDetails.SI_STAT;
                switch (orStatus) {
                    case "10":
                        executeReceiveOrder();
                        break;
                    case "50":
                        executeFinishOrder();
                        break;
                }
                break;
            case R.id.btn_subscribe:
                SelectDateDialog selectDateDialog = new SelectDateDialog(this, R.style.ActionSheetDialogStyle);
                selectDateDialog.setSelectItemClick(new SelectDateDialog.SelectDateClick() {
                    @Override
                    public void onSelecttDateClick(String day, String time) {
                        // The label shows the picked day and time at once, before
                        // executeOrderDate's request is answered.
                        String date = day + " " + time;
                        shijian.setText(date);
                        executeOrderDate(day, time);
                    }
                });
                selectDateDialog.show();
                break;
            case R.id.order_detail_reassignment:
                // Opens the master list with the current master code, the YSF tag and the order
                // code; a MasterActivity.MASTER result closes this screen with RESULT_OK.
                MasterActivity.initent(OrderInfoDetial2Activity.this, orderDetails.SI_MC_CODE, "YSF", orderDetails.SI_CODE);
                break;
        }
    }

    /**
     * Checks before finishing: a required tracking photo must have been picked, and when ISMESS is
     * 1 GPS must be on, because isShowWorningMes then measures the distance from the current
     * location. Example: isNecessary true with no images shows a toast and sends nothing, and
     * ISMESS 1 with GPS off stops the same way.
     */
    private void executeFinishOrder() {
        if (isNecessary && images.size() == 0) {
            Toast.makeText(this, "请添加跟踪单图片", Toast.LENGTH_SHORT).show();
        } else {
            if (orderDetails.ISMESS != null && orderDetails.ISMESS.equals("1")) {
                if (!GpsUtils.isGpsOpen(this)) {
                    ToastUtil.show(this, "请开启定位,否则无法完工。");
                } else {
                    // The progress dialog shown here is dismissed later by imagessUpload,
                    // showWornMsg or the finish request callbacks.
                    showProgressDialog();
                    finishOrderRequest(images);
                }
            } else {
                showProgressDialog();
                finishOrderRequest(images);
            }
        }
    }

    /**
     * Builds the upload payload from the picked paths and continues in imagessUpload; the finish
     * request itself goes out only after the upload reply.
     */
    private void finishOrderRequest(final ArrayList<String> images) {

        // An empty list skips the upload and goes straight to the distance check.
        if (images != null && images.size() > 0) {
            List<Imageinfo> list = new ArrayList<Imageinfo>();
            for (String path : images) {
                // bg_item_add entries are skipped, and so are paths whose file no longer exists.
                // If every entry is skipped, the upload still goes out with an empty JSON array.
                if (!path.equals("bg_item_add")) {
                    File file = new File(path);
                    if (file.exists()) {
                        // The extension is the text after the last dot, so /x/photo.jpg gives jpg;
                        // a path without a dot yields the whole path, because lastIndexOf returns
                        // -1 and -1 plus 1 is 0.
                        String ext = path.substring(path.lastIndexOf(".") + 1);
                        Imageinfo imageinfo = new Imageinfo();
                        imageinfo.ext = ext;
                        // content is the Base64Tools.encode result of BitmaUtils.bitmapToString
                        // for the path, and every entry is tagged other.
                        imageinfo.content = Base64Tools.encode(BitmaUtils.bitmapToString(path));
                        imageinfo.type = "other";
                        list.add(imageinfo);
                    }
                }
            }
            String jsonstring = JSON.toJSONString(list);
            imagessUpload(jsonstring);
        } else {
            isShowWorningMes();
        }
    }

    /**
     * Posts the JSON list. On code 0000 the returned list becomes imagesUrl and the flow moves on
     * to the distance check. Any other code, or a transport failure, shows the message and leaves
     * the order unfinished. The progress dialog is dismissed in every branch.
     */
    public void imagessUpload(String content) {
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.IMPUPLOADIMAGE)
                .addParamJson(content)
                .build();
        OkHttpUtil.getDefault().doPostAsync(info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        dissmissProgressDialog();

                        Gson gson = new Gson();
                        ImageBean mBean = gson.fromJson(info.getRetDetail(), ImageBean.class);
                        if ("0000".equals(mBean.code)) {
                            imagesUrl = mBean.data;
                            isShowWorningMes();
                        } else {
                            Toast.makeText(OrderInfoDetial2Activity.this, mBean.msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        dissmissProgressDialog();
                        Toast.makeText(OrderInfoDetial2Activity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //告警信息
    private void isShowWorningMes() {
        // A null ISMESS counts as "0", as in executeFinishOrder. Values other than "0" and "1"
        // match no case, so the finish request is never sent.
        switch (orderDetails.ISMESS == null ? "0" : orderDetails.ISMESS) {
            // ISMESS 0 finishes at once, sending the mLatitude and mLongitude fields, which this
            // class inherits rather than declares.
            case "0":
                executefinishOrderRequest(mLatitude + "", mLongitude + "");
                break;
            case "1":
                // Without location permission no distance is measured, and the order finishes
                // directly with whatever coordinates are held.
                if (mIsLocationPGranted) {
                    LatLng user = new LatLng(mLatitude, mLongitude);
                    LatLng des = null;
                    double localLatitude = orderDetails.SI_INS_LAT;
                    double localLongitude = orderDetails.SI_INS_LNG;
                    double localInstance = orderDetails.FINDISTANCE;
                    // A zero destination latitude, longitude or FINDISTANCE leaves des null and
                    // the distance at 0. That exceeds no limit of zero or more, so the order
                    // finishes without a warning.
                    if (localLatitude != 0 && localLongitude != 0 && localInstance != 0) {
                        des = new LatLng(localLatitude, localLongitude);
                    }
                    float mResult = 0;
                    if (des != null) {
                        mResult = AMapUtils.calculateLineDistance(user, des);
                    }
                    // calculateLineDistance returns metres, and FINDISTANCE is compared with that
                    // number directly. Example: 1234.5 m against a limit of 500 goes to the
                    // warning; 1234.5/1000 formatted with one decimal gives 1.2, which replaces
                    // every dist in MESSAGE.
                    if (mResult > localInstance) {
                        DecimalFormat mm = new DecimalFormat("##0.0");
                        String finDist = mm.format(mResult / 1000);
                        String message = orderDetails.MESSAGE;
                        String msg = message.replace("dist", finDist);
                        showWornMsg(msg);
                    } else {
                        executefinishOrderRequest(mLatitude + "", mLongitude + "");
                    }
                } else {
                    executefinishOrderRequest(mLatitude + "", mLongitude + "");
                }
                break;
        }
    }

    /**
     * Hides the progress dialog, then asks the user to confirm finishing despite the distance;
     * back and outside taps cannot dismiss it. Confirming shows the progress dialog again and
     * sends the finish request. Cancelling only closes the dialog, so the order stays as it was
     * and the finish button can be tapped again.
     */
    public void showWornMsg(String msg) {
        dissmissProgressDialog();
        new AlertDialog.Builder(this).setTitle("提示：").setMessage(msg)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog();
                        executefinishOrderRequest(mLatitude + "", mLongitude + "");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
    }

    private void executefinishOrderRequest(String latitude, String longtitude) {
        // Clears the shared map so no key from initData or another request is sent along; sf_type
        // is always A and remarks is always empty.
        params.clear();
        params.put("su_si_code", orderDetails.SI_CODE);
        params.put("sf_code", teCode);
        params.put("sf_name", teName);
        params.put("sf_phone", userAccount);
        // The parameter names shadow the latitude and longtitude fields; callers pass the device
        // position, not the customer position held in those fields.
        params.put("sf_lng", longtitude);
        params.put("sf_lat", latitude);
        params.put("sf_type", "A");
        params.put("remarks", "");
        // All ten image keys are always sent. With three upload results, sf_img1 to sf_img3 carry
        // their afterUrl and sf_img4 to sf_img10 are empty; results after the tenth are dropped.
        for (int i = 0; i < 10; i++) {
            if (i < imagesUrl.size()) {
                params.put("sf_img" + (i + 1), imagesUrl.get(i).afterUrl);
            } else {
                params.put("sf_img" + (i + 1), "");
            }
        }
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.SOFINISHHANDLE).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        Gson gson = new Gson();
                        ResponseBean response = gson.fromJson(result, ResponseBean.class);
                        // Code 0000 records FinishOrder through setDaType and then closes the
                        // screen; any other code keeps it open and shows the server message.
                        if ("0000".equalsIgnoreCase(response.getCode())) {
                            dissmissProgressDialog();
                            OpdjApplication.getInstance().setDaType("FinishOrder");
                            finish();
                        } else {
                            dissmissProgressDialog();
                            Toast.makeText(OrderInfoDetial2Activity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        dissmissProgressDialog();
                        Toast.makeText(OrderInfoDetial2Activity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void executeOrderDate(String day, String time) {
        showProgressDialog();
        params.clear();
        // rdate and rrng carry the day and time strings as the dialog returned them, and orCode
        // carries the order code. Success only shows a toast; the screen stays open.
        params.put("rdate", day);
        params.put("rrng", time);
        params.put("orCode", orderDetails.SI_CODE);
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.UPDATESOINFOBYRDATE).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        dissmissProgressDialog();
                        String result = info.getRetDetail();
                        Gson gson = new Gson();
                        ResponseBean response = gson.fromJson(result, ResponseBean.class);
                        if ("0000".equalsIgnoreCase(response.getCode())) {
                            Toast.makeText(OrderInfoDetial2Activity.this, "预约时间修改成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(OrderInfoDetial2Activity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        dissmissProgressDialog();
                        Toast.makeText(OrderInfoDetial2Activity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //工单接单
    public void executeReceiveOrder() {
        // Claims the order for the current user. teCode is sent both as si_cp_code and as uptuser,
        // and si_cp_name is a freshly read login name.
        showProgressDialog();
        params.clear();
        params.put("si_code", orderDetails.SI_CODE);
        params.put("si_cp_code", teCode);
        params.put("si_cp_name", OpdjApplication.getInstance().getLoginTeName());
        params.put("uptuser", teCode);
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.UPDATEORINFOBYFMANRECEIPT).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info,
                new com.okhttplib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        dissmissProgressDialog();
                        // A success callback whose HttpInfo reports no success only dismisses the
                        // dialog. Code 0000 records ReceiveOrder and closes the screen.
                        if (info.isSuccessful()) {
                            Gson gson = new Gson();
                            ResponBean responBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                            if ("0000".equals(responBean.code)) {
                                OpdjApplication.getInstance().setDaType("ReceiveOrder");
                                finish();
                            } else {
                                Toast.makeText(OrderInfoDetial2Activity.this, responBean.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        dissmissProgressDialog();
                        Toast.makeText(OrderInfoDetial2Activity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }


    //根据不同的工单状态显示不同的界面效果
    public void distinguishView(String orStatus, String isComplain, String isctt, String orType) {
        // SI_ISCPL decides whether the complaint block shows, then the status decides which
        // controls appear. At 10 and 50, a complaint flag or an SI_ISCTT flag other than 0 hides
        // the finish area and button, so only orders with both flags at 0 can be received or
        // finished here.
        if ("0".equals(isComplain)) {
            complainLL.setVisibility(View.GONE);
        } else if ("1".equals(isComplain)) {
            complainLL.setVisibility(View.VISIBLE);
        }
        switch (orStatus) {
            case "10":
                if ("0".equals(isComplain) && "0".equals(isctt)) {
                    chargeBack.setVisibility(View.GONE);
                    finOrderInfoLL.setVisibility(View.GONE);
                    followLL.setVisibility(View.GONE);
                    finish.setText("接单");//点击按钮事件
                    bottomBar.setVisibility(View.GONE);
                    // Assignment is offered at status 10 only for type 0 orders and users of type
                    // 02.
                    if (orType.equals("0") && userType.equals("02")) {
                        assignment.setVisibility(View.VISIBLE);
                    } else {
                        assignment.setVisibility(View.GONE);
                    }
                } else {
                    finOrderInfoLL.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);
                }
                break;
            case "50":
                if ("0".equals(isComplain) && "0".equals(isctt)) {
                    chargeBack.setVisibility(View.VISIBLE);
                    followLL.setVisibility(View.GONE);
                    finOrderInfoLL.setVisibility(View.VISIBLE);
                    finish.setText("完工");//点击按钮事件
                    bottomBar.setVisibility(View.GONE);
                    // For a distributed order the charge-back entry is hidden. If the order was
                    // distributed to the current user, the finish area and button are hidden too,
                    // which leaves the reassignment button from bindView as the action.
                    if (StrUtil.isNotEmpty(orderDetails.SI_CP_ISDIST) && orderDetails.SI_CP_ISDIST.equals("1")) {
                        chargeBack.setVisibility(View.GONE);
                        if (StrUtil.isNotEmpty(orderDetails.SI_CP_CODE) && orderDetails.SI_CP_CODE.equals(teCode)) {
                            finOrderInfoLL.setVisibility(View.GONE);
                            finish.setVisibility(View.GONE);
                        }
                    } else {
                        chargeBack.setVisibility(View.VISIBLE);
                    }
                } else {
                    finOrderInfoLL.setVisibility(View.GONE);
                    finish.setVisibility(View.GONE);
                }
                break;
            // Status 60 shows the tracking-image section and the bottom bar, and no finish
            // controls. Statuses other than 10, 50 and 60 change nothing after the complaint
            // block.
            case "60":
                chargeBack.setVisibility(View.GONE);
                followLL.setVisibility(View.VISIBLE);
                finOrderInfoLL.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * When any external map app was found, the chooser opens if both coordinates are set. When
     * none was found, CalculateRouteActivity opens straight away with mBundle.
     */
    public void openMap() {
        if (isBaiduMapInstalled || isGaodeMapInstalled || isTxMapInstalled) {
            if (latitude != null && longtitude != null)
                chooseOpenMap(latitude, longtitude, mBundle);
        } else {
            Intent route = new Intent(this, CalculateRouteActivity.class);
            route.putExtra("routeData", mBundle);
            startActivity(route);
        }
    }

    //检查手机上安装的地图应用
    public void isOtherMapInstalled() {
        // Scans every installed package on each initView and sets one flag for each recognised map
        // package; an app missing from the list leaves its flag false.
        PackageManager mPackageManager = getPackageManager();
        List<PackageInfo> packageInfos = mPackageManager.getInstalledPackages(0);
        isBaiduMapInstalled = isGaodeMapInstalled = isTxMapInstalled = false;
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo info = packageInfos.get(i);
            if ("com.autonavi.minimap".equals(info.applicationInfo.packageName)) {
                isGaodeMapInstalled = true;
            } else if ("com.baidu.BaiduMap".equals(info.applicationInfo.packageName)) {
                isBaiduMapInstalled = true;
            } else if ("com.tencent.map".equals(info.applicationInfo.packageName)) {
                isTxMapInstalled = true;
            }
        }
    }

    //弹出选择地图对话框
    private void chooseOpenMap(final String dlat, final String dlon, final Bundle data) {
        //调用第三方地图
        BottomSheet.Builder builder = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog)
                .title("请选择")
                .sheet(3, "APP自带地图");

        // Entry 3, the in-app route screen, is always offered. Entries 0 to 2 appear only for
        // installed apps, and the listener maps each id to its launcher.
        if (isBaiduMapInstalled) {
            builder.sheet(0, "百度地图");
        }

        if (isGaodeMapInstalled) {
            builder.sheet(1, "高德地图");
        }

        if (isTxMapInstalled) {
            builder.sheet(2, "腾讯地图");
        }

        builder.listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        openBaiduMap(dlat, dlon);
                        break;
                    case 1:
                        openGaoDeMap(latitude, longtitude);
                        break;
                    case 2:
                        // Passes mBundle's map_city value as the destination name in the route
                        // URL.
                        openTencentMap(latitude, longtitude, mBundle.getString("map_city"));
                        break;
                    // The in-app route screen receives the same bundle that openMap passes when no
                    // external app is found.
                    case 3:
                        Intent route = new Intent(OrderInfoDetial2Activity.this, CalculateRouteActivity.class);
                        route.putExtra("routeData", data);
                        startActivity(route);
                        break;
                }

            }
        }).build().show();

    }

    //调用腾讯地图
    private void openTencentMap(String dlat, String dlon, String address) {
        // Builds a driving route URL with empty origin fields and the destination coordinate
        // written as lat,lon.
        String url = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + address + "&tocoord=" + dlat + "," + dlon + "&policy=0&referer=opdj";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    //调用百度地图
    private void openBaiduMap(String dlat, String dlon) {
        // The coordinates are converted from GCJ-02 to BD-09 before the navigation URI is built; a
        // parse failure or a failed start is caught and printed.
        Intent intent;
        try {
            GpsPoint bdPoint = PositionUtils.gcj02_To_Bd09(Double.parseDouble(dlat), Double.parseDouble(dlon));
            intent = Intent.parseUri("baidumap://map/navi?location=" + bdPoint.getWgLat() + "," + bdPoint.getWgLon(), 0);
            startActivity(intent); //启动调用
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //调用高德地图
    private void openGaoDeMap(String dlat, String dlon) {
        // The intent is bound to the package that isOtherMapInstalled looks for and carries the
        // coordinates unchanged; a failed start is caught and printed.
        try {
            String uri = "androidamap://navi?sourceApplication=" + "opdj" + "&lat=" + dlat + "&lon=" + dlon + "&dev=1&style=" + "2";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.autonavi.minimap");
            intent.setData(Uri.parse(uri));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK from the album replaces the selection and updates the counter, so three picks
        // show (3/10). An assignment result or a master result closes this screen; the master
        // result also reports RESULT_OK to this screen's caller.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case AlbumActivity.REQUEST_CODE:
                    images.clear();
                    images.addAll((ArrayList<String>) data.getSerializableExtra("outputList"));
                    photo.setText("(" + images.size() + "/10)");
                    break;
                case ASSIGNMENTINFO:
                    finish();
                    break;
                case MasterActivity.MASTER:
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        } else {
            switch (requestCode) {
                case AlbumActivity.REQUEST_CODE:
                    // On cancel the counter is refreshed from the unchanged list.
                    photo.setText("(" + images.size() + "/10)");
                    break;
            }
        }
        // Checked for every request code: a charge-back result whose isSuccessfully extra is true
        // sets Refresh and closes the screen.
        if (ChargeBackActivity.CHARGE_BACK_SUCCESS == resultCode) {
            boolean isSuccessfully = data.getBooleanExtra("isSuccessfully", false);
            if (isSuccessfully) {
                OpdjApplication.getInstance().setDaType("Refresh");
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Colours the four timeline steps by status. The current step is yellow with its active icon,
     * earlier steps are gray, and the texts of steps not yet reached are made invisible. At 10 the
     * dispatch step is current, at 50 the receive step, and at 60 the finish step, whose texts are
     * shown again. Any other status leaves the layout defaults.
     */
    public void bindTimeLine(String status) {
        switch (status) {

            case "10"://完工前只显示前两个节点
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
                receiveTimeTV1.setVisibility(View.INVISIBLE);
                receiveTimeTV2.setVisibility(View.INVISIBLE);
                finishTimeTV1.setVisibility(View.INVISIBLE);
                finishTimeTV2.setVisibility(View.INVISIBLE);
                break;
            case "50"://接单后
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
            case "60"://完工后显示全部节点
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
     * Maps status codes to labels. 10 and 50 share 待完工, and an unlisted code returns null, which
     * bindView passes straight to the status text. A null code throws from the switch.
     */
    public String getOrderStatus2(String SI_STAT) {
        String stu = null;
        switch (SI_STAT) {
            case "00":
                stu = "待派单";
                break;

            case "10":
            case "50":
                stu = "待完工";
                break;

            case "60":
                stu = "已完工";
                break;
            case "80":
                stu = "已结算";
                break;
        }
        return stu;
    }

}
