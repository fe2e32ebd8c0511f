/*
 * Lets a user close a repair order by pairing damaged products with replacement products scanned
 * on site, then posting both lists to the server. initView parses the order JSON passed in the
 * intent, fills the damaged list from the order's product list, leaves the replacement list empty,
 * and reads the current and order coordinates. Scanned codes arrive as ScanEvents on the main
 * thread, are looked up over HTTP, checked against both lists and the order, and added to the
 * matching adapter. The commit button needs two equal, non-empty lists and may apply a distance
 * check; on success it opens the finished-order page and closes this screen.
 */
package com.ixvizo.opdj.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.okhttplib.HttpInfo;
import com.okhttplib.OkHttpUtil;
import com.okhttplib.callback.Callback;
import com.ixvizo.opdj.OpdjApplication;
import com.ixvizo.opdj.R;
import com.ixvizo.opdj.adapter.BadListAdapter;
import com.ixvizo.opdj.adapter.NewListAdapter;
import com.ixvizo.opdj.base.BaseActivity;
import com.ixvizo.opdj.base.LoadingPager;
import com.ixvizo.opdj.bean.response.MaintainBean;
import com.ixvizo.opdj.bean.response.QueryProductBean;
import com.ixvizo.opdj.bean.response.ResponBean;
import com.ixvizo.opdj.config.UrlConfig;
import com.ixvizo.opdj.receiver.ScanEvent;
import com.ixvizo.opdj.ui.main.PublicActivity;
import com.ixvizo.opdj.widget.DividerItemDecoration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 坏货、新货核销界面(核销完工)
 */

public class BadProductCancel extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag taken from the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * bad_list starts with the order's products; new_list is filled only by scans.
     */
    private RecyclerView bad_list, new_list;
    private Button finish;
    private ImageView bad_scan, new_scan;
    private AppBarLayout mAppBarLayout;
    private AppCompatTextView appbar;
    private ImageButton ib_back;

    /**
     * The adapters' getDatas() lists are the source for the duplicate checks, the count check at
     * commit and the two goods strings.
     */
    private BadListAdapter mBadListAdapter;
    private NewListAdapter mNewListAdapter;
    /**
     * Read from the order in initView and sent as orCode with each commit.
     */
    private String orCode;

    /**
     * queryUrl is the product lookup used by both scan queries; isPGranted holds the "PisGranted"
     * extra and stays null if that extra is absent.
     */
    private String queryUrl = UrlConfig.SERVER + "repairorder/getRepairInfo.do", isPGranted = null;

    /**
     * Reused for every commit; excuteMaintainCommit clears it first so entries from an earlier
     * call never carry over.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Read once, when the activity object is constructed, and sent as userAccount.
     */
    private String phone = OpdjApplication.getInstance().getLoginUser();
    private String url = UrlConfig.SERVER + "repairorder/finishRepairOrder.do";

    /**
     * Parsed order, read at commit for isMess and the warning message, and by isGoodUnderRepair.
     */
    private MaintainBean mMaintainBean;
    private static final int FINISH_TYPE_VERICATION = 1;
    /**
     * mLatitude and mLongitude come from intent extras; the local values come from the order's
     * insLat, insLng and finDistance. All stay 0.0 if parsing stops before them.
     */
    private double mLatitude, mLongitude, localInstance, localLatitude, localLongitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so events posted while a scan screen is on top still
        // reach this activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from being delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected View initView() {
        // Inflated with no parent and returned as the screen's content view.
        View successView = View.inflate(this, R.layout.activity_badproduct, null);
        // Any failure here, such as a missing extra or an unparsable number, is only logged. The
        // view is still returned, but fields set after the failing step stay unset. The order is
        // bound first, so the adapters built in bindData are there whatever the numbers hold.
        try {
            initSuccessView(successView);
            // Needs the views found by initSuccessView; swapping these two calls would throw and
            // skip the rest of the block.
            initListener();
            Intent intent_repair = getIntent();
            String jsonBean = intent_repair.getStringExtra("orderBean");
            // Gson returns null for a missing extra, so the next line then throws and the catch
            // below ends setup.
            mMaintainBean = new Gson().fromJson(jsonBean, MaintainBean.class);
            orCode = mMaintainBean.data.orMap.orCode;
            bindData(mMaintainBean);
            isPGranted = intent_repair.getStringExtra("PisGranted");
            // Double.parseDouble throws on null or non-numeric text, leaving this and every later
            // coordinate at 0.0.
            mLatitude = Double.parseDouble(intent_repair.getStringExtra("latitude"));
            mLongitude = Double.parseDouble(intent_repair.getStringExtra("longitude"));
            // Compared at commit with a distance in metres from AMapUtils.calculateLineDistance.
            localInstance = Double.parseDouble(mMaintainBean.data.orMap.finDistance);
            localLatitude = Double.parseDouble(mMaintainBean.data.orMap.insLat);
            localLongitude = Double.parseDouble(mMaintainBean.data.orMap.insLng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return successView;
    }

    /**
     * Sets the title and wires both RecyclerViews in the same way. The bad list is seeded with the
     * order's orprodList and the new list with no data.
     */
    private void bindData(MaintainBean mMaintainBean) {
        appbar.setText("核销完工");

        mBadListAdapter = new BadListAdapter(this, mMaintainBean.data.orprodList);
        // Returning false means the list never scrolls vertically on its own.
        LinearLayoutManager llmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        bad_list.setLayoutManager(llmanager);
        bad_list.setItemAnimator(new DefaultItemAnimator());
        // A divider decoration is added on each call, so running bindData twice would stack
        // dividers.
        bad_list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        bad_list.setAdapter(mBadListAdapter);

        mNewListAdapter = new NewListAdapter(this, null);
        LinearLayoutManager llNewmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        new_list.setLayoutManager(llNewmanager);
        new_list.setItemAnimator(new DefaultItemAnimator());
        new_list.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        new_list.setAdapter(mNewListAdapter);
    }

    private void initListener() {
        finish.setOnClickListener(this);
        bad_scan.setOnClickListener(this);
        new_scan.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        mAppBarLayout.setOnClickListener(this);
    }

    /**
     * Looks views up in the inflated layout, not the activity's content. Every later method
     * assumes these fields are set.
     */
    private void initSuccessView(View successView) {
        bad_list = successView.findViewById(R.id.bad_list);
        new_list = successView.findViewById(R.id.new_list);
        // The field named finish holds the commit button; onClick matches it by the id bad_commit.
        finish = successView.findViewById(R.id.bad_commit);
        bad_scan = successView.findViewById(R.id.bad_scan);
        new_scan = successView.findViewById(R.id.new_scan);
        appbar = successView.findViewById(R.id.universal_title);
        ib_back = successView.findViewById(R.id.universal_back);
        mAppBarLayout = successView.findViewById(R.id.appbar);

    }

    @Override
    public LoadingPager.LoadedResult initData() {
        // No loading happens here; setup is done entirely in initView.
        return LoadingPager.LoadedResult.SUCCESS;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bad_scan:
                // No result is requested. Scanned codes come back only through onBadResultEvent.
                Intent badScan = new Intent(this, BadScanActiviy.class);
                startActivity(badScan);
                break;
            case R.id.new_scan:
                Intent newScan = new Intent(this, NewScanActiviy.class);
                startActivity(newScan);
                break;
            case R.id.bad_commit:
                // Commit needs at least one bad item and equal counts. With 2 bad items and 1 new
                // item, the mismatch toast shows and nothing is sent.
                if (mBadListAdapter.getDatas().size() <= 0) {
                    Toast.makeText(this, "请添加损坏产品", Toast.LENGTH_SHORT).show();
                } else if (mBadListAdapter.getDatas().size() != mNewListAdapter.getDatas().size()) {
                    Toast.makeText(this, "坏货和新货数量不一致", Toast.LENGTH_SHORT).show();
                } else {
                    // isMess "0", or no isMess, skips the location rules and always reports
                    // finIsFine "0".
                    switch (mMaintainBean.data.orMap.isMess == null ? "0" : mMaintainBean.data.orMap.isMess) {
                        case "0":
                            excuteMaintainCommit(mLatitude, mLongitude, "0", getBadMes(), getNewMes());
                            break;
                        case "1":
                            // With isPGranted "0", the current position is checked against the
                            // order's position and radius.
                            if ("0".equals(isPGranted)) {
                                LatLng user = new LatLng(mLatitude, mLongitude);
                                LatLng des = null;
                                // If any of the three order values is zero, des stays null and
                                // result stays 0. Zero is not above a non-negative radius, so
                                // finIsFine "0" is sent.
                                if (localLatitude != 0 && localLongitude != 0 && localInstance != 0) {
                                    des = new LatLng(localLatitude, localLongitude);
                                }
                                float result = 0f;
                                if (des != null)
                                    result = AMapUtils.calculateLineDistance(user, des);

                                // Example: with a radius of 500 and a distance of 812.3, the
                                // dialog opens, and confirming sends finIsFine "1". With a
                                // distance of 300, "0" is sent at once.
                                if (result > localInstance) {
                                    // Not cancelable, so the user must pick a button; cancel only
                                    // dismisses, and nothing is sent.
                                    new AlertDialog.Builder(this).setTitle("警告").setMessage(mMaintainBean.data.orMap.message).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            excuteMaintainCommit(mLatitude, mLongitude, "1", getBadMes(), getNewMes());

                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                } else {
                                    excuteMaintainCommit(mLatitude, mLongitude, "0", getBadMes(), getNewMes());
                                }
                            } else if ("1".equals(isPGranted)) {
                                // isPGranted "1" sends "1" with no distance check. Any other
                                // value, null included, sends nothing.
                                excuteMaintainCommit(mLatitude, mLongitude, "1", getBadMes(), getNewMes());
                            }
                            break;
                    }
                }
                break;
            case R.id.universal_back:
                finish();
                break;

            case R.id.appbar:
                // ACTION_VIEW with a tel URI opens the dialer with the number filled in; it places
                // no call by itself.
                Intent intent_phone = new Intent(Intent.ACTION_VIEW);
                intent_phone.setData(Uri.parse("tel:400-0000-000"));
                startActivity(intent_phone);
                break;
        }
    }

    @NonNull
    private String getBadMes() {
        List<MaintainBean.MaintainOrderInfoBean> list = mBadListAdapter.getDatas();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            MaintainBean.MaintainOrderInfoBean info = list.get(i);
            // Only the last item leaves out the trailing "#". The eight keys from colorTemp to
            // base are always sent with empty values, and null fields are written as the text
            // "null".
            if (i != (list.size() - 1)) {
                sb.append("typeUid=" + info.typeUid + ",")
                        .append("typeStoppage=" + info.typeStoppage + ",")
                        .append("typeCode=" + info.typeCode + ",")
                        .append("typeName=" + info.typeName + ",")
                        .append("colorTemp=,")
                        .append("isBad=,")
                        .append("typePgpTime=,")
                        .append("scanCount=,")
                        .append("power=,")
                        .append("dimension=,")
                        .append("createDate=,")
                        .append("base=,")
                        .append("typeImage=" + info.typeImage + "#")
                ;
            } else {
                sb.append("typeUid=" + info.typeUid + ",")
                        .append("typeStoppage=" + info.typeStoppage + ",")
                        .append("typeCode=" + info.typeCode + ",")
                        .append("typeName=" + info.typeName + ",")
                        .append("colorTemp=,")
                        .append("isBad=,")
                        .append("typePgpTime=,")
                        .append("scanCount=,")
                        .append("power=,")
                        .append("dimension=,")
                        .append("createDate=,")
                        .append("base=,")
                        .append("typeImage=" + info.typeImage)
                ;
            }
        }

        return sb.toString();
    }

    @NonNull
    private String getNewMes() {
        List<MaintainBean.MaintainOrderInfoBean> list = mNewListAdapter.getDatas();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            MaintainBean.MaintainOrderInfoBean info = list.get(i);
            if (i != (list.size() - 1)) {
                sb.append("typeUid=" + info.typeUid + ",")
                        .append("typeStoppage=" + info.typeStoppage + ",")
                        .append("typeCode=" + info.typeCode + ",")
                        .append("typeName=" + info.typeName + ",")
                        .append("colorTemp=,")
                        .append("isBad=,")
                        .append("typePgpTime=,")
                        .append("scanCount=,")
                        .append("power=,")
                        .append("dimension=,")
                        .append("createDate=,")
                        .append("base=,")
                        .append("typeImage=" + info.typeImage + "#")
                ;
            } else {
                sb.append("typeUid=" + info.typeUid + ",")
                        .append("typeStoppage=" + info.typeStoppage + ",")
                        .append("typeCode=" + info.typeCode + ",")
                        .append("typeName=" + info.typeName + ",")
                        .append("colorTemp=,")
                        .append("isBad=,")
                        .append("typePgpTime=,")
                        .append("scanCount=,")
                        .append("power=,")
                        .append("dimension=,")
                        .append("createDate=,")
                        .append("base=,")
                        .append("typeImage=" + info.typeImage)
                ;
            }
        }

        return sb.toString();
    }

    /**
     * 完工提交
     *
     * @param latitude 纬度
     * @param badMes   坏货信息
     * @param newMes   新货信息
     */
    private void excuteMaintainCommit(double latitude, double longitude, String finIsFine, String badMes, String newMes) {
        // The progress dialog stays up until one of the two callbacks dismisses it.
        showProgressDialog();
        params.clear();
        // ftype is always "1" for this screen's commit.
        params.put("ftype", "1");
        params.put("userAccount", phone);
        params.put("orCode", orCode);
        // String concatenation uses Double.toString, so 31.2 becomes "31.2", and a failed parse
        // sends "0.0".
        params.put("finLng", longitude + "");
        params.put("finLat", latitude + "");
        params.put("finIsFine", finIsFine);
        params.put("badgoods", badMes);
        params.put("newgoods", newMes);
        Log.i(TAG, "excuteMaintainCommit: " + params.toString());
        HttpInfo info = HttpInfo.Builder().setUrl(url).addParams(params).build();
        OkHttpUtil.getDefault().doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                ResponBean responBean = gson.fromJson(info.getRetDetail(), ResponBean.class);

                // Only the code "0000" counts as success.
                if ("0000".equals(responBean.code)) {
                    Intent intent_success = new Intent(BadProductCancel.this, PublicActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
                    // PublicActivity; finish() then closes this screen in either case.
                    intent_success.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Builds page 1 of the finished-order list for the logged-in user and hands it
                    // over as the "finishOrderList" extra.
                    String url = UrlConfig.SERVER + "orderCenter/getWeOrderFinishedPage.do?userAccount=" + OpdjApplication.getInstance().getLoginUser() + "&currentPage=1";
                    intent_success.putExtra("finishOrderList", url);
                    startActivity(intent_success);
                    finish();
                } else {
                    // Any other code shows the server's msg and keeps the screen open, so the user
                    // can commit again.
                    Toast.makeText(BadProductCancel.this, responBean.msg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                // The failure text from the HTTP layer is shown as it is, and the lists are kept.
                Toast.makeText(BadProductCancel.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 接收扫码事件，进行数据分发
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBadResultEvent(ScanEvent event) {
        Log.i(TAG, "onResultEvent: " + event.getResult());
        // The scanned text is parsed as a URI, and only its pid query parameter is used.
        String pid = Uri.parse(event.getResult()).getQueryParameter("pid");

        // Codes without a pid are rejected before any request is made or any dialog is shown.
        if (TextUtils.isEmpty(pid)) {
            Toast.makeText(this, "非欧普照明产品", Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown here and dismissed inside the query callbacks.
        showProgressDialog();

        String tag = event.getTag();
        switch (tag) {
            case "bad":
                // The tag set by the scan screen decides which list gets the lookup. "O" and "N"
                // are passed to the server as typeCate.
                badScanResult(pid, "O");
                break;
            case "new":
                newScanResult(pid, "N");
                break;
        }
    }

    /**
     * 新货扫码查询
     * pid为二维码解析出来的二维码标识
     */
    public void newScanResult(String pid, String status) {
        // The checks run in this order: server errorcode, already in the bad list, status "1",
        // status "2", already in the new list. An item is added only if it passes all of them.
        // Example: a pid already in the bad list shows a toast and is not added.
        HttpInfo info = new HttpInfo.Builder().setUrl(queryUrl)
                .addParam("productId", pid)
                .addParam("typeCate", status)
                .build();
        OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                QueryProductBean queryProductBean = gson.fromJson(info.getRetDetail(), QueryProductBean.class);

                if (queryProductBean.errorcode.equals("0000")) {

                    for (int i = 0; i < mBadListAdapter.getDatas().size(); i++) {
                        MaintainBean.MaintainOrderInfoBean infoBean = mBadListAdapter.getDatas().get(i);
                        if (infoBean.typeUid.equals(pid)) {
                            Toast.makeText(BadProductCancel.this, "该产品已在坏货中存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    // Status "1" and status "2" block a new item in every case.
                    if ("1".equals(queryProductBean.result.status)) {
                        Toast.makeText(BadProductCancel.this, "该产品已核销", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if ("2".equals(queryProductBean.result.status)) {
                        Toast.makeText(BadProductCancel.this, "该产品在报修中", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (hasInserted(pid, "new")) {
                        Toast.makeText(BadProductCancel.this, "该产品已在新货中存在", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    MaintainBean maintainBean = new MaintainBean();
                    MaintainBean.MaintainInfoBean itemBean = maintainBean.new MaintainInfoBean();
                    MaintainBean.MaintainOrderInfoBean orderInfo = maintainBean.new MaintainOrderInfoBean();
                    orderInfo.setTypeName(queryProductBean.result.typeName);
                    orderInfo.setTypeCode(queryProductBean.result.typeCode);
                    orderInfo.setTypeImage(queryProductBean.result.typeImage);
                    // typeUid is set to the scanned pid, so later duplicate checks and getNewMes
                    // match on it.
                    orderInfo.setTypeUid(pid);
                    ArrayList<MaintainBean.MaintainOrderInfoBean> list = new ArrayList<>();
                    list.add(orderInfo);
                    itemBean.setOrprodList(list);


                    // The only place where items enter the new list.
                    mNewListAdapter.insertItem(orderInfo);
                } else {
                    Toast.makeText(BadProductCancel.this, queryProductBean.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(BadProductCancel.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 坏货扫码查询
     * pid为二维码解析出来的二维码标识
     */
    public void badScanResult(String pid, String status) {
        // Mirrors newScanResult with the lists swapped. The one difference is that status "2" is
        // accepted here when the pid belongs to the order itself.
        HttpInfo info = new HttpInfo.Builder().setUrl(queryUrl)
                .addParam("productId", pid)
                .addParam("typeCate", status)
                .build();
        OkHttpUtil.getDefault().doGetAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Gson gson = new Gson();
                QueryProductBean queryProductBean = gson.fromJson(info.getRetDetail(), QueryProductBean.class);
                if (queryProductBean.errorcode.equals("0000")) {

                    for (int i = 0; i < mNewListAdapter.getDatas().size(); i++) {
                        MaintainBean.MaintainOrderInfoBean infoBean = mNewListAdapter.getDatas().get(i);
                        if (infoBean.typeUid.equals(pid)) {
                            Toast.makeText(BadProductCancel.this, "该产品已在新货中存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if ("1".equals(queryProductBean.result.status)) {
                        Toast.makeText(BadProductCancel.this, "该产品已核销", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Example: a status "2" pid found in the order's orprodList passes on to the
                    // duplicate check, while one not found there is rejected.
                    if ("2".equals(queryProductBean.result.status)) {

                        if (!isGoodUnderRepair(pid)) {
                            Toast.makeText(BadProductCancel.this, "该产品在报修中", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    if (hasInserted(pid, "bad")) {
                        Toast.makeText(BadProductCancel.this, "该产品已在坏货中存在", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    MaintainBean maintainBean = new MaintainBean();
                    MaintainBean.MaintainInfoBean itemBean = maintainBean.new MaintainInfoBean();
                    MaintainBean.MaintainOrderInfoBean orderInfo = maintainBean.new MaintainOrderInfoBean();
                    orderInfo.setTypeName(queryProductBean.result.typeName);
                    orderInfo.setTypeCode(queryProductBean.result.typeCode);
                    orderInfo.setTypeImage(queryProductBean.result.typeImage);
                    // The pid becomes typeUid, which the duplicate checks compare.
                    orderInfo.setTypeUid(pid);
                    ArrayList<MaintainBean.MaintainOrderInfoBean> list = new ArrayList<>();
                    list.add(orderInfo);
                    itemBean.setOrprodList(list);

                    mBadListAdapter.insertItem(orderInfo);
                } else {
                    Toast.makeText(BadProductCancel.this, queryProductBean.errormsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                dissmissProgressDialog();
                Toast.makeText(BadProductCancel.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isNewGoods(String isbad) {
        return "0".equals(isbad);
    }

    /**
     * 是否重复
     */
    private boolean hasInserted(@NonNull String pid, String tag) {
        boolean result = false;
        switch (tag) {
            case "bad":
                List<MaintainBean.MaintainOrderInfoBean> datas = mBadListAdapter.getDatas();
                for (MaintainBean.MaintainOrderInfoBean info : datas) {
                    if (!TextUtils.isEmpty(pid) && pid.equals(info.typeUid)) {
                        result = true;
                        break;
                    }
                }
                break;
            case "new":
                List<MaintainBean.MaintainOrderInfoBean> data = mNewListAdapter.getDatas();
                for (MaintainBean.MaintainOrderInfoBean info : data) {
                    if (!TextUtils.isEmpty(pid) && pid.equals(info.typeUid)) {
                        result = true;
                        break;
                    }
                }
                break;
        }

        return result;
    }

    /**
     * Searches the order's orprodList for the pid. Any exception here, such as a null order, list
     * or typeUid, returns true, so the scanned item is let through.
     */
    public boolean isGoodUnderRepair(String pid) {
        try {
            for (int i = 0; i < mMaintainBean.data.orprodList.size(); i++) {
                MaintainBean.MaintainOrderInfoBean infoBean = mMaintainBean.data.orprodList.get(i);
                if (infoBean.typeUid.equals(pid))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return false;
    }

    private boolean isIXVIZOCode(String result) {
        String pid = Uri.parse(result).getQueryParameter("pid");

        return !TextUtils.isEmpty(pid);
    }

}
