/*
 * Shows one work order's full details and drives the actions on it: accept, finish, assign,
 * reassign, reschedule, charge back and navigation. initData fetches the order by number and
 * parses it into mGetOrderInfoBean. initView then inflates the layout, looks up the views, and
 * bindView fills them and chooses which sections and buttons show from the order's status, type
 * and flags. onClick routes each button either to an async POST whose callback closes the screen
 * on success, or to another screen whose result onActivityResult turns into closing this one. The
 * requests share one params map, and the finish flow converts the chosen photo paths into
 * mImages64, then runs a distance check that decides whether to warn before submitting.
 */
package com.ixvizo.opdj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.FollowOrderAdapter;
import com.ixvizo.opdj.adapter.OrderInfoAdapter;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.GetOrderInfoBean;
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
import com.ixvizo.opdj.util.GpsPoint;
import com.ixvizo.opdj.util.GpsUtils;
import com.ixvizo.opdj.util.PositionUtils;
import com.ixvizo.opdj.util.StrUtil;
import com.ixvizo.opdj.util.ToastUtil;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderInfoDetialActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Every money label uses two fixed decimals, e.g. "120" formats as 120.00 and "0.5" as 0.50.
     */
    DecimalFormat fnum = new DecimalFormat("##0.00");
    private View mSuccessView;
    //工单编号
    private String orderNum;
    /**
     * Account and user type are read once, when the activity object is built. userAccount goes
     * with most requests, and userType "02" unlocks the assign button and the delivery-fee note.
     */
    private String userAccount = OpdjApplication.getInstance().getLoginUser();
    private String userType = OpdjApplication.getInstance().getUserType();
    private GetOrderInfoBean mGetOrderInfoBean;
    /**
     * One map is shared by the requests in this class. Each request method clears and refills it
     * before building its HttpInfo, so two requests must not be prepared at the same moment.
     */
    private HashMap<String, String> params = new HashMap<>();
    private OrderInfoAdapter mOrderInfoAdapter;
    private FollowOrderAdapter followAdapter;
    //查询工单url
    private String queryOrderInfoUrl = UrlConfig.SERVER + "orderCenter/getOrderInfo.do";
    /**
     * POST target for the accept action, used when the order's status is "20".
     */
    private String receiveOrderUrl = UrlConfig.SERVER + "orderCenter/teReceiveWeOrder.do";
    //工单完工url
    private String urlFinishOrder = UrlConfig.SERVER + "orderCenter/finish.do";
    private String urlRestPin = UrlConfig.ROOT_SERVER + "orQuery/restCustPin.do";

    /**
     * Local photo paths chosen in the album screen. They are replaced wholesale on each RESULT_OK
     * and checked against isNecessary before finishing.
     */
    private ArrayList<String> images = new ArrayList<>();
    /**
     * URLs of photos already stored with the order, gathered from the ten FIN_STSURL fields.
     */
    private ArrayList<String> followImages = new ArrayList<>();
    /**
     * Converted copies of images built by finishOrderRequest. Keeping them in a field lets the
     * out-of-range dialog's confirm button resubmit them without converting again.
     */
    private ArrayList<String> mImages64 = new ArrayList<>();

    /**
     * Destination handed to the built-in route screen, holding the install address's map_longitude
     * and map_latitude strings.
     */
    private Bundle mBundle;
    /**
     * Copies of INS_LAT and INS_LNG. While either is null, openMap does nothing when an external
     * map app is present.
     */
    private String latitude;
    private String longtitude;
    private AppCompatTextView title;
    private ImageButton back;
    private TextView orderNumber;
    private TextView orderStatus;
    private TextView orderType;
    private TextView orderMoney;
    private RecyclerView orderContainer;
    private TextView shopName;
    private TextView shopContact;
    private TextView shopContactPhone;
    private TextView shopAddress;
    private TextView getProductMethod;
    private TextView getProductAddress;
    private TextView serviceMoney;
    private TextView customerName;
    private TextView customerAddress;
    private TextView customerPhone;
    private TextView detailRemark;
    private TextView isNeed;
    private TextView beizhu;
    private TextView zfshijian;
    private TextView chargeBack;
    private ImageView camera;
    private ImageView buildTimeIV;
    private ImageView dispatchTimeIV;
    private ImageView receiveTimeIV;
    private ImageView finishTimeIV;
    private ImageView buildTimeIV1;
    private ImageView dispatchTimeIV1;
    private ImageView receiveTimeIV1;
    private ImageView finishTimeIV1;
    private TextView buildTimeTV;
    private TextView dispatchTimeTV;
    private TextView receiveTimeTV;
    private TextView finishTimeTV;
    private TextView buildTimeTV1;
    private TextView buildTimeTV2;
    private TextView dispatchTimeTV1;
    private TextView dispatchTimeTV2;
    private TextView receiveTimeTV1;
    private TextView receiveTimeTV2;
    private TextView finishTimeTV1;
    private TextView finishTimeTV2;
    private TextView complainReason;
    private TextView complainTime;
    private TextView complainContent;
    private TextView shijian;
    private RadioButton complainStatus;
    private TextView photo;
    private RecyclerView followRV;
    //无跟单照片时的提示
    private TextView followEmpty;
    private TextView orderDispathMoney;
    private Button finish;
    private Button btnReassignment;//重新指派
    private LinearLayout bottomBar;
    private LinearLayout finOrderInfoLL;
    private LinearLayout followLL;
    private LinearLayout complainLL;
    private LinearLayout linearLayout;
    private Button btnSubscribe;// 重新预约

    //分配订单
    private Button assignment;

    /**
     * Request codes must stay distinct from AlbumActivity.REQUEST_CODE, 1111 and
     * MasterActivity.MASTER, which onActivityResult also switches on.
     */
    public static final int ASSIGNMENTINFO = 0x8885;

    /**
     * Request code for the charge-back screen. onActivityResult decides its outcome from the
     * result code, not from this request code.
     */
    public static final int CHARGE_BACK_REQUEST_CODE = 0x7845;

    /**
     * 是否跟单照片必传
     */
    private boolean isNecessary = false;
    /**
     * These flags are static, so every instance shares them; isOtherMapInstalled resets and
     * refills all three on each initView.
     */
    private static boolean isBaiduMapInstalled = false;
    private static boolean isGaodeMapInstalled = false;
    private static boolean isTxMapInstalled = false;
    private LinearLayout lyAssignmentInfo;
    private TextView txtMasterName;
    private TextView txtMastePphone;
    private TextView txtMasterTime;
    private TextView txtMasterMoney;
    private TextView txtMasterSas;
    private LinearLayout lyCombination;
    /**
     * 跳转到初始化界面
     */
    @Override
    protected View initView() {
        // View lookups must run before bindView, which writes to those fields, and the package
        // scan must run before any openMap click. Any exception is printed and the partly filled
        // view is still returned, so bad order data leaves later fields unset instead of failing
        // the page.
        mSuccessView = View.inflate(this, R.layout.activity_orderinfodetial, null);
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
     * 与业务数据交互，为控件赋值
     */
    private void bindView() {
        title.setText("工单详情");
        // bindView dereferences mGetOrderInfoBean.data throughout, and only initData assigns it. A
        // null data or null cplInfo throws here and is caught in initView.
        isNeedFollowOrder(mGetOrderInfoBean.data.PRD_ISSTS);
        distinguishView(mGetOrderInfoBean.data.OR_STATUS, mGetOrderInfoBean.data.ISCPL, mGetOrderInfoBean.data.ISCTT, mGetOrderInfoBean.data.OR_TYPE);
        isZuoFei(mGetOrderInfoBean.data.ISCTT);
        // Must run before the follow-photo check further down, which decides visibility from
        // followImages.size().
        getFollowImageList();
        orderNumber.setText(mGetOrderInfoBean.data.OR_CODE);
        orderStatus.setText(getOrderStatus(mGetOrderInfoBean.data.OR_STATUS, mGetOrderInfoBean.data.ISVERFIN));
        orderType.setText(getOrderType(mGetOrderInfoBean.data.OR_TYPE));
        lyCombination.setVisibility(View.GONE);
        // The amount shown depends on order type and dispatch flags. For OR_TYPE "0" with ISOFDN
        // "1" and TETYPE "02": OR_COST plus a delivery note. With ISOFDN "1" and any other TETYPE:
        // OR_COST_TESUB. Otherwise: OR_COST, with the delivery note only for userType "02".
        // Example: ISOFDN null, userType "02", OR_COST "120", OR_COST_DELY "15" gives ¥120.00 and
        // (含配送费15.00元). Float.valueOf throws on a null or non-numeric amount.
        if (mGetOrderInfoBean.data.OR_TYPE.equals("0")) {
            if (mGetOrderInfoBean.data.ISOFDN != null && mGetOrderInfoBean.data.ISOFDN.equals("1")) {
                if (StrUtil.isNotEmpty(mGetOrderInfoBean.data.TETYPE) && mGetOrderInfoBean.data.TETYPE.equals("02")) {
                    orderMoney.setText("¥" + fnum.format(Float.valueOf(mGetOrderInfoBean.data.OR_COST)));
                    orderDispathMoney.setText("(含配送费" + fnum.format(Float.valueOf(mGetOrderInfoBean.data.OR_COST_DELY)) + "元)");
                    // Reassignment is offered only in this dispatched branch, and only while the
                    // order is in status "21".
                    if ("21".equals(mGetOrderInfoBean.data.OR_STATUS)) {
                        btnReassignment.setVisibility(View.VISIBLE);
                    }
                } else {
                    orderMoney.setText("¥" + fnum.format(Float.valueOf(mGetOrderInfoBean.data.OR_COST_TESUB)));
                }
            } else {
                orderMoney.setText("¥" + fnum.format(Float.valueOf(mGetOrderInfoBean.data.OR_COST)));
                if (StrUtil.isNotEmpty(userType) && userType.equals("02")) {
                    orderDispathMoney.setText("(含配送费" + fnum.format(Float.valueOf(mGetOrderInfoBean.data.OR_COST_DELY)) + "元)");
                }
            }
        } else {
            orderMoney.setText("¥" + fnum.format(Float.valueOf(mGetOrderInfoBean.data.OR_COST)));
        }
        orderContainer.setItemAnimator(new DefaultItemAnimator());
        orderContainer.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The item list is driven by the whole bean, handed once to OrderInfoAdapter.
        mOrderInfoAdapter = new OrderInfoAdapter(mGetOrderInfoBean);
        orderContainer.setAdapter(mOrderInfoAdapter);

        shopName.setText(mGetOrderInfoBean.data.MF_NAME);
        shopContact.setText(mGetOrderInfoBean.data.CONTACT);
        shopContactPhone.setText(mGetOrderInfoBean.data.PHONE);
        shopAddress.setText(mGetOrderInfoBean.data.MADDRESS);
        getProductMethod.setText(getProductType(mGetOrderInfoBean.data.PRD_ISTDOG));
        // Compares the label text that getProductType just produced. When it equals 货已上门, the
        // pickup-address row is hidden and getProductAddress keeps its layout text.
        if (getProductMethod.getText().equals("货已上门")) {
            mSuccessView.findViewById(R.id.ly_getaddress).setVisibility(View.GONE);
        } else {
            getProductAddress.setText(mGetOrderInfoBean.data.PRD_ADDRESS);
        }
        //如果有投诉
        complainReason.setText(mGetOrderInfoBean.data.cplInfo.CPLREASON);
        complainTime.setText(mGetOrderInfoBean.data.cplInfo.CPLTIME);
        complainContent.setText(mGetOrderInfoBean.data.cplInfo.CPLREMARK);
        // The status label is set only when cplInfo.STATUS is present, because
        // getComplainOrderStatus switches on it and a switch on a null String throws.
        if (mGetOrderInfoBean.data.cplInfo.STATUS != null) {
            complainStatus.setText(getComplainOrderStatus(mGetOrderInfoBean.data.cplInfo.STATUS));
        }
        //跟单图片
        if (followImages.size() == 0) {
            followRV.setVisibility(View.GONE);
            followEmpty.setVisibility(View.VISIBLE);
        } else {
            followRV.setVisibility(View.VISIBLE);
            followEmpty.setVisibility(View.GONE);
            followRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            followAdapter = new FollowOrderAdapter(followImages, this);
            // Tapping a thumbnail opens ImageShowActivity with the tapped index and the imgUrls
            // string the adapter supplies.
            followAdapter.setClickListener(new onItemImageClickListener() {
                @Override
                public void onImageClick(int index, String imgUrls) {
                    Bundle b = new Bundle();
                    b.putInt("index", index);
                    b.putString("imgUrls", imgUrls);
                    Intent i = new Intent(OrderInfoDetialActivity.this, ImageShowActivity.class);
                    i.putExtras(b);
                    startActivity(i);
                }
            });
            followRV.setAdapter(followAdapter);
        }
        shijian.setText(mGetOrderInfoBean.data.DUEDATE);
        // The whole remark row is hidden when OREMARK is null or empty.
        if (StrUtil.isNotEmpty(mGetOrderInfoBean.data.OREMARK)) {
            detailRemark.setText(mGetOrderInfoBean.data.OREMARK);
        } else {
            mSuccessView.findViewById(R.id.linearLayout_detailremark).setVisibility(View.GONE);
        }

        customerName.setText(mGetOrderInfoBean.data.INS_NAME);
        customerPhone.setText(mGetOrderInfoBean.data.INS_PHONE);
        // A missing town and the placeholder 暂无选择 both count as no town. Example: city A, county
        // B, town 暂无选择, street C gives ABC. A null city, county or street is joined in as the text
        // null.
        String town = mGetOrderInfoBean.data.INS_TOWN;
        if (StrUtil.isEmpty(town)) {
            town = "";
        } else if (town.equals("暂无选择")) {
            town = "";
        }
        String address = mGetOrderInfoBean.data.INS_CITY + mGetOrderInfoBean.data.INS_COUNTY + town + mGetOrderInfoBean.data.INS_STREET;
        customerAddress.setText(address);
        // The time labels are filled first, then bindTimeLine colours them by status.
        bindTime();
        bindTimeLine(mGetOrderInfoBean.data.OR_STATUS);
        // Coordinates are stored twice: in the bundle for the built-in route screen, and in the
        // two fields for the external-app chooser.
        mBundle = new Bundle();
        mBundle.putString("map_longitude", mGetOrderInfoBean.data.INS_LNG);
        mBundle.putString("map_latitude", mGetOrderInfoBean.data.INS_LAT);
        latitude = mGetOrderInfoBean.data.INS_LAT;
        longtitude = mGetOrderInfoBean.data.INS_LNG;
        //分配信息显示
        if (mGetOrderInfoBean.data.ISOFDN != null && mGetOrderInfoBean.data.ISOFDN.equals("1")) {
            if (StrUtil.isNotEmpty(mGetOrderInfoBean.data.TETYPE) && mGetOrderInfoBean.data.TETYPE.equals("02")) {
                lyAssignmentInfo.setVisibility(View.VISIBLE);
                txtMasterName.setText(mGetOrderInfoBean.data.TE_NAME);
                txtMastePphone.setText(mGetOrderInfoBean.data.STPHONE);
                txtMasterTime.setText(mGetOrderInfoBean.data.RECTIME);
                txtMasterMoney.setText("¥" + fnum.format(Float.valueOf(mGetOrderInfoBean.data.OR_COST_TESUB)));
                txtMasterSas.setText("¥" + fnum.format(Float.valueOf(mGetOrderInfoBean.data.OR_COST_TE)));
            } else {
                lyAssignmentInfo.setVisibility(View.GONE);
            }
        } else {
            lyAssignmentInfo.setVisibility(View.GONE);
        }

        // The reschedule button is decided only for OR_TYPE "0" in status "21", where it hides for
        // the ISOFDN "1" plus TETYPE "02" case. For any other type or status its layout visibility
        // is left as is.
        if (mGetOrderInfoBean.data.OR_TYPE.equals("0") && mGetOrderInfoBean.data.OR_STATUS.equals("21")) {
            if (mGetOrderInfoBean.data.ISOFDN != null && mGetOrderInfoBean.data.ISOFDN.equals("1")) {
                if (StrUtil.isNotEmpty(mGetOrderInfoBean.data.TETYPE) && mGetOrderInfoBean.data.TETYPE.equals("02")) {
                    btnSubscribe.setVisibility(View.GONE);
                } else {
                    btnSubscribe.setVisibility(View.VISIBLE);
                }
            } else {
                btnSubscribe.setVisibility(View.VISIBLE);
            }
        }
        //自签订单隐藏操作按钮
        boolean isfBillding = getIntent().getBooleanExtra("isfBillding", false);
        if (isfBillding) {
            finish.setVisibility(View.GONE);
            assignment.setVisibility(View.GONE);
            btnReassignment.setVisibility(View.GONE);
            btnSubscribe.setVisibility(View.GONE);
        }
    }

    /**
     * Maps complaint status "0" and "1" to labels; any other value yields an empty string.
     */
    private String getComplainOrderStatus(String status) {
        String orderStatus = "";
        switch (status) {
            //0 未处理 1 已处理
            case "0":
                orderStatus = "未处理";
                break;
            case "1":
                orderStatus = "已处理";
                break;
        }
        return orderStatus;
    }

    /**
     * Each non-empty time must contain a space. The part before the first space fills the ...TV1
     * label and the next part fills the ...TV2 label. A value with no space has no second element
     * and throws. Empty or null values leave the labels as laid out.
     */
    private void bindTime() {
        String buileT = mGetOrderInfoBean.data.CRTTIME;//建单时间
        String disT = mGetOrderInfoBean.data.DISTIME;//派单时间
        String recT = mGetOrderInfoBean.data.RECTIME;//接单时间
        String finT = mGetOrderInfoBean.data.FINTIME;//完成时间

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

    /**
     * Appends the ten FIN_STSURL fields in order, skipping null or empty ones, so the list holds 0
     * to 10 URLs in field order. It never clears followImages first.
     */
    private void getFollowImageList() {
        if (!TextUtils.isEmpty(mGetOrderInfoBean.data.FIN_STSURL)) {
            followImages.add(mGetOrderInfoBean.data.FIN_STSURL);
        }
        if (!TextUtils.isEmpty(mGetOrderInfoBean.data.FIN_STSURL1)) {
            followImages.add(mGetOrderInfoBean.data.FIN_STSURL1);
        }
        if (!TextUtils.isEmpty(mGetOrderInfoBean.data.FIN_STSURL2)) {
            followImages.add(mGetOrderInfoBean.data.FIN_STSURL2);
        }
        if (!TextUtils.isEmpty(mGetOrderInfoBean.data.FIN_STSURL3)) {
            followImages.add(mGetOrderInfoBean.data.FIN_STSURL3);
        }
        if (!TextUtils.isEmpty(mGetOrderInfoBean.data.FIN_STSURL4)) {
            followImages.add(mGetOrderInfoBean.data.FIN_STSURL4);
        }
        if (!TextUtils.isEmpty(mGetOrderInfoBean.data.FIN_STSURL5)) {
            followImages.add(mGetOrderInfoBean.data.FIN_STSURL5);
        }
        if (!TextUtils.isEmpty(mGetOrderInfoBean.data.FIN_STSURL6)) {
            followImages.add(mGetOrderInfoBean.data.FIN_STSURL6);
        }
        if (!TextUtils.isEmpty(mGetOrderInfoBean.data.FIN_STSURL7)) {
            followImages.add(mGetOrderInfoBean.data.FIN_STSURL7);
        }
        if (!TextUtils.isEmpty(mGetOrderInfoBean.data.FIN_STSURL8)) {
            followImages.add(mGetOrderInfoBean.data.FIN_STSURL8);
        }
        if (!TextUtils.isEmpty(mGetOrderInfoBean.data.FIN_STSURL9)) {
            followImages.add(mGetOrderInfoBean.data.FIN_STSURL9);
        }
    }

    /**
     * 判断该工单跟单照片是否必传
     */
    private void isNeedFollowOrder(String type) {
        // Values other than "0" and "1" leave isNecessary at its prior value (false by default)
        // and the hint's visibility as laid out.
        if ("0".equals(type)) {
            isNecessary = false;
            isNeed.setVisibility(View.GONE);
        } else if ("1".equals(type)) {
            isNecessary = true;
            isNeed.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 工单作废相关
     */
    private void isZuoFei(String type) {
        // Only "1" shows the void block with its remark and time; "0" and any other value change
        // nothing.
        if ("0".equals(type)) {
        } else if ("1".equals(type)) {
            linearLayout.setVisibility(View.VISIBLE);
            beizhu.setText(mGetOrderInfoBean.data.REMARK);
            zfshijian.setText(mGetOrderInfoBean.data.CTTTIME);
        }
    }

    /**
     * 绑定UI控件，绑定监听器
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
        shijian = (TextView) mSuccessView.findViewById(R.id.shijian);//预约安装时间
        detailRemark = (TextView) mSuccessView.findViewById(R.id.detailremark);
        beizhu = (TextView) mSuccessView.findViewById(R.id.beizhu);
        zfshijian = (TextView) mSuccessView.findViewById(R.id.zfshijian);
        linearLayout = (LinearLayout) mSuccessView.findViewById(R.id.linearLayout);
        //投诉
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
        //跟单相关视图

        camera = (ImageView) mSuccessView.findViewById(R.id.camera);
        photo = (TextView) mSuccessView.findViewById(R.id.photo);
        isNeed = (TextView) mSuccessView.findViewById(R.id.ness);
        finish = (Button) mSuccessView.findViewById(R.id.finish_commit);
        //分配工单
        assignment = (Button) mSuccessView.findViewById(R.id.order_detail_assignment);
        btnReassignment = (Button) mSuccessView.findViewById(R.id.order_detail_reassignment);
        btnSubscribe = (Button) mSuccessView.findViewById(R.id.btn_subscribe);

        //分配信息

        lyAssignmentInfo = (LinearLayout) mSuccessView.findViewById(R.id.orderinfodetial_ly_assignment_info);
        txtMasterName = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_name);
        txtMastePphone = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_phone);
        txtMasterTime = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_time);
        txtMasterMoney = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_money);
        txtMasterSas = (TextView) mSuccessView.findViewById(R.id.orderinfodetial_txt_master_sas);

        //安装费
        lyCombination = ((LinearLayout) mSuccessView.findViewById(R.id.orderinfodetial_ly_combination));

        // Listeners are attached only after every view above has been looked up, because
        // initListener uses several of them.
        initListener();
    }

    private void initListener() {
        // Every registered view reports to this activity's onClick, which dispatches by view id.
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
     * 在子线程中访问网络，获取数据
     */
    @Override
    public LoadingPager.LoadedResult initData() {
        // The order number comes from the launching intent's orderNum extra, and doGetSync blocks
        // until the reply arrives. On success the body is parsed straight into mGetOrderInfoBean
        // and SUCCESS is returned, even if the parsed bean lacks data. An unsuccessful HTTP result
        // returns ERROR and leaves the bean unset.
        orderNum = getIntent().getStringExtra("orderNum");
        params.clear();
        params.put("userAccount", userAccount);
        params.put("orCode", orderNum);
        HttpInfo info = HttpInfo.Builder().setUrl(queryOrderInfoUrl).addParams(params).build();
        info = OkHttpUtil.getDefault().doGetSync(info);
        LoadingPager.LoadedResult result;
        if (info.isSuccessful()) {
            Gson gson = new Gson();
            mGetOrderInfoBean = gson.fromJson(info.getRetDetail(), GetOrderInfoBean.class);
            result = LoadingPager.LoadedResult.SUCCESS;
        } else {
            result = LoadingPager.LoadedResult.ERROR;
        }
        return result;
    }

    /**
     * 绑定控件点击事件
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
                // Both phone views dial whatever text their label currently shows, and both
                // address views open the same navigation flow.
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
                // The limit of 10 matches the (n/10) counter updated in onActivityResult. The
                // chosen paths come back under AlbumActivity.REQUEST_CODE.
                int img_limit = 10;
                AlbumActivity.start(this, img_limit, AlbumActivity.MODE_MULTIPLE, true, true, false, images);
                break;
            case R.id.order_detail_assignment:
                // Assigning needs an order amount strictly above 1: "1" and "0.5" show the toast,
                // while "1.01" opens AssignmentActivity with the order data. A RESULT_OK under
                // ASSIGNMENTINFO then closes this screen.
                if (Float.parseFloat(mGetOrderInfoBean.data.OR_COST) > 1) {
                    Intent intent = new Intent(OrderInfoDetialActivity.this, AssignmentActivity.class);
                    intent.putExtra("orderInfo", mGetOrderInfoBean.data);
                    intent.putExtra("dataType", "orderInfo");
                    startActivityForResult(intent, ASSIGNMENTINFO);
                } else {
                    Toast.makeText(this, "工单金额大于1元才可进行分派操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.finish_commit:
                // The same button accepts in status "20" and finishes in status "21". Other
                // statuses do nothing here, and distinguishView hides the button for "61".
                switch (mGetOrderInfoBean.data.OR_STATUS) {
                    case "20":
                        executeReceiveOrder();
                        break;
                    case "21":
                        executeFinishOrder();
                        break;
                }
                break;
            case R.id.btn_subscribe:
                SelectDateDialog selectDateDialog = new SelectDateDialog(this, R.style.ActionSheetDialogStyle);
                selectDateDialog.setSelectItemClick(new SelectDateDialog.SelectDateClick() {
                    @Override
                    public void onSelecttDateClick(String date, String time) {
                        // Date and time are joined by one space and shown at once, before the
                        // server answers. A rejected change therefore still leaves the new text in
                        // the label.
                        String subTime = date + " " + time;
                        shijian.setText(subTime);
                        executeOrderDate(subTime);
                    }
                });
                selectDateDialog.show();
                break;
            case R.id.order_detail_reassignment://重新指派
                // teCode comes from the launching intent, not from the order data.
                // MasterActivity.initent starts the reassign screen, whose result arrives under
                // MasterActivity.MASTER.
                String userCode = getIntent().getStringExtra("teCode");
                MasterActivity.initent(OrderInfoDetialActivity.this, userCode, "IXVIZO", mGetOrderInfoBean.data.OR_CODE);
                break;
        }
    }

    private void executeFinishOrder() {
        // Checks run in order and the first that applies wins. First, follow photos are required
        // but none are selected. Second, ismess is "1" while GpsUtils reports location off. Third,
        // is_check is "1": the data and photo paths go to OrderInfoDetialCheckActivity under
        // request code 1111. Otherwise the progress dialog opens and the photos go to
        // finishOrderRequest.
        if (isNecessary && images.size() == 0) {
            Toast.makeText(OrderInfoDetialActivity.this, "请添加跟踪单图片", Toast.LENGTH_SHORT).show();

        } else if (mGetOrderInfoBean.data.ismess != null && mGetOrderInfoBean.data.ismess.equals("1") && !GpsUtils.isGpsOpen(this)) {
            ToastUtil.show(OrderInfoDetialActivity.this, "请开启定位,否则无法完工。");
        }else if(StrUtil.isNotEmpty(mGetOrderInfoBean.data.is_check)&&mGetOrderInfoBean.data.is_check.equals("1")){
            Intent intent = new Intent(OrderInfoDetialActivity.this, OrderInfoDetialCheckActivity.class);
            intent.putExtra("data", mGetOrderInfoBean.data);
            intent.putStringArrayListExtra("images",images);
            startActivityForResult(intent, 1111);
        } else {
            // The progress dialog opened here is closed either by isShowWorningMes before the
            // warning or by the submit callback.
            showProgressDialog();
            String orCode = mGetOrderInfoBean.data.OR_CODE;
            finishOrderRequest(orCode, images);
        }
    }

    private void finishOrderRequest(String orCode, ArrayList<String> images) {
        // Clearing first keeps the converted list in step with images. Each path is converted in
        // order and synchronously, so photo0 in the request matches images.get(0).
        mImages64.clear();
        for (int i = 0; i < images.size(); i++) {
            String base64 = bitmapToString(images.get(i));
            mImages64.add(base64);
        }
        isShowWorningMes(orCode, mGetOrderInfoBean.data.ismess);
    }

    /**
     * 验证是否显示警告对话框
     */
    private void isShowWorningMes(String orCode, String isShow) {
        // Compares the point built from mLatitude and mLongitude with the install site. If
        // INS_LAT, INS_LNG or finDistance parses to zero, no destination is built and the distance
        // stays 0, so no warning can show. parseDouble throws on a null or non-numeric value.
        LatLng user = new LatLng(mLatitude, mLongitude);
        LatLng des = null;
        double localLatitude = Double.parseDouble(mGetOrderInfoBean.data.INS_LAT);
        double localLongitude = Double.parseDouble(mGetOrderInfoBean.data.INS_LNG);
        double localInstance = Double.parseDouble(mGetOrderInfoBean.data.finDistance);//配置参数
        if (localLatitude == 0 || localLongitude == 0 || localInstance == 0) {
        } else {
            des = new LatLng(localLatitude, localLongitude);
        }
        float mResult = 0;
        if (des != null) {
            // calculateLineDistance returns metres, and the result is compared directly with
            // finDistance, so finDistance is in the same unit.
            mResult = AMapUtils.calculateLineDistance(user, des);
        }
        DecimalFormat mm = new DecimalFormat("##0.0");
        // finDist is the same distance in kilometres to one decimal, e.g. 2345 m gives "2.3". It
        // is sent with every finish request.
        String finDist = mm.format(mResult / 1000);
        // Only "1" turns on the out-of-range warning; any other value, null included, submits
        // straight away.
        if ("1".equals(mGetOrderInfoBean.data.ismess)) {
            // Out of range, e.g. 2345 m against finDistance "500": the progress dialog closes, and
            // every dist token in the server-supplied message is replaced by the kilometre figure
            // before asking the user. Within range, or when ismess is not "1", the finish is sent
            // with finIsFine "0".
            if (mResult > localInstance) {
                dissmissProgressDialog();
                String message = mGetOrderInfoBean.data.message;
                String msg = message.replace("dist", finDist);
                showWornMsg(msg, finDist);

            } else {
                executefinishOrderRequest(orCode, mImages64, "" + mLatitude, "" + mLongitude, "0", finDist);
            }
        } else {
            executefinishOrderRequest(orCode, mImages64, "" + mLatitude, "" + mLongitude, "0", finDist);
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick a button. Confirm reopens progress and
     * sends the finish with finIsFine "1", reusing mImages64 and the order's OR_CODE. Cancel only
     * dismisses the dialog and the progress indicator, leaving the order unfinished.
     */
    public void showWornMsg(String message, final String finDist) {
        new AlertDialog.Builder(this).setTitle("提示：").
                setMessage(message)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgressDialog();
                        executefinishOrderRequest(mGetOrderInfoBean.data.OR_CODE, mImages64, "" + mLatitude, "" + mLongitude, "1", finDist);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dissmissProgressDialog();
                    }
                }).setCancelable(false).show();
    }

    /**
     * The mLatitude and mLongitude parameters shadow the like-named fields and are sent as finLat
     * and finLng. Photos are keyed photo0, photo1 and so on, one per converted image.
     */
    private void executefinishOrderRequest(String orCode, ArrayList<String> images, String mLatitude, String mLongitude, String finIsFine, String finDist) {
        params.clear();
        params.put("userAccount", userAccount);
        params.put("orcode", orCode);
        params.put("finLng", mLongitude);
        params.put("finLat", mLatitude);
        params.put("finIsFine", finIsFine);
        params.put("finDist", finDist);
        for (int i = 0; i < images.size(); i++) {
            params.put("photo" + i, images.get(i));
        }

        HttpInfo info = HttpInfo.Builder().setUrl(urlFinishOrder).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                // Strips wrapping from the JSON reply. When the text starts or ends with a quote,
                // it is cut from the first '{'. A trailing quote is then dropped, and every
                // backslash is removed. Example: "{\"code\":\"0\"}" with its outer quotes becomes
                // {"code":"0"}. A reply that starts with a quote but holds no '{' makes indexOf
                // return -1 and substring throw.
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
                ResponseBean response = gson.fromJson(result, ResponseBean.class);
                String code = response.getCode();
                String alert = response.getMessage();
                // This endpoint reports success as code "0", whereas the accept and reschedule
                // calls expect "0000". On success the app-wide type becomes FinishOrder and the
                // screen closes; otherwise the server's message is toasted.
                if ("0".equalsIgnoreCase(code)) {
                    dissmissProgressDialog();
                    OpdjApplication.getInstance().setDaType("FinishOrder");
                    finish();
                } else {
                    dissmissProgressDialog();
                    Toast.makeText(OrderInfoDetialActivity.this, alert, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // On transport failure the progress dialog closes and the library's retDetail text
                // is toasted.
                dissmissProgressDialog();
                Toast.makeText(OrderInfoDetialActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void executeReceiveOrder() {
        // Accepts the order while it is in status "20". The progress dialog is dismissed first on
        // every path. Code "0000" sets the app-wide type to ReceiveOrder and closes the screen;
        // any other code toasts responBean.msg.
        showProgressDialog();
        params.clear();
        params.put("userAccount", userAccount);
        params.put("orCode", mGetOrderInfoBean.data.OR_CODE);

        HttpInfo info = HttpInfo.Builder().setUrl(receiveOrderUrl).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                ResponBean responBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                if ("0000".equals(responBean.code)) {
                    OpdjApplication.getInstance().setDaType("ReceiveOrder");
                    finish();
                } else {
                    Toast.makeText(OrderInfoDetialActivity.this, responBean.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(OrderInfoDetialActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void requestFinishCode() {
        params.clear();
        params.put("phone", mGetOrderInfoBean.data.INS_PHONE);
        params.put("pin", mGetOrderInfoBean.data.PRD_PIN);
        params.put("orType", "安装");
        HttpInfo info = HttpInfo.Builder().setUrl(urlRestPin).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                Gson gson = new Gson();
                ResponBean responBean = gson.fromJson(info.getRetDetail(), ResponBean.class);
                Toast.makeText(OrderInfoDetialActivity.this, responBean.msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Toast.makeText(OrderInfoDetialActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void executeOrderDate(String subTime) {
        // Sends the new appointment text as insDuerng. Only "0000", compared ignoring case, counts
        // as success. Unlike the finish and accept requests, it sends no userAccount.
        showProgressDialog();
        params.clear();
        params.put("insDuerng", subTime);
        params.put("orCode", mGetOrderInfoBean.data.OR_CODE);
        HttpInfo info = HttpInfo.Builder().setUrl(UrlConfig.MODIFYORDERINSDUERNG).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info, new com.okhttplib.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                String result = info.getRetDetail();
                Gson gson = new Gson();
                ResponseBean response = gson.fromJson(result, ResponseBean.class);
                if ("0000".equalsIgnoreCase(response.getCode())) {
                    Toast.makeText(OrderInfoDetialActivity.this, "预约时间修改成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(OrderInfoDetialActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(OrderInfoDetialActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void chargeBackOrder() {
        // Passes the order code and the assignee code to ChargeBackActivity. The outcome is
        // handled in onActivityResult through ChargeBackActivity.CHARGE_BACK_SUCCESS.
        Intent charge = new Intent(OrderInfoDetialActivity.this, ChargeBackActivity.class);
        charge.putExtra("orderNumber", mGetOrderInfoBean.data.OR_CODE);
        charge.putExtra("teCode", mGetOrderInfoBean.data.TECODE);
        startActivityForResult(charge, CHARGE_BACK_REQUEST_CODE);

    }

    /**
     * @param orderStatus   工单的状态
     * @param complainOrder 是否有投诉
     */
    public void distinguishView(String orderStatus, String complainOrder, String isCTT, String orType) {
        // The complaint section follows ISCPL: "0" hides it, "1" shows it, and any other value
        // keeps the layout's setting.
        if ("0".equals(complainOrder)) {
            complainLL.setVisibility(View.GONE);
        } else if ("1".equals(complainOrder)) {
            complainLL.setVisibility(View.VISIBLE);
        }

        switch (orderStatus) {
            //已签发
            case "20":
                // Status "20" with no complaint and not voided: charge back shows and the button
                // reads 接单. The assign button needs both OR_TYPE "0" and userType "02", and
                // .equals throws if either is null. A complaint or a void hides the action button
                // instead.
                if ("0".equals(complainOrder) && "0".equals(isCTT)) {
                    chargeBack.setVisibility(View.VISIBLE);
                    finOrderInfoLL.setVisibility(View.GONE);
                    followLL.setVisibility(View.GONE);
                    finish.setText("接单");
                    bottomBar.setVisibility(View.GONE);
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
            //进行中
            case "21":
                if ("0".equals(complainOrder) && "0".equals(isCTT)) {
                    chargeBack.setVisibility(View.VISIBLE);
                    followLL.setVisibility(View.GONE);
                    finOrderInfoLL.setVisibility(View.VISIBLE);
                    finish.setText("完工");
                    bottomBar.setVisibility(View.GONE);
                    // Status "21": dispatched orders (ISOFDN "1") lose the charge-back option.
                    // With TETYPE "02" as well, the finish section and the button are hidden too.
                    if (mGetOrderInfoBean.data.ISOFDN != null && mGetOrderInfoBean.data.ISOFDN.equals("1")) {
                        chargeBack.setVisibility(View.GONE);
                        if (StrUtil.isNotEmpty(mGetOrderInfoBean.data.TETYPE) && mGetOrderInfoBean.data.TETYPE.equals("02")) {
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
            //已完工
            case "61":
                // Status "61" shows the follow-photo section and hides the order actions. Any
                // status not listed here leaves every view as laid out.
                chargeBack.setVisibility(View.GONE);
                followLL.setVisibility(View.VISIBLE);
                finOrderInfoLL.setVisibility(View.GONE);
                finish.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 调用地图进行导航
     */
    public void openMap() {
        // When any external map app is present, the chooser opens, but only if both coordinates
        // are non-null. When none is present, the built-in route screen opens with mBundle
        // whatever the coordinates.
        if (isBaiduMapInstalled || isGaodeMapInstalled || isTxMapInstalled) {
            if (latitude != null && longtitude != null) {
                chooseOpenMap(latitude, longtitude, mBundle);
            }
        } else {
            Intent route = new Intent(OrderInfoDetialActivity.this, CalculateRouteActivity.class);
            route.putExtra("routeData", mBundle);
            startActivity(route);
        }
    }

    /**
     * 判断地图是否安装
     * method desc：取得手机中的其他地图软件
     */

    public void isOtherMapInstalled() {
        List<PackageInfo> packageInfos = getPackageManager()
                .getInstalledPackages(0);

        // The flags are reset before the scan, so an app removed since the last check no longer
        // counts. Each installed package is compared against the three fixed package names.
        isBaiduMapInstalled = isGaodeMapInstalled = isTxMapInstalled = false;
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo info = packageInfos.get(i);
            if ("com.baidu.BaiduMap".equals(info.applicationInfo.packageName)) {
                isBaiduMapInstalled = true;
            } else if ("com.autonavi.minimap".equals(info.applicationInfo.packageName)) {
                isGaodeMapInstalled = true;
            } else if ("com.tencent.map".equals(info.applicationInfo.packageName)) {
                isTxMapInstalled = true;
            }
        }
    }

    /**
     * 装有百度、高德、腾讯地图的，可以让用户选择使用那个APP进行导航
     *
     * @param data 选择自带地图进行导航
     */
    private void chooseOpenMap(final String dlat, final String dlon, final Bundle data) {
        // Sheet ids double as the which value in the listener. Id 3 is always present and opens
        // the built-in route screen; 0, 1 and 2 are added only for detected apps.
        BottomSheet.Builder builder = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog).title("请选择").sheet(3, "APP自带地图");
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
                    case 0: //百度地图
                        openBaiduMap(dlat, dlon);
                        break;
                    case 1: //高德地图
                        // Cases 1 and 2 read the fields rather than dlat and dlon. openMap passes
                        // those same fields, so the values match.
                        openGaoDeMap(latitude, longtitude);
                        break;
                    case 2: //腾讯地图
                        openTencentMap(latitude, longtitude, mBundle.getString("map_city"));
                        break;
                    case 3: //APP自带地图
                        Intent route = new Intent(OrderInfoDetialActivity.this, CalculateRouteActivity.class);
                        route.putExtra("routeData", data);
                        startActivity(route);
                        break;
                }
            }
        }).build().show();
    }

    //腾讯地图
    private void openTencentMap(String dlat, String dlon, String city) {
        // Builds a route URI with the destination as lat,lon and opens it with ACTION_VIEW.
        String url = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + city
                + "&tocoord=" + dlat + "," + dlon + "&policy=0&referer=opdj";
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }


    //百度地图，坐标先转换为百度坐标
    private void openBaiduMap(String dlat, String dlon) {
        try {
            // Coordinates pass through PositionUtils.gcj02_To_Bd09 before the navi URI is built. A
            // bad number or a failed launch is caught and only printed, so the tap does nothing
            // visible.
            GpsPoint bdPoint = PositionUtils.gcj02_To_Bd09(Double.parseDouble(dlat), Double.parseDouble(dlon));
            Intent intent = Intent.parseUri("baidumap://map/navi?location="
                    + bdPoint.getWgLat() + "," + bdPoint.getWgLon(), 0);
            startActivity(intent); // 启动调用
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //高德地图
    private void openGaoDeMap(String dlat, String dlon) {
        try {
            // Latitude and longitude go in unchanged. setPackage limits the intent to the detected
            // package, and a failed launch is caught and printed.
            String uri = "androidamap://navi?sourceApplication=" + "opdj" + "&lat=" + dlat + "&lon="
                    + dlon + "&dev=1&style=2";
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
        // The album's request carries the selection in "outputList", which replaces the
        // current image list. data must be non-null for that case.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case AlbumActivity.REQUEST_CODE:
                    images.clear();
                    images.addAll((ArrayList<String>) data.getSerializableExtra("outputList"));
                    photo.setText("(" + images.size() + "/10)");
                    break;
                // A completed assignment and a completed check screen (request 1111) both just
                // close this screen.
                case ASSIGNMENTINFO://分配工单
                    finish();
                    break;
                case 1111://执行提交返回
                    finish();
                    break;
                // The reassigning started by MasterActivity.initent forwards RESULT_OK to this
                // screen's caller before closing.
                case MasterActivity.MASTER:
                    setResult(RESULT_OK);
                    finish();
                    break;

            }
        } else {
            // A cancelled album visit keeps the previous selection and only redraws the counter.
            switch (requestCode) {
                case AlbumActivity.REQUEST_CODE:
                    photo.setText("(" + images.size() + "/10)");
                    break;
            }
        }
        // Checked outside the RESULT_OK branch because charge back reports its own result code.
        // data must be non-null here, and only isSuccessfully true marks a refresh and closes the
        // screen.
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
     * Draws four stages (build, dispatch, receive, finish) by status. The current stage's title
     * and times turn yellow, earlier ones gray, and later stages' times are hidden. Example: "21"
     * highlights receive, greys build and dispatch, switches the first three line views to
     * gongdan_line1 and hides the finish times. Other statuses change nothing.
     */
    public void bindTimeLine(String status) {
        switch (status) {
            case "20":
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
            case "21":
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
            case "61":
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
     * 费用组成，安装费=OR_COST-OR_COST_DELY-OR_COST_EXTRA
     */
    private void installData() {
        float or_cost = Float.valueOf(mGetOrderInfoBean.data.OR_COST);
        StringBuffer sf = new StringBuffer();
        float or_cost_dely = 0.0f;
        float or_cost_extra = 0.0f;
        lyCombination.setVisibility(View.GONE);
        orderMoney.setText("¥" + fnum.format(or_cost));
        if (StrUtil.isNotEmpty(mGetOrderInfoBean.data.OR_COST_DELY) && Float.parseFloat(mGetOrderInfoBean.data.OR_COST_DELY) > 0) {
            or_cost_dely = Float.parseFloat(mGetOrderInfoBean.data.OR_COST_DELY);
            sf.append("配送费" + fnum.format(or_cost_dely) + "元");
            lyCombination.setVisibility(View.VISIBLE);
        }
        if (StrUtil.isNotEmpty(mGetOrderInfoBean.data.OR_COST_EXTRA) && Float.parseFloat(mGetOrderInfoBean.data.OR_COST_EXTRA) > 0) {
            if (sf.toString().contains("配送费")) {
                sf.append("+");
            }
            or_cost_extra = Float.parseFloat(mGetOrderInfoBean.data.OR_COST_EXTRA);
            sf.append("附加费" + fnum.format(or_cost_extra) + "元");
            lyCombination.setVisibility(View.VISIBLE);
        }
        if (lyCombination.getVisibility() == View.VISIBLE && or_cost - or_cost_dely - or_cost_extra > 0) {
            if (sf.toString().contains("配送费") || sf.toString().contains("附加费")) {
                sf.append("+");
            }
            float install = or_cost - or_cost_dely - or_cost_extra;
            sf.append("安装费" + fnum.format(install) + "元");
            orderDispathMoney.setText(sf.toString());
        }
    }
}
