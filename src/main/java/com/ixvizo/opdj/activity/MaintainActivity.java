/*
 * Shows the details of one repair order fetched from the server, and lets the user call the
 * customer, navigate to the site, or go on to finish the order. initData makes a synchronous GET
 * with the logged-in account and the order code from the intent, parses the reply into
 * mMaintainBean and reports SUCCESS or ERROR to LoadingPager. initView expects that field to be
 * filled already: it inflates the layout, looks up the views, fills them from the bean and scans
 * the installed packages for three map apps. bindData also stores the destination coordinates and
 * a route bundle, which onClick and the map openers read later. Navigation shows a bottom-sheet
 * chooser when a map app is present, or else goes straight to CalculateRouteActivity.
 */
package com.ixvizo.opdj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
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
import com.ixvizo.opdj.ui.map.CalculateRouteActivity;
import com.ixvizo.opdj.util.GpsPoint;
import com.ixvizo.opdj.util.NumberFormatUtil;
import com.ixvizo.opdj.util.PositionUtils;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 维修单详情界面
 */

public class MaintainActivity extends BaseActivity implements View.OnClickListener {


    private final String TAG = getClass().getSimpleName();

    private String maintainUrl = UrlConfig.SERVER + "repairorder/getRepairOrderInfo.do";
    /**
     * Reused for each request. initData clears it first, so values from an earlier call are not
     * sent again.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * Read once, when the activity object is constructed. It is sent as userAccount on every
     * request.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();
    private RecyclerView recy_list;
    private MaintainBean mMaintainBean;
    private Button finish;
    private TextView orderNumber,trefficFee,userName, userPhone, userAddress;
    private MaintainListAdapter mAdapter;
    private TextView dueTime;
    private AppBarLayout mAppBarLayout;
    public ImageButton ib_back;
    private TextView buildTime, dispatchTime, receiveTime, finishTime,buildTime1,buildTime2,dispatchTime1,dispatchTime2,receiveTime1,receiveTime2,finishTime1,finishTime2;
    private ImageView timer_1, timer_2, timer_3, timer_4;
    private LinearLayout ll_list;
    private ImageView timerline_1, timerline_2, timerline_3, timerline_4;
    private TextView order_status;
    private AppCompatTextView title;
    private LinearLayout ll_navi;
    private Bundle mBundle;

    /**
     * These flags are static, so all instances share them. isOtherMapInstalled resets all three
     * before each scan, so an app removed since the last scan reads as absent.
     */
    private static boolean isBaiduMapInstalled = false;
    private static boolean isGaodeMapInstalled = false;
    private static boolean isTxMapInstalled = false;
    /**
     * This and the two fields below are copied from this activity's intent and passed unchanged to
     * RepairDialogActivity under the same keys.
     */
    private String isPGranted =null;
    private String mlatitude = null;
    private String mlongitude = null;
    // lat,lon
    private String longtitude;
    /**
     * The destination taken from orMap.insLat and orMap.insLng. The map openers read these fields
     * directly. Navigation to an external app is offered only when both are non-null.
     */
    private String latitude;

    @Override
    protected View initView() {
        View successView = View.inflate(this, R.layout.activity_maintain, null);

        // Any exception while binding is caught here, so the inflated view is still returned.
        // Views after the failing step stay at their layout defaults and their listeners are not
        // attached. For example, a time value with no space makes index 1 of the split array
        // throw.
        try {
            initSuccessView(successView);
            bindData(mMaintainBean);
            //检查地图是否安装
            isOtherMapInstalled();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return successView;
    }

    /**
     * The parameter is always mMaintainBean. If it is null, only the intent extras and the title
     * are set. The click listeners are attached only inside the non-null branch, so every onClick
     * path can rely on mBundle and mMaintainBean being set.
     */
    private void bindData(MaintainBean mMaintainBea) {

        isPGranted = getIntent().getStringExtra("PisGranted");
        mlatitude = getIntent().getStringExtra("latitude");
        mlongitude =  getIntent().getStringExtra("longitude");

        title.setText("维修单详情");

        if (mMaintainBea!= null) {
            // Vertical scrolling is turned off, so the parts list does not scroll on its own and
            // its rows stay inside the enclosing page.
            final LinearLayoutManager llmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            recy_list.setBackgroundColor(getResources().getColor(R.color.backgroud));
            recy_list.setLayoutManager(llmanager);
            mAdapter = new MaintainListAdapter(this);
            mAdapter.setListBean(mMaintainBea.data.orprodList);
            recy_list.setAdapter(mAdapter);
            recy_list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

            //order status
            order_status.setText(getOrderStatus(mMaintainBea.data.orMap.orStatus,mMaintainBea.data.orMap.isVerfin));

            String ordernumber = mMaintainBea.data.orMap.orCode;
            orderNumber.setText(ordernumber);

            String dueTimer = mMaintainBea.data.orMap.insDueDate;
            dueTime.setText(dueTimer);

            final String buileT = mMaintainBea.data.orMap.crtTime;
            final String disT = mMaintainBea.data.orMap.disTime;
            final String recT = mMaintainBea.data.orMap.recTime;
            final String finT = mMaintainBea.data.orMap.finTime;

            // Each timestamp is split on spaces. The part before the first space goes to the *1
            // view and the part after it to the *2 view. Any further parts are ignored, and a null
            // or skipped value leaves both views at their layout text.
            if(buileT != null){
                String[] arrBT = buileT.split(" ");
                buildTime1.setText(arrBT[0]);
                buildTime2.setText(arrBT[1]);
            }

            if(disT != null && !disT.isEmpty()){
                String[] arrDT = disT.split(" ");
                dispatchTime1.setText(arrDT[0]);
                dispatchTime2.setText(arrDT[1]);
            }

            if(recT != null && !recT.isEmpty()){
                String[] arrRT = recT.split(" ");
                receiveTime1.setText(arrRT[0]);
                receiveTime2.setText(arrRT[1]);
            }

            // The empty check matters because splitting "" yields a single empty element, so
            // arrFT[1] would throw; the dispatch and receive checks above guard it too, the build
            // time check only null, and a space-free value would throw the same way.
            if(finT != null && !finT.isEmpty()){
                String[] arrFT = finT.split(" ");
                finishTime1.setText(arrFT[0]);
                finishTime2.setText(arrFT[1]);
            }

            // This runs after the time views are filled. For the two handled statuses it only
            // recolors them and changes their visibility, so their text is never overwritten.
            upDateTimeLine(mMaintainBea.data.orMap.orStatus);

            String name = mMaintainBea.data.orMap.insName;
            userName.setText(name);
            String cusphone = mMaintainBea.data.orMap.insPhone;
            userPhone.setText(cusphone);
            String cusaddress = mMaintainBea.data.orMap.insStreet;
            userAddress.setText(cusaddress);
            String treficFree = mMaintainBea.data.orMap.trafficFee;
            // The fee string is shown only after NumberFormatUtil.getNumberSimpleFormat has
            // formatted it, not as raw text.
            trefficFee.setText(NumberFormatUtil.getNumberSimpleFormat(treficFree));

            // This bundle is what CalculateRouteActivity receives under "routeData". "map_city"
            // holds the street and is reused as the Tencent destination name.
            mBundle = new Bundle();
            mBundle.putString("map_longitude", mMaintainBea.data.orMap.insLng);//经度
            mBundle.putString("map_latitude", mMaintainBea.data.orMap.insLat);//纬度
            mBundle.putString("map_city", mMaintainBea.data.orMap.insStreet);
            latitude = mMaintainBea.data.orMap.insLat;
            longtitude = mMaintainBea.data.orMap.insLng;


            // The listeners are attached last, after every view has its data, so a tap can never
            // reach onClick before the bean is fully bound.
            finish.setOnClickListener(this);
            userPhone.setOnClickListener(this);
            ll_navi.setOnClickListener(this);

            ib_back.setOnClickListener(this);
            mAppBarLayout.setOnClickListener(this);
        }
    }

    private void initSuccessView(View successView) {
        order_status = (TextView) successView.findViewById(R.id.order_status);
        mAppBarLayout = (AppBarLayout) successView.findViewById(R.id.appbar);
        ib_back = (ImageButton) successView.findViewById(R.id.universal_back);
        title = (AppCompatTextView) successView.findViewById(R.id.universal_title);
        ll_navi = (LinearLayout) successView.findViewById(R.id.ll_navi);
        recy_list = (RecyclerView) successView.findViewById(R.id.maintain_recy);
        finish = (Button) successView.findViewById(R.id.bt_finish);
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
        finishTime1 = (TextView) successView.findViewById(R.id.finishtime_1);
        finishTime2 = (TextView) successView.findViewById(R.id.finishtime_2);
    }

    @Override
    public LoadingPager.LoadedResult initData() {
        // The order code comes from the "orderNum" extra and is sent as orCode, together with the
        // logged-in account as userAccount.
        String orderNum = getIntent().getStringExtra("orderNum");
        LoadingPager.LoadedResult mCurrentState;
        params.clear();
        params.put("userAccount", phone);
        params.put("orCode", orderNum);
        HttpInfo info = HttpInfo.Builder().setUrl(maintainUrl)
                .addParams(params).build();
        // A synchronous call, so this method blocks on whatever thread it runs on until the
        // request ends. isSuccessful then decides between parsing the body and ERROR.
        OkHttpUtil.getDefault(this).doGetSync(info);
        if (info.isSuccessful()) {
            Gson gson = new Gson();
            // Gson returns null for an empty body, so the state can be SUCCESS while mMaintainBean
            // is null. A malformed body throws here instead of giving ERROR. A body with a code
            // other than "0000" (the order refused, no data) gives ERROR.
            mMaintainBean = gson.fromJson(info.getRetDetail(), MaintainBean.class);
            mCurrentState = mMaintainBean != null && !"0000".equals(mMaintainBean.code)
                    ? LoadingPager.LoadedResult.ERROR : LoadingPager.LoadedResult.SUCCESS;
        } else {
            mCurrentState = LoadingPager.LoadedResult.ERROR;
        }
        return mCurrentState;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {

        // Each case matches a view id that bindData registered. Any other view falls to default
        // and is ignored.
        switch (v.getId()) {
            case R.id.universal_back:
                finish();
                break;

            case R.id.appbar:
                // ACTION_VIEW with a tel: URI opens the dialer with the fixed number filled in.
                // Nothing is dialed without the user confirming.
                Intent intent_phone = new Intent(Intent.ACTION_VIEW);
                intent_phone.setData(Uri.parse("tel:400-0000-000"));
                startActivity(intent_phone);
                break;
            case R.id.cusphone:
                // This uses the text currently shown in userPhone, which is orMap.insPhone as
                // bound. A null phone therefore gives an empty number after "tel:".
                Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("tel:"+userPhone.getText()));
                startActivity(intent);
                break;
            case R.id.ll_navi:

                // When any map app is installed but either coordinate is null, nothing happens.
                // The built-in route screen is opened only when no map app is installed, and it
                // gets mBundle under "routeData".
                if (isBaiduMapInstalled != false || isGaodeMapInstalled != false || isTxMapInstalled != false){
                    if (latitude != null && longtitude != null)
                    chooseOpenMap(latitude,longtitude,mBundle);

                }else {
                    Intent route = new Intent(this, CalculateRouteActivity.class);
                    route.putExtra("routeData", mBundle);
                    startActivity(route);
                }
                break;
            case R.id.bt_finish:

                Intent intent_repairdialog = new Intent(MaintainActivity.this,RepairDialogActivity.class);

                // These location extras were received from this activity's own intent, not
                // computed here. The whole order is sent as JSON under "orderBean", so the next
                // screen can rebuild the bean without a second request.
                intent_repairdialog.putExtra("PisGranted",isPGranted);
                intent_repairdialog.putExtra("latitude",mlatitude);
                intent_repairdialog.putExtra("longitude",mlongitude);
                intent_repairdialog.putExtra("orderBean", new Gson().toJson(mMaintainBean));
                startActivity(intent_repairdialog);
                // This screen closes after starting the next one, so going back from
                // RepairDialogActivity skips this detail screen.
                finish();

                break;
            default:
                break;
        }
    }


    /**
     * Only statuses "21" and "61" change anything. For any other status the timeline keeps its
     * layout defaults. In case "21" the receive step is yellow, and the finish step is grey with
     * its time views hidden. In case "61" the receive step is dark grey, and the finish step is
     * yellow with its time views shown.
     */
    public void upDateTimeLine(String orStatus) {

        // A switch on a String calls equals on it, so a null status throws NullPointerException.
        // The try in initView catches it.
        switch (orStatus) {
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
     * 检查手机上是否安装了指定的软件
     *
     */
    public void isOtherMapInstalled() {
        PackageManager manager = this.getPackageManager();
        //查询所有已经安装的应用程序
        List<PackageInfo> infoList = manager.getInstalledPackages(0);
        // The flags are cleared before the loop, so each call reflects only the packages listed by
        // this scan.
        isBaiduMapInstalled = isGaodeMapInstalled = isTxMapInstalled = false;
        for (int i = 0; i < infoList.size(); i++) {
            // The if-else chain is enough, because each package has one name and so can set at
            // most one flag.
            PackageInfo info = infoList.get(i);
            if ("com.baidu.BaiduMap".equals(info.applicationInfo.packageName)) {// 百度地图
                isBaiduMapInstalled = true;
            } else if ("com.autonavi.minimap".equals(info.applicationInfo.packageName)) {// 高德地图
                isGaodeMapInstalled = true;
            } else if ("com.tencent.map".equals(info.applicationInfo.packageName)) {// 腾讯地图
                isTxMapInstalled = true;
            }
        }
    }

    private void chooseOpenMap(final String dlat, final String dlon, final Bundle data) {
        // Item id 3, the built-in route screen, is always added first. The ids 0, 1 and 2 are
        // added only for apps found by the last scan. The listener's switch uses these same ids to
        // pick an action.
        BottomSheet.Builder builder = new BottomSheet.Builder(this, R.style.BottomSheet_Dialog).title("请选择")
                .sheet(3, "APP自带地图");
        if (isBaiduMapInstalled != false) {
            builder.sheet(0, "百度地图");
        }
        if (isGaodeMapInstalled != false) {
            builder.sheet(1, "高德地图");
        }
        if (isTxMapInstalled != false) {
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
                        // Gaode and Tencent read the latitude and longtitude fields rather than
                        // dlat and dlon. onClick passes those same fields in, so the coordinates
                        // match.
                        openGaoDeMap(latitude,longtitude);
                        break;
                    case 2:
                        openTencentMap(latitude,longtitude,mBundle.getString("map_city"));
                        break;
                    case 3:
                        Intent route = new Intent(MaintainActivity.this, CalculateRouteActivity.class);
                        // This is the same bundle built in bindData. It is passed under
                        // "routeData", as in the no-app path of onClick.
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
     * 开启腾讯地图
     *
     * @param dlat 目的地纬度
     * @param dlon 目的地经度
     */
    private void openTencentMap(String dlat, String dlon, String address) {
        // from and fromcoord are left empty, and the destination is given as a name plus a
        // "lat,lon" pair. The address is inserted as it is, so any characters in it go straight
        // into the URI.
        String url = "qqmap://map/routeplan?type=drive&from=&fromcoord=&to="+address+"&tocoord="+dlat+","+dlon+"&policy=0&referer=opdj";
        // As in the Baidu and Gaode openers, a failure from startActivity (the app removed since
        // the screen loaded) is caught.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 开启百度地图导航
     *
     * @param dlat 目的地纬度
     * @param dlon 目的地经度
     */
    private void openBaiduMap(String dlat, String dlon) {
        try {
            // Double.parseDouble throws on null or non-numeric coordinates. The catch below
            // absorbs that, so the tap simply does nothing. The converted point's getWgLat and
            // getWgLon supply the coordinates for the navi URI.
            GpsPoint bdPoint = PositionUtils.gcj02_To_Bd09(Double.parseDouble(dlat), Double.parseDouble(dlon));
            Intent intent = Intent.parseUri("baidumap://map/navi?location="+bdPoint.getWgLat()+","+bdPoint.getWgLon(), 0);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启高德地图导航
     *
     * @param dlat 目的地纬度
     * @param dlon 目的地经度
     */
    private void openGaoDeMap(String dlat, String dlon) {
        try {
            // The URI carries lat and lon as separate parameters, in the same order as dlat and
            // dlon.
            String  navurl ="androidamap://navi?sourceApplication="+"opdj"+"&lat="+dlat+"&lon="+dlon+"&dev=1"+"&style=2";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Setting the package sends the intent only to the Gaode app, so no other handler of
            // the scheme can receive it.
            intent.setPackage("com.autonavi.minimap");
            Uri uri = Uri.parse(navurl);
            intent.setData(uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
